/*
 * Hidden spike trap: a static sensor box that overlaps only the cat and stays invisible until
 * trapHit is called. After that, update snaps the thorn texture to the body and draw shows it.
 * Every hit, through trapHit or catHit, reports a hit to the player, and nothing here resets the
 * revealed state.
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

public class Thorn extends Trap {
    private TextureRegion thornTexture;
    private boolean trapHit;
    private float stateTime;

    public Thorn(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        thornTexture = new TextureRegion(CatMario.getAtlas().findRegion("thorns"));
        setBounds(getX(), getY(), 0.16F, 0.16F);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + rect.getWidth() / 2 / CatMario.PPM, getY());
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-height is the full rectangle height, so the sensor, centred at getY(), reaches
        // one rectangle height above and below it. The half-width converts the rectangle width
        // from pixels by PPM.
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        // As a sensor it reports contact without stopping the cat.
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void draw(Batch batch) {
        if (trapHit) {
            super.draw(batch);
        }
    }

    @Override
    public void trapHit() {
        trapHit = true;
        catHit();
    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    public void update(float dt) {
        if (trapHit) {
            // Only after the reveal does the sprite follow the body, with its bottom edge on the
            // body centre.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
            setRegion(thornTexture);
        }
    }

    @Override
    public void trapEnd() {

    }
}
