/*
 * Defines a small walking circle enemy in a Box2D world. The constructor sets up a 0.16-unit
 * sprite, defineEnemy builds a dynamic body with a round body fixture and a head fixture, and
 * update keeps the sprite centred on that body every frame. The hit handlers only set flags or a
 * new velocity, and the next update acts on them. A stomp spawns another enemy of this same class
 * beside it, and a mushroom or star swaps it for a CircleEnemy. Touching the cat freezes it in a
 * hit pose.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;

public class CircleEnemyDrobling extends Enemy {
    private TextureRegion region;
    private float stateTime;
    /**
     * Raised by hitByEnemy or hitByItem and consumed by the next update, so the body is removed in
     * update rather than inside a hit handler.
     */
    private boolean setToDestroy;
    /**
     * Once true, update stops driving the body and only shows the hit frame; nothing in this class
     * clears it.
     */
    private boolean catHit;
    private boolean bigCircle;

    public CircleEnemyDrobling(GameScreen screen, float x, float y) {
        super(screen, x, y);
        // A copy of the atlas region, so flipping it to face the walking direction leaves the
        // shared atlas region untouched.
        region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy"));

        setBounds(getX(), getY(), 0.16f, 0.16f);
        stateTime = 0f;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        bigCircle = false;
    }

    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        // Ten times normal gravity, so it drops quickly onto platforms.
        body.setGravityScale(10f);
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        // A radius of 0.07 gives a 0.14-wide circle inside the 0.16 sprite.
        shape.setRadius(0.07f);

        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // The head fixture below reuses this fdef. It keeps this mask, and only its shape,
        // restitution and category change.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.005f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        // head fixture
        PolygonShape head = new PolygonShape();
        // After scaling by 0.01 the corners are (-0.05,0.11), (0.05,0.11), (-0.04,0.06) and
        // (0.04,0.06). That is a strip, wider at the top, from 0.06 to 0.11 above the centre,
        // overlapping the top of the 0.07 circle.
        Vector2[] vertice = new Vector2[4];
        vertice[0] = new Vector2(-5, 11).scl(0.01f);
        vertice[1] = new Vector2(5, 11).scl(0.01f);
        vertice[2] = new Vector2(-4, 6).scl(0.01f);
        vertice[3] = new Vector2(4, 6).scl(0.01f);
        head.set(vertice);

        head.set(vertice);

        fdef.shape = head;
        // The head rebounds a stomping body with restitution 0.5, while the body circle keeps
        // 0.005.
        fdef.restitution = 0.5f;
        // Only the category changes, so contacts on the head report ENEMY_HEAD_BIT instead of
        // ENEMY_BIT.
        fdef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef).setUserData(this);
        head.dispose();
    }

    protected void defineBigEnemy() {
        // With scaleEnemy 18, the radius is 18/PPM and the centre moves up and right by 9/PPM. The
        // sprite becomes (18*2+2)/PPM = 38/PPM square, 2/PPM wider than the 36/PPM circle. The
        // body has a single fixture and twice the small body's gravity scale.
        float scaleEnemy = 18f;
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + scaleEnemy / 2 / CatMario.PPM, getY() + scaleEnemy / 2 / CatMario.PPM);
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        body.setGravityScale(20f);
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(scaleEnemy / CatMario.PPM);


        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.restitution = 0.005f;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
        setBounds(getX(), getY(), (scaleEnemy * 2 + 2) / CatMario.PPM, (scaleEnemy * 2 + 2) / CatMario.PPM);
    }


    @Override
    public void hitOnHead(Cat mario) {
        // Spawns a new enemy of this class 0.16 left of and 0.16 above the body centre; this enemy
        // is not flagged for removal, so each stomp adds one more.
        screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y
                + 0.16f), CircleEnemyDrobling.class));
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    @Override
    public void update(float dt) {
        // Three states are checked in order: pending removal, walking, then hit by the cat.
        // Because catHit blocks the first two, a touched enemy stays in the world showing the hit
        // frame.
        stateTime += dt;
        if (setToDestroy && !destroyed && !catHit) {
            if (!bigEnemy) {
                world.destroyBody(body);
                destroyed = true;
                stateTime = 0f;
            } else {
                // The replacement is spawned before destroyBody, while the body position can still
                // be read.
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y
                        + 0.16f), CircleEnemy.class));
                world.destroyBody(body);
                destroyed = true;
            }
        } else if (!destroyed && !catHit) {
            // Writes the whole velocity, y included, over whatever the physics step produced.
            body.setLinearVelocity(velocity);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // The region is flipped while moving right and unflipped while moving left; at zero x
            // speed the last facing stays.
            if (velocity.x > 0 && !region.isFlipX()) {
                region.flip(true, false);
            } else if (velocity.x < 0 && region.isFlipX()) {
                region.flip(true, false);
            }
        } else if (catHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            // Looks the hit region up in the atlas on every frame; setAlpha(1) keeps it fully
            // opaque.
            setRegion(CatMario.getAtlas().findRegion("circle_enemy_hit"));
            setAlpha(1);
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // Only a TurtleEnemy in MOVING_SHELL state destroys it; any other enemy contact turns it
        // around horizontally.
        if (enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL) {
            setToDestroy = true;
        } else {
            reverseVelocity(true, false);
        }
    }

    @Override
    public void hitByItem(Item item) {
        // Mushroom and Star both set setToDestroy and bigEnemy, so the next update replaces it
        // with a CircleEnemy. MushroomAmanita only changes the speed to 3 to the right, and other
        // items do nothing.
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
        } else if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
            velocity = new Vector2(3.0f, 0);
        } else if (item instanceof MushroomAmanita) {
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            velocity = new Vector2(3.0f, 0);
        }
    }


    @Override
    public void hitCat(Enemy enemy) {
        catHit = true;
    }
}
