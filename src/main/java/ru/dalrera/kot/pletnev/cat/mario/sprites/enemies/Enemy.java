/*
 * Base for every enemy. The constructor places the sprite, has the subclass build its body in
 * defineEnemy, then sets a default speed of 1 to the left. Contact code calls the hit methods, and
 * update is called each frame. velocity is a shared vector that subclasses and reverseVelocity
 * change in place.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;

/**
 * Base class for every enemy. Positions are in world units of 100 pixels.
 */
public abstract class Enemy extends Sprite {
    protected World world;
    protected GameScreen screen;
    public Body body;
    public Vector2 velocity;
    /**
     * Public, so code outside the enemy can check whether it is gone.
     */
    public boolean destroyed;
    // Set by enemies that grow after eating an item; a big enemy breaks bricks and blocks.
    public boolean bigEnemy;

    public Enemy(GameScreen screen, float x, float y) {
        this.world = screen.getWorld();
        this.screen = screen;
        setPosition(x, y);
        // Runs before the subclass field initialisers, so defineEnemy may only use world, screen
        // and the position, and it must assign body.
        defineEnemy();
        // Walks left at speed 1 unless the subclass changes it after super.
        velocity = new Vector2(-1, 0);
    }

    protected abstract void defineEnemy();

    public abstract void hitOnHead(Cat cat);

    public abstract void update(float dt);

    public abstract void hitByEnemy(Enemy enemy);

    public abstract void hitByItem(Item item);

    public abstract void hitCat(Enemy enemy);

    /**
     * Negates only the chosen components; a component that is 0 stays 0.
     */
    public void reverseVelocity(boolean x, boolean y) {
        if (x)
            velocity.x = -velocity.x;
        if (y)
            velocity.y = -velocity.y;
    }
}
