/*
 * Base for items that GameScreen spawns. The constructor sizes the sprite to one tile and has the
 * subclass build its body; contact code calls useCat, useEnemy and hitByItem. Removal takes two
 * steps: destroy only marks the item, and the next update destroys the body and sets destroyed.
 * After that, draw skips the item.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;

/**
 * Base class for items spawned by GameScreen. An item is one 16-pixel tile (0.16 world units)
 * square.
 */
public abstract class Item extends Sprite {
    protected GameScreen screen;
    protected World world;
    public Body body;
    public Vector2 velocity;
    /**
     * True only once the body is gone; from then on body must not be used.
     */
    public boolean destroyed;
    /**
     * Set by destroy and read by update.
     */
    private boolean toDestroy;

    public Item(GameScreen screen, float x, float y) {
        this.screen = screen;
        this.world = screen.getWorld();
        setPosition(x, y);
        // Keeps the position just set and gives the sprite its 0.16 size.
        setBounds(getX(), getY(), 0.16f, 0.16f);
        // Runs before the subclass field initialisers, so defineItem may only use world, screen
        // and the position, and it must assign body.
        defineItem();
    }

    public abstract void defineItem();

    public abstract void useCat(Cat cat);

    public abstract void useEnemy(Enemy enemy);

    public abstract void hitByItem();

    /**
     * Only marks the item. Contacts call this during world.step, when bodies cannot be removed.
     */
    public void destroy() {
        toDestroy = true;
    }

    public void update(float dt) {
        // Runs outside world.step. After this, neither the item nor GameScreen touches the body.
        if (toDestroy && !destroyed) {
            // The destroyed check keeps the same body from being destroyed twice when update is
            // called again.
            world.destroyBody(body);
            destroyed = true;
        }
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    public void reverseVelocity(boolean x, boolean y) {
        // Negates only the chosen components; a component that is 0 stays 0.
        if (x)
            velocity.x = -velocity.x;
        if (y)
            velocity.y = -velocity.y;
    }
}
