/*
 * Defines an enemy that slides left at a constant 3.5 units per second on a kinematic body, so
 * gravity and contacts do not move it. It is removed from the world after 1.5 seconds of updates,
 * or on the next update after it touches the cat. It is drawn rotated 90 degrees and does nothing
 * when hit by enemies or items.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;

public class SealHorizontalEnemy extends Enemy {

    private TextureRegion region;
    private float stateTime;
    private boolean setToDestroy;
    private boolean catHit;

    public SealHorizontalEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        region = new TextureRegion(CatMario.getAtlas().findRegion("seal"));

        setBounds(getX(), getY(), 0.16f, 0.16f);
        // The sprite is drawn turned 90 degrees.
        setRotation(90);
        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        // Moving left at 3.5 per second, it covers 5.25 units over its 1.5 second lifetime.
        velocity.x = -3.5f;
    }

    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        // A kinematic body moves only by the velocity set in update, unaffected by gravity or
        // contacts.
        bdef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape seal = new PolygonShape();
        // Half extents of 0.08 by 0.06 give a 0.16 by 0.12 box.
        seal.setAsBox(0.08f, 0.06f);
        fdef.shape = seal;
        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // Unlike the circle enemies, it does not meet other enemies or items.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.PLATFORM_BIT;
        fdef.isSensor = false;
        body.createFixture(fdef).setUserData(this);

        fdef.shape = seal;
        body.createFixture(fdef).setUserData(this);
        seal.dispose();
    }

    @Override
    public void hitOnHead(Cat mario) {
        setToDestroy = true;
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    @Override
    public void update(float dt) {
        // stateTime starts at 0 in the constructor and counts the lifetime used in the test below.
        stateTime += dt;
        // The body leaves the world with it.
        if ((stateTime > 1.5f && !destroyed) || catHit) {
            world.destroyBody(body);
            destroyed = true;
        } else if (!destroyed && !catHit) {
            setPosition(body.getPosition().x + getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // Reapplies the leftward velocity every frame.
            body.setLinearVelocity(velocity);
        } else if (!destroyed && catHit){
            setPosition(body.getPosition().x + getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {

    }

    @Override
    public void hitByItem(Item item) {

    }

    @Override
    public void hitCat(Enemy enemy) {
        // The next update destroys the body because this flag is set.
        catHit = true;
    }
}
