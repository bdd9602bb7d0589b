/*
 * Runs a breakable brick the cat can stand on. The constructor picks level-specific textures and a
 * shatter particle effect, and defineTrap builds a solid static box that only the cat collides
 * with. Once trapHit is called, the next update swaps to the cracked texture and plays a bump
 * sound. It then adds frame time until about 1.35 seconds have passed, after which the body is
 * destroyed, the sprite stops drawing and the shatter sound and particles play. catHit plays the
 * same shatter effects and hurts the player without removing the brick.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class BrokenBrick extends Trap {
    private TextureRegion regionNoDestroy;
    private TextureRegion regionDestroy;

    private TextureRegion region;
    private ParticleEffect brickDestroy;

    /**
     * Seconds added up since the first update after trapHit; compared against 1.35 to decide when
     * the brick breaks.
     */
    private float stateTime;
    /**
     * Latched by trapHit and never cleared, so the countdown cannot restart.
     */
    private boolean trapHit;
    /**
     * Set once the body is destroyed; after that, update skips the position sync and draw renders
     * nothing.
     */
    private boolean destroyed;
    /**
     * Limits the bump sound and the cracked texture to the first countdown frame.
     */
    private boolean destroyedStart;

    public BrokenBrick(GameScreen screen, float x, float y, MapObject mapObject) {
        super(screen, x, y, mapObject);
        // Level choices 1, 2 and 3 each select their own particle effect and texture pair; any
        // other value falls back to the level 1 assets.
        if (CatMario.getLevelChoice() == 1) {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick2"));
        } else if (CatMario.getLevelChoice() == 2) {
            brickDestroy = CatMario.manager.get("particles/brick_night_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick21"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick22"));
        } else if (CatMario.getLevelChoice() == 3) {
            brickDestroy = CatMario.manager.get("particles/brick_day_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick31"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick32"));
        } else {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick2"));
        }
        // Starts intact; update copies region onto the sprite every frame, so reassigning region
        // is how the cracked look takes effect.
        region = regionNoDestroy;
        setBounds(getX(),getY(), 0.16f, 0.16f);

        stateTime = 0;
        trapHit = false;
        destroyed = false;
        destroyedStart = false;
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) super.draw(batch);
    }

    @Override
    public void trapHit() {
        trapHit = true;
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
        CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
        // Particles spawn 0.16 to the right of the rect's x in world units, at the sprite's
        // current y.
        screen.addParticles(rect.getX() / CatMario.PPM + 0.16f, getY(), brickDestroy, 0.1f);
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        // The body centre sits half the rect width right of the sprite origin and 0.08 up, half
        // the 0.16 sprite height, so the box lines up with the sprite bounds.
        bdef.position.set(getX() + (rect.getWidth() / 2 / CatMario.PPM), getY() +
                0.08f);
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox((rect.getWidth() / 2 / CatMario.PPM), (rect.getHeight() / 2 / CatMario.PPM));
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // Guarded because body is null after destruction.
        if (!destroyed) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - (rect.getHeight() / 2 / CatMario.PPM));
            setRegion(region);
        }

        // after being hit the brick cracks, then breaks once the delay has passed
        if (trapHit && stateTime < 1.35f) {
            if (!destroyedStart) {
                destroyedStart = true;
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                region = regionDestroy;
            }
            stateTime += dt;
        } else if (!destroyed && stateTime > 1.35f) {
            // Reached once stateTime has passed 1.35, which at 60 updates per second is roughly 81
            // frames after the hit; setting destroyed first makes this block run only once.
            destroyed = true;
            world.destroyBody(body);
            body = null;
            groundHit();
        }
    }
}
