/*
 * Animated coin pickup that sits still and can be collected once. The constructor builds a looping
 * 12-frame strip from the "coins" atlas region, and defineItem gives it a motionless sensor body.
 * Each update advances the animation and keeps the sprite centred on that body. When the cat
 * touches it, useCat plays a sound, destroys the coin and adds 100 to the HUD score.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class CoinItem extends Item {

    /**
     * Cycles through the frames in ping-pong order: the first seven go forward, then five return
     * toward the start.
     */
    private Animation<TextureRegion> animation;
    private Array<TextureRegion> frames;
    /**
     * Seconds of animation elapsed; getFrame advances it and it is the time used to pick the key
     * frame.
     */
    private float stateTime;
    private TextureRegion region;

    public CoinItem(GameScreen screen, float x, float y) {
        super(screen, x, y);
        stateTime = 0;
        frames = new Array<TextureRegion>();
        // Frames are 64x64 cells along the top row of the "coins" region at x = 0, 64, … 384; the
        // sequence then steps back through 320 … 64, so looping never repeats the end frames twice
        // in a row.
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 0, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 64, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 128, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 192, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 256, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 320, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 384, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 320, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 256, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 192, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 128, 0, 64, 64));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("coins"), 64, 0, 64, 64));

        // 12 frames at 0.06 s each give one full spin every 0.72 s; looping is requested on each
        // getKeyFrame call.
        animation = new Animation<TextureRegion>(0.06f, frames);
        region = animation.getKeyFrame(stateTime, true);
        setRegion(region);

        // A zero velocity keeps the coin in place.
        velocity = new Vector2(0,0);
    }

    @Override
    public void defineItem() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        // A kinematic body is unaffected by gravity and contacts, so the coin hangs where it was
        // spawned.
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.05f);
        fdef.filter.categoryBits = CatMario.ITEM_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.PLATFORM_BIT;

        // As a sensor it reports contacts without pushing anything, so the cat passes through
        // while still triggering useCat.
        fdef.isSensor = true;

        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void useCat(Cat cat) {
        // The destroyed guard means repeated contacts in the same step pay out and play the sound
        // only once.
        if (!destroyed) {
            CatMario.manager.get("sounds/coin.wav", Sound.class).play();
            destroy();
            Hud.addScore(100);
        }
    }

    @Override
    public void useEnemy(Enemy enemy) {

    }

    @Override
    public void hitByItem() {

    }

    /**
     * Returns the frame for the time before this step and then adds dt. For example, with
     * stateTime 0.05 and dt 0.02, it returns frame 0 and leaves stateTime at 0.07.
     */
    public TextureRegion getFrame(float dt) {
        TextureRegion region;

        region = animation.getKeyFrame(stateTime, true);
        stateTime += dt;

        return region;
    }

    @Override
    public void update(float dt) {
        if (!destroyed) {
            super.update(dt);
            // super.update may have destroyed the body in this step, so the body must not be read
            // after it.
            if (destroyed) return;
            setRegion(getFrame(dt));
            // Centres the sprite on the body: with the body at (1.0, 0.5) and a 0.2-wide, 0.2-high
            // sprite, the sprite's corner goes to (0.9, 0.4).
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
        }
    }
}
