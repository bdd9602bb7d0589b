/*
 * Shows a cloud that is really a solid static block that hurts the cat. defineTrap builds a box
 * that collides only with the cat, and trapHit swaps the texture to the evil cloud and hurts the
 * player through catHit. update keeps the sprite on the body and reapplies cloudTexture every
 * frame, which is how the swap becomes visible.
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

public class CloudEvil extends Trap {
    private TextureRegion cloudTexture;

    private float stateTime;
    private boolean trapHit;

    public CloudEvil(GameScreen screen, float x, float y, MapObject mapObject) {
        super(screen, x, y, mapObject);

        cloudTexture = new TextureRegion(CatMario.getAtlas().findRegion("cloud"));
        setBounds(getX(),getY(), 0.48f, 0.32f);

        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    @Override
    public void trapHit() {
        // Each call builds a new region and hurts the player again; nothing guards against
        // repeated calls.
        cloudTexture = new TextureRegion(CatMario.getAtlas().findRegion("cloud_evil"));
        this.catHit();
        trapHit = true;
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        // The body is centred on the map rectangle, with pixels converted to world units through
        // PPM.
        bdef.position.set(getX() + (rect.getWidth() / 2 / CatMario.PPM), getY() +
                (rect.getHeight() / 2 / CatMario.PPM));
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
        // The sprite is offset by half its width and half the rect height so its 0.48 by 0.32
        // bounds stay centred on the body.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - (rect.getHeight() / 2 / CatMario.PPM));
        setRegion(cloudTexture);
    }
}
