/*
 * A stationary cannon that fires SealHorizontalEnemy projectiles on a timed cycle while the player
 * is near; it can be stomped or hit by a moving turtle shell. update advances two timers and owns
 * the Box2D body. draw runs the firing state machine from those timers and chooses the frame that
 * update applies on its next call. Hit callbacks only set flags; update destroys the body, after
 * which draw returns early and the cycle stops. Any of the three item types turns on an extra,
 * unconditional seal spawn.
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
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class CannonEnemy extends Enemy {

    private TextureRegion regionNoShoot;
    private TextureRegion regionShoot;
    /**
     * Points at one of the two frames and is what update passes to setRegion.
     */
    private TextureRegion region;


    private float stateTime;
    /**
     * Runs alongside stateTime but is reset only when an extra mushroom seal is spawned.
     */
    private float stateTimeMushroom;
    private boolean setToDestroy;

    private boolean catHit;

    /**
     * shoot is true during the short firing window of each cycle; isShoot records that the shot
     * for this window has already gone.
     */
    private boolean shoot;
    private boolean eatMushroom;
    private boolean isShoot;

    public CannonEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        regionNoShoot = new TextureRegion(CatMario.getAtlas().findRegion("cannon"));
        regionShoot = new TextureRegion(CatMario.getAtlas().findRegion("cannon_bum"));

        region = new TextureRegion(regionNoShoot);

        setBounds(getX(), getY(), 0.24f, 0.24f);

        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        shoot = false;
        eatMushroom          = false;

        // Zero horizontal speed keeps the cannon in place, since update writes velocity to the
        // body every frame.
        velocity.x = 0;

    }

    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(),getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);

        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // The mask leaves out ENEMY_BIT, so the cannon's fixtures do not collide with
        // enemy-category fixtures.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.005f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();


        PolygonShape head = new PolygonShape();
        Vector2[] vertice  = new Vector2[4];
        // Scaled by 0.01, the head is a trapezoid from y 0.06 to 0.11 above the centre, 0.10 wide
        // on top and 0.08 below, overlapping the top of the 0.07-radius circle.
        vertice[0] = new Vector2(-5, 11).scl(0.01f);
        vertice[1] = new Vector2(5, 11).scl(0.01f);
        vertice[2] = new Vector2(-4, 6).scl(0.01f);
        vertice[3] = new Vector2(4, 6).scl(0.01f);
        head.set(vertice);

        fdef.shape = head;
        head.set(vertice);
        fdef.restitution = 0.5f;
        // The head fixture reuses fdef but takes its own category and restitution 0.5, separate
        // from the body fixture's 0.005.
        fdef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef).setUserData(this);
        head.dispose();

    }


    @Override
    public void hitOnHead(Cat mario) {
        //счет

        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        // Unlike the circle enemies, a stomp here always sets setToDestroy, adding 300 points and
        // one achievement increment.
        CatMario.sInGoogle.incrementAchievementGPGS("CANNON_ACHIEVEMENT_ID");

        Hud.addScore(300);

        setToDestroy = true;
    }

    @Override
    public void draw(Batch batch){
        if(!destroyed)
            super.draw(batch);
        else
            return; // its body is gone, so a destroyed cannon fires no more




        // The cycle idles until stateTime passes 2 s, then turns shoot on and restarts the timer.
        // Below 0.1 s the firing frame shows and one shot may go. From 0.1 to 0.2 s no branch
        // matches, so the firing frame stays. At 0.2 s everything resets, so a full cycle takes
        // about 2.2 s.
        if(!shoot && stateTime > 2 ) {
            region = regionNoShoot;
            shoot = true;
            stateTime = 0;

            // With eatMushroom set, an extra seal spawns here with no range check and no sound.
            // The end-of-window check comes only 0.2 s after this reset, so it usually finds the
            // timer under 0.3.
            if(eatMushroom && stateTimeMushroom > 0.3f) {
                // With 0.24 bounds the spawn point is body.x - 0.12 and body.y - 0.12 + 0.12, that
                // is level with the body centre and 0.12 to its left.
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - getWidth() / 2,
                        body.getPosition().y - getHeight() / 2 + 0.12f),SealHorizontalEnemy.class));

                stateTimeMushroom = 0;
            }


        }

        else if(shoot && stateTime < 0.1f) {
            region = regionShoot;

            if(!isShoot) {

                // fire only when the player is close enough
                float playerX = screen.getPlayer().body.getPosition().x;
                // A shot needs playerX - 3.36 <= getX() < playerX + 3.36; for example, with the
                // player at 10, a cannon at 12 fires and one at 14 does not. If the player stays
                // out of range for the whole 0.1 s window, that cycle fires nothing.
                if (getX() < playerX + 3.36f && !(getX() < playerX - 3.36f)) {
                    CatMario.manager.get("sounds/shot_cannon.wav", Sound.class).play();
                    screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - getWidth() / 2,
                            body.getPosition().y - getHeight() / 2 + 0.12f), SealHorizontalEnemy.class));
                    isShoot = true;
                }
            }
        }

        else if(shoot && stateTime >= 0.2f) {
            region = regionNoShoot;
            shoot = false;
            isShoot = false;
            stateTime = 0;

            if(eatMushroom && stateTimeMushroom > 0.3f) {
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - getWidth() / 2,
                        body.getPosition().y - getHeight() / 2 + 0.12f),SealHorizontalEnemy.class));
                stateTimeMushroom = 0;
            }
        }


    }


    @Override
    public void update(float dt) {
        stateTime += dt;
        stateTimeMushroom += dt;

        // A cat hit blocks destruction for good, since this branch needs catHit to be false.
        if(setToDestroy && !destroyed && !catHit){

            world.destroyBody(body);
            destroyed = true;

            stateTime = 0;
        }

        else if(!destroyed && !catHit) {

            // Writing velocity every frame replaces whatever speed the last physics step produced.
            body.setLinearVelocity(velocity);
            // The extra 0.04 raises the sprite relative to the body.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.04f);

            // Applies the frame that draw chose most recently.
            setRegion(region);


        }

        else if(catHit){

            // After a cat hit, velocity is no longer written, so the body moves only by the
            // physics step.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.04f);

            setRegion(region);


        }

    }

    @Override
    public void hitByEnemy(Enemy enemy) {

        // Only a moving turtle shell destroys the cannon; other enemies have no effect, and it
        // never turns around.
        if((enemy instanceof TurtleEnemy) && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL){

            setToDestroy = true;
        }

    }

    @Override
    public void hitByItem(Item item) {
        if(item instanceof Mushroom){

            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            // All three items have the same effect and differ only in sound; eatMushroom is never
            // cleared.
            eatMushroom = true;

        }
        else if (item instanceof Star){

            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            eatMushroom  = true;


        }

        else if (item instanceof MushroomAmanita){

            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            eatMushroom  = true;

        }
    }

    @Override
    public void hitCat(Enemy enemy) {
        // No hit image is set. catHit stops velocity writes and destruction, but draw's firing
        // cycle does not check it and keeps running.
        catHit = true;
    }


}
