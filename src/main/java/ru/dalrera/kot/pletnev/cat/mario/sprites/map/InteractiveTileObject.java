/*
 * Base for map objects that subclasses make react through onHeadHit. The constructor builds a
 * static box over the object's rectangle with B2WorldCreator.createStaticBox and keeps its fixture
 * and body. setCategoryFilter can later change the fixture's category, and getCell finds the map
 * cell at the body's centre.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;

/**
 * A map tile the cat can hit, such as a brick or a coin block: a static box over the object's
 * rectangle. Map pixels become world units by dividing by 100.
 */
public abstract class InteractiveTileObject {
    protected GameScreen screen;
    protected World world;
    protected TiledMap map;
    protected MapObject object;
    protected Rectangle bounds;
    protected Body body;
    protected Fixture fixture;

    public InteractiveTileObject(GameScreen screen, MapObject object) {
        this.screen = screen;
        this.world = screen.getWorld();
        this.map = screen.getMap();
        this.object = object;
        // The object must be a RectangleMapObject; any other kind throws here.
        this.bounds = ((RectangleMapObject) object).getRectangle();

        // Brick and Coin set their own category afterwards.
        fixture = B2WorldCreator.createStaticBox(world, bounds, CatMario.GROUND_BIT);
        body = fixture.getBody();
    }

    public abstract void onHeadHit();

    /**
     * Writes the filter back through setFilterData so that Box2D applies it; the mask bits stay as
     * they were.
     */
    public void setCategoryFilter(short filterBit) {
        Filter filter = fixture.getFilterData();
        filter.categoryBits = filterBit;
        fixture.setFilterData(filter);
    }

    public TiledMapTileLayer.Cell getCell() {
        // Same lookup as Trap.getCell(): layer 1, world units * 100 to pixels, 16 pixels a tile.
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(1);
        // Worked example: a body centre at (4.72, 0.88) gives 472 / 16 = 29 and 88 / 16 = 5.5,
        // cast down to column 29, row 5.
        return layer.getCell((int) (body.getPosition().x * CatMario.PPM / 16),
                (int) (body.getPosition().y * CatMario.PPM / 16));
    }
}
