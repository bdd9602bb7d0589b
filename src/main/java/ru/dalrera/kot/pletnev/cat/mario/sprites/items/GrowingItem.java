/*
 * Shared behaviour of Mushroom and Star. The body is a dynamic circle of radius 0.06 in ITEM_BIT,
 * and each update keeps its horizontal speed while gravity sets the vertical speed. A cat that
 * touches it calls grow, an enemy gets hitByItem, and either use marks the item with destroy;
 * Item.update then removes the body outside the physics step.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;

/**
 * What Mushroom and Star share: each walks out of a block, makes a small cat big, and an enemy
 * that eats it reacts in hitByItem (telling the two apart with instanceof).
 */
abstract class GrowingItem extends Item {

    GrowingItem(GameScreen screen, float x, float y, String region) {
        super(screen, x, y);
        setRegion(CatMario.getAtlas().findRegion(region));
        // Only x is kept each step; y is taken from the body so gravity still acts.
        velocity = new Vector2(0.7f, 0);
    }

    /**
     * Runs inside Item's constructor, before this class's constructor body, so the only position
     * it can read is the x and y Item has already set. The body's centre is placed at that point,
     * and update then draws the sprite centred on the body.
     */
    @Override
    public void defineItem() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.06f);
        fdef.filter.categoryBits = CatMario.ITEM_BIT;
        // CAT_HEAD_BIT is not in the mask, so only the cat's circle picks the item up; ITEM_BIT
        // is, so two items collide with each other.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void useCat(Cat cat) {
        if (!destroyed) {
            cat.grow();
            destroy();
        }
    }

    @Override
    public void useEnemy(Enemy enemy) {
        if (!destroyed) {
            enemy.hitByItem(this);
            destroy();
        }
    }

    @Override
    public void hitByItem() {
        // Negates only x; the next update applies it to the body.
        reverseVelocity(true, false);
    }

    @Override
    public void update(float dt) {
        // Called first, so a body destroyed in this frame is never read below.
        super.update(dt);
        if (!destroyed) {
            // Centres the sprite on the body: 0.08 left of it and 0.08 below it.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            velocity.y = body.getLinearVelocity().y;
            body.setLinearVelocity(velocity);
        }
    }
}
