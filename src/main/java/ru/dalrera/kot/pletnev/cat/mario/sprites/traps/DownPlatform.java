/*
 * Runs a platform that drops when the cat passes beneath it and shatters once low enough.
 * defineTrap puts two fixtures on one kinematic body: a solid platform box and a tall sensor
 * underneath that only the cat triggers. trapHit gives the body a constant downward velocity. draw
 * tiles the texture across the width and, once the body falls below a fixed height, calls
 * groundHit. groundHit plays one sound and one particle burst per tile and sets trapHit, which
 * stops both drawing and position updates. catHit shatters the platform immediately and hurts the
 * player.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class DownPlatform extends Trap {
    private TextureRegion platformTexture;

    private ParticleEffect brickDestroy;
    private float stateTime;
    /**
     * Despite its name, true means broken: it is set only in groundHit and hides the platform and
     * freezes the sprite.
     */
    private boolean trapHit;

    public DownPlatform(GameScreen screen, float x, float y, MapObject mapObject) {
        super(screen, x, y, mapObject);
        if (CatMario.getLevelChoice() == 1) {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));
        } else if (CatMario.getLevelChoice() == 2) {
            brickDestroy = CatMario.manager.get("particles/brick_night_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground2"));
        } else if (CatMario.getLevelChoice() == 3) {
            brickDestroy = CatMario.manager.get("particles/brick_day_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground3"));
        } else {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));
        }
        setRegion(platformTexture);

        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void draw(Batch batch) {
        if (!trapHit) {
            // One 0.16-unit tile per 16 map pixels; because the comparison is in floats, a partial
            // tile counts as a whole one, so a 40 px width draws 3 tiles.
            for (int i = 0; i < rect.getWidth() / 16; i++)
                batch.draw(platformTexture, i * 0.16f + rect.getX() / CatMario.PPM,
                        getY() - 0.08f, 0.16f, 0.16f);
            // the falling platform breaks apart once it has dropped low enough
            if (body.getFixtureList().get(0).getBody().getPosition().y < (16 - (rect.getHeight() / 2)) / CatMario.PPM) {
                // The threshold is 16 px minus half the platform height, in world units; a 16 px
                // tall platform breaks once its centre drops below 8/PPM. The check lives in draw,
                // so breaking happens only on frames that are drawn.
                groundHit();
            }
        }
    }

    @Override
    public void trapHit() {
        // Kinematic bodies ignore gravity, so the fall stays at 4.5 world units per second
        // downward.
        body.setLinearVelocity(0, -4.5f);
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void catHit() {
        groundHit();
        screen.getPlayer().hitCat();
    }

    private void groundHit() {
        trapHit = true;
        // A 48 px wide platform plays the sound three times and spawns bursts at x, x + 0.16 and x
        // + 0.32.
        for (int i = 0; i < rect.getWidth() / 16; i++) {
            CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
            screen.addParticles(rect.getX() / CatMario.PPM + 0.16f * i,
                    getY(), brickDestroy, 0.1f);
        }
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + (rect.getWidth() / 2 / CatMario.PPM), getY() +
                0.08f);
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox((rect.getWidth() / 2 / CatMario.PPM), (rect.getHeight() / 2 / CatMario.PPM));
        fdef.filter.categoryBits = CatMario.PLATFORM_BIT;
        // Solid to enemies, items and the cat's head; the cat's body category is not in the mask.
        fdef.filter.maskBits = CatMario.ENEMY_BIT | CatMario.ITEM_BIT | CatMario.CAT_HEAD_BIT;
        fdef.isSensor = false;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);

        // tall sensor below the platform that triggers the fall
        FixtureDef fdef1 = new FixtureDef();
        // The half-height is ten platform heights and the centre is 9.5 heights below, so the top
        // edge lies flush with the platform top and the column reaches 19.5 heights below the body
        // centre; a 16 px platform gets a 320 px tall sensor.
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
        if (!trapHit) {
            // The sprite is placed at the body centre with no offset; draw takes x from rect and
            // only y from the sprite.
            setPosition(body.getPosition().x, body.getPosition().y);
            setRegion(platformTexture);
        }
    }
}
