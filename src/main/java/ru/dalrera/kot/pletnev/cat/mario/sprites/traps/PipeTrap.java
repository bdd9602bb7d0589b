/*
 * A kinematic pipe sensor, sized and textured from the map object's height and centred on its
 * rectangle. trapHit sets a flag and shows the HUD fall indicator. From then on, each draw call
 * made while the player reports getFallPipeOk sets the pipe rising at 3 units per second, emits
 * smoke under it, and calls gameOver once stateTime reaches 2 seconds. stateTime builds up in
 * every update from the start rather than from the hit, so the time check can already pass on the
 * first rising frame.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class PipeTrap extends Trap {

    private TextureRegion region;
    /**
     * Fetched from the shared asset manager when the object is created, so the smoke effect must
     * already be loaded by then.
     */
    private ParticleEffect smoke = CatMario.manager.get("particles/smoke");
    private float stateTime = 0;
    private boolean trapHit = false;

    public PipeTrap(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
    }


    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + rect.getWidth() / 2 / CatMario.PPM, getY() + rect.getHeight() / 2 / CatMario.PPM);
        // Kinematic, so the velocity set in draw actually moves the pipe.
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        // The pipe texture depends on the map object's height
        if(rect.getHeight() == 32){
            region = new TextureRegion(CatMario.getAtlas().findRegion("pipe"));
            setBounds(getX(), getY(), 0.32f, 0.32f);
        }
        else if(rect.getHeight() == 48){
            region = new TextureRegion(CatMario.getAtlas().findRegion("mediumPipe"));
            setBounds(getX(), getY(), 0.32f, 0.48f);
        }
        else {
            region = new TextureRegion(CatMario.getAtlas().findRegion("bigPipe"));
            setBounds(getX(), getY(), 0.32f, 0.64f);
        }

    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);

        // The pipe flies up with smoke and ends the game after a while
        if(trapHit && screen.getPlayer().getFallPipeOk()) {
            body.setLinearVelocity(0, 3);
            // The smoke sits half the height minus 5 pixels below the body centre, which is 5
            // pixels above the pipe's bottom; a 32-pixel pipe puts it 11 pixels below centre.
            screen.addParticles(body.getPosition().x, body.getPosition().y - (rect.getHeight() / 2 - 5) / CatMario.PPM, smoke, 0.3f);

            if(stateTime >= 2)
                screen.gameOver();
        }
    }

    @Override
    public void trapHit() {
        trapHit = true;
        screen.mHud.setVisibleFall(true);
    }

    @Override
    public void catHit() {
        // The player object applies the damage.
        screen.getPlayer().hitCat();
    }

    @Override
    public void update(float dt) {
        stateTime += dt;

        // The sprite bottom is the body centre minus half the rectangle height, so the texture
        // follows the body as it rises.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - (rect.getHeight() / 2) / CatMario.PPM);

        setRegion(region);

    }




    @Override
    public void trapEnd() {
        // Hides the fall indicator when contact ends.
        screen.mHud.setVisibleFall(false);
    }
}
