/*
 * A small round enemy that drops, then walks with the shared velocity. It dies when stomped or hit
 * by a moving turtle shell, and grows into a BigCircleEnemy when a Mushroom or Star reaches it.
 * Hit callbacks set setToDestroy, the inherited bigEnemy flag or velocity, and update acts on them
 * by destroying the body. When bigEnemy is set, update first copies the position and has the
 * screen spawn the larger enemy. BigCircleEnemy spawns a CircleEnemy the same way when it shrinks,
 * so the two replace each other.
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

public class CircleEnemy extends Enemy {

    private TextureRegion region;

    private float stateTime;
    private boolean setToDestroy;

    private boolean catHit;

    private boolean isFalling;
    private int score;




    public CircleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        // Own copy of the region, so the flips in update affect only this enemy.
        region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy"));

        setBounds(getX(), getY(), 0.16f, 0.16f);

        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        // bigEnemy starts false; hitByItem sets it so that destruction becomes growth.
        bigEnemy = false;
        // The body must already exist once super returns, and this downward speed of 0.7 begins
        // the drop phase that update handles.
        body.setLinearVelocity(0, -0.7f);



        score = 250;
    }

    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(),getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        // Half the gravity scale of the big form's 20.
        body.setGravityScale(10);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        // A 0.07 radius inside sprite bounds of 0.16 square.
        shape.setRadius(0.07f);

        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.005f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();


        PolygonShape head = new PolygonShape();
        Vector2[] vertice  = new Vector2[4];
        // Scaled by 0.01, the head is a trapezoid from y 0.06 to 0.11 above the centre,
        // overlapping the top of the 0.07 circle, and is the fixture tagged ENEMY_HEAD_BIT.
        vertice[0] = new Vector2(-5, 11).scl(0.01f);
        vertice[1] = new Vector2(5, 11).scl(0.01f);
        vertice[2] = new Vector2(-4, 6).scl(0.01f);
        vertice[3] = new Vector2(4, 6).scl(0.01f);
        head.set(vertice);

        fdef.shape = head;
        head.set(vertice);
        fdef.restitution = 0.5f;
        // The head fixture takes its own category and restitution 0.5, separate from the body's
        // 0.005.
        fdef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef).setUserData(this);
        head.dispose();



    }

    /**
     * Builds the same body as BigCircleEnemy.defineEnemy: radius 18/PPM, offset by 9/PPM on both
     * axes, gravity scale 20, no head fixture, and 38/PPM square bounds.
     */
    protected void defineBigEnemy() {
        float radius = 18;

        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + (radius / 2) / CatMario.PPM,getY() + (radius / 2) / CatMario.PPM);
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        body.setGravityScale(20);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(radius / CatMario.PPM);

        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.restitution = 0.005f;

        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        setBounds(getX(),getY(), (radius * 2 + 2) / CatMario.PPM, (radius * 2 + 2) / CatMario.PPM);

    }


    @Override
    public void hitOnHead(Cat mario) {
        //счет

        CatMario.manager.get("sounds/bump.wav", Sound.class).play();

        // Adds 250 points, then removal happens in the next update. A stomp does not set bigEnemy,
        // so the enemy just disappears unless an item set that flag first.
        Hud.addScore(score);

        setToDestroy = true;
        CatMario.sInGoogle.incrementAchievementGPGS("CIRCLE_ACHIEVEMENT_ID");


    }

    @Override
    public void draw(Batch batch){
        if(!destroyed)
            super.draw(batch);
    }


    @Override
    public void update(float dt) {
        stateTime += dt;
        // The catHit check blocks both outcomes, so a cat-hit enemy is never removed or grown.
        if(setToDestroy && !destroyed && !catHit){

            if(!bigEnemy) {

                world.destroyBody(body);
                destroyed = true;
                stateTime = 0;
            }
            else {
                // the body must not be read after it has been destroyed
                Vector2 position = body.getPosition().cpy();
                world.destroyBody(body);
                destroyed = true;

                // The BigCircleEnemy is placed 0.16 left of and 0.16 above the old centre; the new
                // enemy's own constructor and defineEnemy then size it.
                screen.spawnEnemy(new EnemyDef(new Vector2(position.x - 0.16f, position.y + 0.16f),BigCircleEnemy.class));


            }

        }

        else if(!destroyed && !catHit) {

            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);

            setRegion(region);

            // The unflipped art faces left; the region flips when velocity.x turns positive and
            // back when it turns negative, and zero leaves it.
            if(velocity.x > 0 && !region.isFlipX()){
                region.flip(true, false);
            }
            else if (velocity.x < 0 && region.isFlipX()){
                region.flip(true, false);
            }

            // Drop phase: while isFalling is false and the body moves down, the fall is pinned to
            // 0.5 straight down.
            if(!isFalling && body.getLinearVelocity().y < 0) body.setLinearVelocity(0,-0.5f);


            else {
                // Once the vertical speed is not negative, velocity is applied every frame and
                // isFalling latches true, ending the drop phase for good.
                body.setLinearVelocity(velocity);


                if(!isFalling && body.getLinearVelocity().y >= 0) isFalling = true;
            }

        }
        else if(catHit){

            // Only the sprite tracks the body; the hit image from hitCat stays.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);


        }

    }




    @Override
    public void hitByEnemy(Enemy enemy) {

        // A moving shell kills outright, with bigEnemy still false unless an item set it; any
        // other enemy makes it call reverseVelocity(true, false).
        if(enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL){

            setToDestroy = true;
        }
        else
            reverseVelocity(true, false);

    }

    @Override
    public void hitByItem(Item item) {
        if(item instanceof Mushroom){

            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            // Mushroom and Star both grow the enemy through update.
            setToDestroy = true;
            bigEnemy = true;

        }
        else if (item instanceof Star){

            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
            velocity = new Vector2(3.0f, 0);

        }

        else if (item instanceof MushroomAmanita){

            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            // The amanita leaves it small and alive, sending it right at 3 units per second after
            // the drop phase.
            velocity = new Vector2(3.0f, 0);

        }
    }

    @Override
    public void hitCat(Enemy enemy) {
        catHit = true;
        // The hit image is set once; update's normal branch, which would restore region, no longer
        // runs.
        setRegion(CatMario.getAtlas().findRegion("circle_enemy_hit"));
    }
}
