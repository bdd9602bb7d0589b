/*
 * Invisible trigger that, when hit, spawns a SealVerticalEnemy and plays a sound, then removes its
 * own body on the next draw. Its sprite is never drawn; draw is used only to tear the body down.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;

public class VerticalSeal extends Trap {
    private boolean trapHit;
    private float stateTime;

    public VerticalSeal(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        setBounds(getX(), getY(), 0.16F, 0.16F);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void draw(Batch batch) {
        // Destroys the body once after a hit. Clearing trapHit also stops update, which would
        // otherwise read the now-null body.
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
        // The spawn x is the rectangle's left edge plus its width divided by 1.7, in pixels,
        // converted by PPM, and the y is the body centre. This runs before draw clears body, so it
        // reads a live body.
        screen.spawnEnemy(new EnemyDef(new Vector2((rect.getX() + rect.getWidth() / 1.7f) / CatMario.PPM, body.getPosition().y), SealVerticalEnemy.class));
        CatMario.manager.get("sounds/pipeFly.wav", Sound.class).play();
    }

    @Override
    public void catHit() {
    }

    @Override
    public void trapEnd() {

    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + 0.1F, getY());
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A tall, thin sensor box, 0.2 wide and 4.28 high in world units, centred 0.1 to the right
        // of the trap's x.
        shape.setAsBox(0.1F, 2.14F);

        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.setActive(false);
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        if (trapHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
