/*
 * Defines a flying enemy that moves sideways at a forced x speed while bobbing through vertical
 * impulses under normal gravity. getFrame picks the animation frame and also decides each hop from
 * height, vertical speed, the up flag and a short timer. It plays a flap sound when the player is
 * within 3.04 units horizontally. update calls it every frame, then forces only the x speed. A
 * stomp plays a sound, adds an achievement step and 250 points, and the body is removed on the
 * next update.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class FlyCircleEnemy extends Enemy {
    private boolean setToDestroy;
    /**
     * Time spent waiting in the lower band between hops; it is reset to 0 by each 3.5 hop there.
     */
    private float stateFlyTime;
    private float stateTime;
    /**
     * Set when a fall starts too soon after a hop or when the enemy is high up; cleared by the 2
     * and 5 impulse hops.
     */
    private boolean up = false;
    private Array<TextureRegion> frames;
    private Animation<TextureRegion> animation;
    private float deadRotationDegrees;

    public FlyCircleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        frames = new Array<>();
        // Four 48 by 32 frames at x offsets 0, 48, 96 and 48. At 0.1 s each, they play a 0.4 s
        // loop that goes out and back.
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 0, 0, 48, 32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 48, 0, 48, 32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 96, 0, 48, 32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 48, 0, 48, 32));
        animation = new Animation<TextureRegion>(0.100f, frames);
        deadRotationDegrees = 0;
        // The sprite is 0.2 wide and 0.24 tall.
        setBounds(getX(), getY(), 0.2f, 0.24f);
    }

    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        // Gravity scale 1, against 10 for the walking circles, so the impulses lift it easily.
        body.setGravityScale(1f);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.08f);

        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.005f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        PolygonShape head = new PolygonShape();
        Vector2[] vertice = new Vector2[4];
        // The head strip runs from (-0.06,0.08) to (0.07,0.14), starting at 0.08, the top of the
        // circle.
        vertice[0] = new Vector2(-7, 14).scl(0.01f);
        vertice[1] = new Vector2(7, 14).scl(0.01f);
        vertice[2] = new Vector2(-6, 8).scl(0.01f);
        vertice[3] = new Vector2(6, 8).scl(0.01f);
        head.set(vertice);

        fdef.shape = head;
        // Restitution 1.5 sends a stomping body back faster than it arrived.
        fdef.restitution = 1.5f;
        fdef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef).setUserData(this);
        head.dispose();
    }

    @Override
    public void hitOnHead(Cat mario) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        // Adds one step to an incremental achievement through CatMario.sInGoogle.
        CatMario.sInGoogle.incrementAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_2");
        Hud.addScore(250);
        setToDestroy = true;
    }

    /**
     * Besides returning a frame, this applies impulses and changes stateFlyTime and up. All frames
     * are 32 pixels high, so the height tests compare y against 2.08 - 32/PPM and 16/PPM.
     */
    public TextureRegion getFrame(float dt) {
        TextureRegion region;
        float positionMarioX = screen.getPlayer().body.getPosition().x;
        float positionEnemyX = getX();
        float positionEnemyY = getY();
        region = animation.getKeyFrame(stateTime, true);
        // Lower band, not up, falling at 1 or faster: after more than 0.1 s of waiting it resets
        // the timer and hops with 3.5; with less than 0.1 s it sets up instead. Rising, a slow
        // fall, or exactly 0.1 s only adds dt to the timer.
        if (positionEnemyY < (2.08f - region.getRegionHeight() / CatMario.PPM) && !up) {
            if (stateFlyTime > 0.1f && body.getLinearVelocity().y <= -1) {
                stateFlyTime = 0;
                // The sound plays when enemyX lies in [marioX - 3.04, marioX + 3.04), where enemyX
                // is the sprite's left edge and marioX the player's body centre. With marioX = 10,
                // it plays for 6.96 ≤ x < 13.04.
                if (positionEnemyX < positionMarioX + 3.04f && !(positionEnemyX < positionMarioX - 3.04f)) {
                    CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
                }
                body.applyLinearImpulse(0, 3.5f, 0, 0, true);
            } else if (stateFlyTime < 0.1f && body.getLinearVelocity().y <= -1) {
                up = true;
            } else {
                stateFlyTime += dt;
            }
        } else if (!(positionEnemyY < region.getRegionHeight() / 2 / CatMario.PPM)) {
            up = true;
            if (body.getLinearVelocity().y == 0) {
                if (positionEnemyX < positionMarioX + 3.04f && !(positionEnemyX < positionMarioX - 3.04f)) {
                    CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
                }
                body.applyLinearImpulse(0, 2, 0, 0, true);
                up = false;
            } else if (body.getLinearVelocity().y < -2) {
                if (positionEnemyX < positionMarioX + 3.04f && !(positionEnemyX < positionMarioX - 3.04f)) {
                    CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
                }
                body.applyLinearImpulse(0, 3.5f, 0, 0, true);
            }
        } else {
            // Below 16/PPM with the lower band not applying, it clears up and hops with 5, the
            // strongest impulse.
            up = false;
            if (positionEnemyX < positionMarioX + 3.04f && !(positionEnemyX < positionMarioX - 3.04f)) {
                CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
            }
            body.applyLinearImpulse(0, 5f, 0, 0, true);
        }
        // Time advances after the frame is picked, so the returned frame reflects the time before
        // this step.
        stateTime += dt;
        return region;
    }

    @Override
    public void update(float dt) {
        // A pending removal wins over movement; once destroyed, update does nothing.
        if (setToDestroy && !destroyed) {
            world.destroyBody(body);
            destroyed = true;
            stateTime = 0f;
        } else if (!destroyed) {
            setRegion(getFrame(dt));
            // Only the horizontal speed is forced; the hops keep control of y.
            body.setLinearVelocity(velocity.x, body.getLinearVelocity().y);
            // Offsetting y by 0.08, the circle radius, puts the sprite bottom at the bottom of the
            // circle.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - 0.08f);
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // Any enemy contact reverses x; unlike the circle enemies, there is no shell check.
        reverseVelocity(true, false);
    }

    @Override
    public void hitByItem(Item item) {
        if (item instanceof Mushroom) {
            // Only a Mushroom has an effect, setting the speed to 3 to the right.
            velocity = new Vector2(3.0f, 0);
        }
    }

    @Override
    public void hitCat(Enemy enemy) {

    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }
}
