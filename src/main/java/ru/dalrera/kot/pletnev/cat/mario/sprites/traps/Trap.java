/*
 * Base for map-placed traps. The constructor stores the screen's world and map, reads the object's
 * rectangle, positions the sprite, lets the subclass build its body through defineTrap, then
 * deactivates that body. Subclasses answer the hit callbacks and update each frame.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public abstract class Trap extends Sprite {
    protected World world;
    protected GameScreen screen;
    protected TiledMap map;
    public Rectangle rect;
    public Body body;

    public Trap(GameScreen screen, float x, float y, MapObject object) {
        this.world = screen.getWorld();
        this.screen = screen;
        this.map = screen.getMap();
        rect = ((RectangleMapObject) object).getRectangle();
        setPosition(x, y);
        // This runs before any subclass field initializer or constructor body, so defineTrap must
        // not rely on subclass fields. It must also assign body, which the next line dereferences.
        defineTrap();
        // Bodies start inactive and take no part in collisions until they are set active again.
        body.setActive(false);
    }

    protected abstract void defineTrap();

    public abstract void trapHit();

    public abstract void catHit();

    public abstract void update(float dt);

    public abstract void trapEnd();

    /**
     * Converts the body centre to pixels with PPM and divides by 16 to get a tile index on layer
     * 1. For example, a centre 40 pixels from the origin gives tile 2.
     */
    public TiledMapTileLayer.Cell getCell() {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(1);
        return layer.getCell((int) (body.getPosition().x * CatMario.PPM / 16),
                (int) (body.getPosition().y * CatMario.PPM / 16));
    }
}
