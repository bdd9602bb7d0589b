/*
 * A static trap block whose body starts as a sensor that meets only the cat's head category. A
 * head contact, reported through trapHit or catHit, sets a flag, and the next draw call rebuilds
 * the body as a solid ground block that both the cat and its head collide with. catHit also sets
 * the map cell to a blank tile chosen by the level choice. update moves the sprite onto the body
 * only while the flag is set.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Starts as an invisible sensor that only the cat's head meets, and turns into a solid ground
 * block after its first hit.
 */
public class InvisBlock extends Trap {
    /**
     * Static, so every InvisBlock shares the tile set assigned by the most recently constructed
     * instance; catHit reads its blank tiles from it.
     */
    private static TiledMapTileSet tileSet;
    private Fixture fixture;
    /**
     * Tile ids in that tile set used as the blank tile: level choice 2 uses 70, every other level
     * choice uses 28.
     */
    private final int BLANK_COIN1 = 28, BLANK_COIN2 = 70;
    private float stateTime = 0;
    private boolean trapHit = false;
    /**
     * Kept as fields because draw reuses bdef to place the replacement body and reads fdef's
     * category to tell whether the swap has already happened.
     */
    BodyDef bdef;
    FixtureDef fdef;

    public InvisBlock(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        tileSet = map.getTileSets().getTileSet("tileset_gutter");
    }

    @Override
    public void draw(Batch batch) {
        // Once hit, the sensor body is replaced by a solid block body
        if(trapHit && body != null && fdef.filter.categoryBits == CatMario.INVIS_BLOCK_BIT) {
            // The category check reads the sensor definition; once the swap replaces fdef with
            // the ground category, this block never runs again.
            CatMario.manager.get("sounds/bump.wav", Sound.class).play();
            world.destroyBody(body);
            body.setUserData(null);
            // Clearing the flag here also stops update from repositioning the sprite after the
            // swap.
            trapHit = false;
            stateTime = 0;

            // Built from the same bdef, so the new body keeps the centred position and static type
            // set up in defineTrap.
            body = world.createBody(bdef);

            fdef = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
            fdef.filter.categoryBits = CatMario.GROUND_BIT;
            // Masking both cat and cat head lets the cat stand on the block and still bump it from
            // below.
            fdef.filter.maskBits = CatMario.CAT_BIT | CatMario.CAT_HEAD_BIT;
            fdef.isSensor = false;
            fdef.shape = shape;
            body.createFixture(fdef).setUserData(this);
            shape.dispose();
        }
    }

    @Override
    public void trapHit() {
        // Only sets the flag; the body swap waits for the next draw call.
        trapHit = true;
    }

    @Override
    public void catHit() {
        trapHit = true;
        // Whatever the current tile id, the cell ends up with BLANK_COIN2 when the level choice is
        // 2 and BLANK_COIN1 otherwise.
        if(CatMario.getLevelChoice() == 1) {
            if (getCell().getTile().getId() == BLANK_COIN1) {
                getCell().setTile(tileSet.getTile(BLANK_COIN1));
            } else {
                getCell().setTile(tileSet.getTile(BLANK_COIN1));
            }
        }
        else if (CatMario.getLevelChoice() == 2) {
            if (getCell().getTile().getId() == BLANK_COIN2) {
                getCell().setTile(tileSet.getTile(BLANK_COIN2));
            } else {
                getCell().setTile(tileSet.getTile(BLANK_COIN2));
            }
        }
        else {
            if (getCell().getTile().getId() == BLANK_COIN1) {
                getCell().setTile(tileSet.getTile(BLANK_COIN1));
            } else {
                getCell().setTile(tileSet.getTile(BLANK_COIN1));
            }
        }

    }


    @Override
    protected void defineTrap() {
        bdef = new BodyDef();
        // Box2D places a body by its centre, so half the rectangle size, converted from pixels by
        // PPM, is added to the sprite corner.
        bdef.position.set(getX() + rect.getWidth() / 2 / CatMario.PPM, getY() + rect.getHeight() / 2 / CatMario.PPM);
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
        // A sensor fixture that reports contacts only with the cat's head, so the cat passes
        // through the hidden block and only a head bump registers.
        fdef.filter.categoryBits = CatMario.INVIS_BLOCK_BIT;
        fdef.filter.maskBits = CatMario.CAT_HEAD_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

    }

    @Override
    public void update(float dt) {
        if(trapHit){
            // Centres the sprite horizontally on the body.
            setPosition(body.getPosition().x - getWidth()/2, body.getPosition().y);
        }
    }

    @Override
    public void trapEnd() {

    }
}
