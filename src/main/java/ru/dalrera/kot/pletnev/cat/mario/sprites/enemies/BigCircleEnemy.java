/*
 * A large round enemy that drops straight down when it appears, then walks with the shared
 * velocity, and shrinks back into a small CircleEnemy when a moving turtle shell, a Mushroom or a
 * Star marks it for destruction. The hit callbacks only set flags (setToDestroy, catHit) or change
 * velocity. update acts on those flags the next time it runs: it destroys the Box2D body and asks
 * the screen to spawn the replacement. Once catHit is set, update stops steering and only keeps
 * the sprite on the body.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class BigCircleEnemy extends Enemy {

    /**
     * Own copy of the atlas region, so the flips done in update change only this enemy's image.
     */
    private TextureRegion region;


    private float stateTime;
    private boolean setToDestroy;

    private boolean catHit;

    private int score;
    private boolean isFalling;




    public BigCircleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy_big"));

        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        bigEnemy = true;
        catHit = false;
        // The body must already exist once super returns, and this downward speed of 0.7 starts
        // the enemy in the drop phase that update handles.
        body.setLinearVelocity(0, -0.7f);

        score =  250;
    }

    @Override
    protected void defineEnemy() {
        // Sizes are in pixels divided by PPM: the circle has radius 18/PPM, and the sprite bounds
        // are (18*2+2)/PPM = 38/PPM square, two pixels more than the diameter.
        float radius = 18;

        BodyDef bdef = new BodyDef();
        bdef.position.set(getX() + (radius / 2) / CatMario.PPM,getY() + (radius / 2) / CatMario.PPM);
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        // Gravity scale 20 is twice that of the small CircleEnemy.
        body.setGravityScale(20);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(radius / CatMario.PPM);

        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // Unlike CannonEnemy, this mask includes ENEMY_BIT, so this enemy collides with other
        // enemies.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.restitution = 0.005f;

        fdef.shape = shape;
        // Only this single circle fixture is built; there is no ENEMY_HEAD_BIT head fixture like
        // the small CircleEnemy has.
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        setBounds(getX(),getY(), (radius * 2 + 2) / CatMario.PPM, (radius * 2 + 2) / CatMario.PPM);
    }

    @Override
    public void hitOnHead(Cat mario) {
        //счет

        CatMario.manager.get("sounds/bump.wav", Sound.class).play();

        // A stomp adds 250 every time but never sets setToDestroy, so the enemy stays alive.
        Hud.addScore(score);

    }

    @Override
    public void draw(Batch batch){
        if(!destroyed)
            super.draw(batch);
    }


    @Override
    public void update(float dt) {
        stateTime += dt;
        // Destruction waits until here after a hit callback sets the flag. This branch does not
        // check catHit.
        if(setToDestroy && !destroyed){

            // the body must not be read after it has been destroyed
            Vector2 position = body.getPosition().cpy();
            world.destroyBody(body);
            destroyed = true;

            // The replacement CircleEnemy is placed 0.16 left of and 0.16 above the old body
            // centre.
            screen.spawnEnemy(new EnemyDef(new Vector2(position.x - 0.16f, position.y + 0.16f),CircleEnemy.class));

        }

        else if(!destroyed && !catHit) {

            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);

            setRegion(region);

            // The unflipped art faces left: moving right flips it once, moving left flips it back,
            // and zero speed leaves it as it is.
            if(velocity.x > 0 && !region.isFlipX()){
                region.flip(true, false);
            }
            else if (velocity.x < 0 && region.isFlipX()){
                region.flip(true, false);
            }

            // Drop phase: while isFalling is false and the body moves down, the fall is held at a
            // steady 0.5 straight down with no sideways motion.
            if(!isFalling && body.getLinearVelocity().y < 0) body.setLinearVelocity(0,-0.5f);


            else {
                // From the first frame the vertical speed is not negative, the body follows the
                // shared velocity every frame and isFalling latches true, so the drop phase never
                // returns.
                body.setLinearVelocity(velocity);


                if(!isFalling && body.getLinearVelocity().y >= 0) isFalling = true;
            }

        }
        else if(catHit) {

            // After a cat hit, velocity is no longer written and the hit image stays; only the
            // sprite follows the body.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
        }

    }




    @Override
    public void hitByEnemy(Enemy enemy) {

        // Only a turtle in MOVING_SHELL state shrinks this enemy; contact with any other enemy
        // calls reverseVelocity(true, false).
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
            // Mushroom and Star both lead to the shrink that update performs.
            setToDestroy = true;

        }
        else if (item instanceof Star){

            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
            velocity = new Vector2(3.0f, 0);

        }

        else if (item instanceof MushroomAmanita){

            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            // The amanita leaves the enemy alive but sends it right at 3 units per second once the
            // drop phase is over.
            velocity = new Vector2(3.0f, 0);

        }
    }

    @Override
    public void hitCat(Enemy enemy) {
        // The hit image set here is never replaced, because update's normal branch is skipped
        // while catHit is true.
        catHit = true;
        setRegion(CatMario.getAtlas().findRegion("circle_enemy_hit"));
    }
}
