/*
 * A kinematic platform that travels up and down at 0.6 units per second, turning just beyond the
 * map object's rectangle, and is drawn as a row of three tiles textured by the level. update sets
 * the velocity every frame and flips the up flag at each limit. While trapHit or catHit has set
 * the contact flag, each flip also gives the player's body a vertical impulse in the new
 * direction, until trapEnd clears the flag.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class MovingPlatformUp extends Trap {

    private TextureRegion platformTexture;
    private float width = 48;
    private float stateTime;
    private boolean trapHit;
    /**
     * Direction flag: false, the initial value, means moving down; true means moving up.
     */
    private boolean up;

    public MovingPlatformUp(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

        if(CatMario.getLevelChoice() == 1)
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));
        else if(CatMario.getLevel() == 2)
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground2"));
        else if(CatMario.getLevel() == 3)
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground3"));
        else
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));

        setRegion(platformTexture);
        stateTime = 0;
        trapHit = false;
    }


    @Override
    public void draw(Batch batch) {
        // The platform is drawn as three tiles side by side
        for(int i = 0; i < 3; i++){
            // Tiles are laid from the body centre minus 0.24, and update sets the sprite y to the
            // body centre, so subtracting 0.08 lines the row up with the body's bottom.
            batch.draw(platformTexture, body.getPosition().x - 0.24f + (0.16f * i), getY()  - 0.08f, 0.16f, 0.16f);
        }
    }

    @Override
    public void trapHit() {
        trapHit = true;
    }

    @Override
    public void catHit() {
        trapHit = true;
    }


    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();

        bdef.position.set(getX() + 0.24f, getY() + 0.08f);
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A fixed 0.48 by 0.16 box, the same area the three drawn tiles cover.
        shape.setAsBox(0.24f, 0.08f);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        // Enemies are left out of the mask, so only the cat and items collide with this platform.
        fdef.filter.maskBits = CatMario.CAT_BIT | CatMario.ITEM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        stateTime += dt;

        setPosition(body.getPosition().x, body.getPosition().y);
        setRegion(platformTexture);
        // Moves up and down, pushing the player along when it turns
        if(body.getPosition().y <= rect.getY() + rect.getHeight() / CatMario.PPM && !up) {
            body.setLinearVelocity(0, -0.6f);
            // Downward travel turns up once y drops 4 pixels below the rectangle's y, converted by
            // PPM.
            if(body.getPosition().y <= (rect.getY() - 4) / CatMario.PPM) {
                up = true;
                // The 0.75 upward impulse keeps a rider moving with the platform as it reverses.
                if (trapHit)
                    screen.getPlayer().body.applyLinearImpulse(0, 0.75f, 0, 0, true);
            }
        }
        else {
            body.setLinearVelocity(0, 0.6f);
            // The upper limit is 4 pixels above the rectangle's y plus its height.
            if(body.getPosition().y >= (rect.getY() + rect.getHeight() + 4) / CatMario.PPM) {
                up = false;
                if (trapHit)
                    screen.getPlayer().body.applyLinearImpulse(0, -0.75f, 0, 0, true);
            }
        }
    }


    @Override
    public void trapEnd() {
        // Clearing the flag stops the impulses at later turns once contact ends.
        trapHit = false;
    }

}
