/*
 * A static pipe-shaped sensor. defineTrap builds the body and fixture and picks one of three pipe
 * textures and sprite heights from the map object's height, and update keeps the sprite on the
 * body. Overlap with the cat reported through trapHit shows the HUD fall indicator and trapEnd
 * hides it, while catHit makes the player take a hit.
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

public class PipeLevel extends Trap {

    private TextureRegion region;
    private float stateTime = 0;
    private boolean trapHit = false;

    public PipeLevel(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
    }


    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        // The body y is the sprite's y itself, not a centre, and the box half-height is the full
        // rectangle height, so the sensor reaches one rectangle height above and below that point.
        bdef.position.set(getX() + rect.getWidth() / 2 / CatMario.PPM, getY());
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        // As a sensor it reports overlaps without blocking the cat.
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
    }

    @Override
    public void trapHit() {
        trapHit = true;
        screen.mHud.setVisibleFall(true);
    }

    @Override
    public void catHit() {
        // The damage is handled by the player object; this trap keeps no state for it.
        screen.getPlayer().hitCat();
    }

    @Override
    public void update(float dt) {
        // Centres the sprite horizontally on the body, with its bottom at the body's y.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);

        setRegion(region);

    }


    @Override
    public void trapEnd() {
        // Hides the fall indicator that trapHit showed.
        screen.mHud.setVisibleFall(false);
    }
}
