/*
 * A kinematic platform that travels left and right inside the map object's rectangle at 0.6 units
 * per second. It is drawn as a row of three tiles whose texture depends on the level choice.
 * update drives the motion every frame and turns the platform at the rectangle's edges. catHit and
 * trapHit set a flag that trapEnd clears, and while the flag is set each turn also gives the
 * player's body a sideways impulse in the new direction. The body comes from defineTrap, and both
 * update and draw read it.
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

public class MovingPlatformBoth extends Trap {

    private TextureRegion platformTexture;
    private float width = 48;
    private float stateTime;
    private boolean trapHit;
    /**
     * Direction flag: false, the initial value, means moving left; true means moving right.
     */
    private boolean right;

    public MovingPlatformBoth(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

        if(CatMario.getLevelChoice() == 1)
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));
        else if(CatMario.getLevelChoice() == 2)
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground2"));
        else if(CatMario.getLevelChoice() == 3)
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
            // Each tile is 0.16 wide, so three span 0.48, which matches the body's half-width of
            // 0.24. Example: body x = 2.0 puts the tiles at 1.76, 1.92 and 2.08.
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

        // Offsets of 0.24 and 0.08 put the body centre half a platform width and half a tile
        // height from the sprite corner.
        bdef.position.set(getX() + 0.24f, getY() + 0.08f);
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-width is fixed at 0.24 whatever the rectangle's width, while the half-height
        // comes from the rectangle.
        shape.setAsBox(0.24f, rect.getHeight() / 2 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        // Not a sensor, so the cat, enemies and items collide with it and can ride on it.
        fdef.filter.maskBits = CatMario.CAT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        stateTime += dt;

        setPosition(body.getPosition().x, body.getPosition().y);
        setRegion(platformTexture);
        // Moves back and forth, pushing the player along when it turns
        if(body.getPosition().x <= rect.getX() + rect.getWidth() / CatMario.PPM && !right) {
            body.setLinearVelocity(-0.6f, 0);
            // While moving left, the platform turns once its x reaches 24 pixels past the
            // rectangle's left edge, converted by PPM.
            if(body.getPosition().x <= (rect.getX() + 24)/ CatMario.PPM) {
                right = true;
                // The 0.75 impulse in the new direction pushes a player in contact along, so they
                // are not left behind when the platform reverses.
                if (trapHit)
                    screen.getPlayer().body.applyLinearImpulse(0.75f, 0, 0, 0, true);
            }
        }
        else {
            body.setLinearVelocity(0.6f, 0);
            // Mirror turn: the right limit sits 24 pixels inside the rectangle's right edge.
            if(body.getPosition().x >= (rect.getX() + rect.getWidth() - 24) / CatMario.PPM) {
                right = false;
                if (trapHit)
                    screen.getPlayer().body.applyLinearImpulse(-0.75f, 0, 0, 0, true);
            }
        }
    }


    @Override
    public void trapEnd() {
        // Clearing the flag when contact ends stops the push at later turns.
        trapHit = false;
    }

}
