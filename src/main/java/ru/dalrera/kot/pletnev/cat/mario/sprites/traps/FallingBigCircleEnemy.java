/*
 * Drops a row of BigCircleEnemy enemies when the cat enters a tall invisible column. defineTrap
 * gives a kinematic body a single sensor that only the cat triggers, and trapHit asks the screen
 * to spawn one enemy per 32 px of width just above the body. The sprite itself is never drawn.
 * Instead, draw removes the body on the first frame after a hit and clears trapHit, so the trap
 * fires once.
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
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;

public class FallingBigCircleEnemy extends Trap {
    private float stateTime;
    /**
     * True only between a hit and the removal of the body in draw.
     */
    private boolean trapHit;

    public FallingBigCircleEnemy(GameScreen screen, float x, float y, MapObject mapObject) {
        super(screen, x, y, mapObject);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void draw(Batch batch) {
        // Box2D does not allow bodies to be destroyed while the world is stepping, which is when
        // contact callbacks run. Removing the body here rather than in trapHit keeps it out of any
        // such callback. Clearing trapHit also stops update from reading the now-null body.
        if (trapHit && body != null) {
            world.destroyBody(body);
            body.setUserData(null);
            body = null;
            trapHit = false;
            stateTime = 0;
        }
    }

    @Override
    public void trapHit() {
        // The body is removed only in draw, so every call before then spawns another full row.
        trapHit = true;
        // One enemy per 32 px, e.g. 64 px spawns 2 enemies at x and x + 0.32, each 0.16 above the
        // body.
        for (int i = 0; i < rect.getWidth() / 32; i++) {
            screen.spawnEnemy(new EnemyDef(
                            new Vector2((rect.getX() / CatMario.PPM) + (i * 32) / CatMario.PPM,
                                    body.getPosition().y + 0.16f),
                            BigCircleEnemy.class));
        }
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void catHit() {

    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + (rect.getWidth() / 2 / CatMario.PPM), getY() +
                0.08f);
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        PolygonShape shape = new PolygonShape();

        // tall sensor below the trap that releases the enemies
        FixtureDef fdef1 = new FixtureDef();
        // The half-height is ten rect heights and the centre is 9.5 heights down, so the sensor
        // spans from 0.5 heights above the body centre to 19.5 heights below it.
        shape.setAsBox((rect.getWidth() / 2 / CatMario.PPM), (rect.getHeight() * 10 / CatMario.PPM)
                , new Vector2(0, -rect.getHeight() * 9.5f / CatMario.PPM), 0);
        fdef1.filter.categoryBits = CatMario.TRAP_BIT;
        fdef1.filter.maskBits = CatMario.CAT_BIT;
        fdef1.isSensor = true;
        fdef1.shape = shape;
        body.createFixture(fdef1).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // trapHit is only true until the next draw, so body is still non-null here.
        if (trapHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
