/*
 * Acts as a checkpoint. defineTrap builds a static sensor that only the cat triggers. The first
 * trapHit switches the texture to the raised flag and stores the flag position, the HUD timer and
 * the score in CatMario's static save fields. update keeps the sprite on the body and reapplies
 * the current region every frame, so the texture change shows on the next update.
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
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Flag extends Trap {
    private TextureRegion region;

    private float stateTime;
    private boolean trapHit;
    private boolean flagHit;

    public Flag(GameScreen screen, float x, float y, MapObject mapObject) {
        super(screen, x, y, mapObject);
        region = new TextureRegion(CatMario.getAtlas().findRegion("flag_false"));
        setBounds(getX(),getY(), 0.16f, 0.32f);

        stateTime = 0;
        trapHit = false;
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + (rect.getWidth() / 2 / CatMario.PPM), getY());
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-height is the full rect height, so the sensor reaches one rect height above and
        // below the body, whose centre is at getY() rather than at the rect centre.
        shape.setAsBox((rect.getWidth() / 2 / CatMario.PPM), (rect.getHeight() / CatMario.PPM));
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    @Override
    public void trapHit() {
        // checkpoint: remember position, time and score once
        if (!trapHit) {
            region = new TextureRegion(CatMario.getAtlas().findRegion("flag_true"));
            // The saved position is the rect origin, converted from map pixels to world units with
            // PPM.
            CatMario.setSavePositionX(rect.getX() / CatMario.PPM);
            CatMario.setSavePositionY(rect.getY() / CatMario.PPM);
            CatMario.setTime(Hud.worldTimer);
            CatMario.setLevelScore(Hud.score);
            // Latching here means later touches keep the first snapshot of position, time and
            // score.
            trapHit = true;
        }
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    public void update(float dt) {
        // x is centred on the body; y puts the sprite's bottom edge at the body centre, so the
        // 0.32-tall flag rises above it.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        setRegion(region);
    }

}
