/*
 * Invisible win trigger: a static box that overlaps only the cat, calls the player's catWin when
 * trapHit fires and calls hitCat on catHit. draw does nothing, and update only keeps the sprite
 * position tied to the body.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class WinLevel extends Trap {
    private float stateTime;
    private boolean trapHit;


    public WinLevel(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void draw(Batch batch) {

    }

    @Override
    public void trapHit() {
        trapHit = true;
        screen.getPlayer().catWin();
    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    public void update(float dt) {
        // Runs on every frame regardless of trapHit, so the body must exist for the trap's whole
        // life.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + rect.getWidth() / 2 / CatMario.PPM, getY());
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Sized like Thorn: the half-width is the rectangle width over PPM and the half-height a
        // full rectangle height, so the zone spans twice the rectangle's height around getY().
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void trapEnd() {

    }
}
