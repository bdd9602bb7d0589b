/*
 * Releases a SealHorizontalEnemy from the right edge of its area. defineTrap makes a kinematic
 * body with a sensor that only the cat triggers, and leaves the body inactive. trapHit spawns one
 * enemy at the rect's right edge, level with the body. Nothing is drawn. draw removes the body on
 * the first frame after a hit and clears trapHit, so the trap fires at most once, and catHit hurts
 * the player.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;

public class HorizontalSeal extends Trap {
    private float stateTime;
    private boolean trapHit;

    public HorizontalSeal(GameScreen screen, float x, float y, MapObject mapObject) {
        super(screen, x, y, mapObject);
        setBounds(getX(),getY(), 0.16f, 0.16f);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void draw(Batch batch) {
        // Destruction waits for draw because Box2D forbids destroying bodies during a world step;
        // clearing trapHit stops update from reading the null body.
        if (trapHit && body != null) {
            world.destroyBody(body);
            body.setUserData(null);
            body = null;
            trapHit = false;
        }
    }

    @Override
    public void trapHit() {
        trapHit = true;
        // x is the rect's right edge in world units: a 16 px rect at x = 320 spawns the enemy at
        // 336/PPM.
        screen.spawnEnemy(new EnemyDef(new Vector2((rect.getX() + rect.getWidth()) / CatMario.PPM,
                body.getPosition().y), SealHorizontalEnemy.class));
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + (rect.getWidth() / 2 / CatMario.PPM), getY() +
                (rect.getHeight() / 2 / CatMario.PPM));
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox((rect.getWidth() / 2 / CatMario.PPM), (rect.getHeight() / 2 / CatMario.PPM));
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        // An inactive Box2D body takes part in no collisions, so this sensor reports no contacts
        // until the body is set active.
        body.setActive(false);
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // trapHit holds only until the next draw nulls body, so body is valid here.
        if (trapHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
