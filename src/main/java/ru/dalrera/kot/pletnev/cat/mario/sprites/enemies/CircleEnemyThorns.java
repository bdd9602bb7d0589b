/*
 * Defines a circle enemy with a single round fixture and no separate head fixture. A stomp adds
 * 250 points and removes it. A mushroom or star swaps it for a BigCircleEnemy. Touching the cat
 * unlocks an achievement and freezes it in a thorn hit pose. As with the other circle enemy, hit
 * handlers only set flags or velocity, and update applies them on the next frame.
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

public class CircleEnemyThorns extends Enemy {
    private TextureRegion region;
    private float stateTime;
    private boolean setToDestroy;
    private boolean catHit;

    public CircleEnemyThorns(GameScreen screen, float x, float y) {
        super(screen, x, y);
        // A 32 by 32 copy taken from the top-left corner of the circle_enemy region, so flipping
        // it leaves the atlas untouched.
        region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy"), 0, 0, 32, 32);

        setBounds(getX(), getY(), 0.16f, 0.16f);
        stateTime = 0f;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        // bigEnemy belongs to Enemy; clearing it starts a new enemy on the plain removal path.
        bigEnemy = false;
    }

    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        body.setGravityScale(10f);
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        // The only fixture is this 0.06 circle, so every contact with this enemy reports
        // ENEMY_BIT.
        shape.setRadius(0.06f);


        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.005f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    protected void defineBigEnemy() {
        // Same geometry as the big Drobling body (radius 18/PPM, sprite 38/PPM square), but its
        // single fixture bounces with restitution 0.5.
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

        fdef.restitution = 0.5f;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
        setBounds(getX(), getY(), (scaleEnemy * 2 + 2) / CatMario.PPM, (scaleEnemy * 2 + 2) / CatMario.PPM);
    }


    @Override
    public void hitOnHead(Cat mario) {
        // Adds 250 points; the body is only removed on the next update.
        Hud.addScore(250);
        setToDestroy = true;
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    @Override
    public void update(float dt) {
        stateTime += dt;
        // catHit takes precedence, so an enemy that touched the cat is never removed here.
        if (setToDestroy && !destroyed && !catHit) {
            if (!bigEnemy) {
                world.destroyBody(body);
                destroyed = true;
                stateTime = 0f;
            } else {
                // read the position while the body still exists
                Vector2 position = new Vector2(body.getPosition());
                world.destroyBody(body);
                destroyed = true;
                // Spawns the BigCircleEnemy 0.16 left of and 0.16 above the saved centre.
                screen.spawnEnemy(new EnemyDef(new Vector2(position.x - 0.16f, position.y
                        + 0.16f), BigCircleEnemy.class));
            }
        } else if (!destroyed && !catHit) {
            // Overwrites the full velocity every frame and flips the region to face the x
            // direction, as in the walking branch of the other circle enemy.
            body.setLinearVelocity(velocity);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            if (velocity.x > 0 && !region.isFlipX()) {
                region.flip(true, false);
            } else if (velocity.x < 0 && region.isFlipX()) {
                region.flip(true, false);
            }
        } else if (catHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            // Unlike the Drobling, no setAlpha call is made in the hit pose.
            setRegion(CatMario.getAtlas().findRegion("circle_enemy_thorn_hit"));
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // A moving turtle shell destroys it; any other enemy reverses its horizontal direction.
        if (enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL) {
            setToDestroy = true;
        } else {
            reverseVelocity(true, false);
        }
    }

    @Override
    public void hitByItem(Item item) {
        // Mushroom and Star lead, on the next update, to a swap for a BigCircleEnemy;
        // MushroomAmanita only sets the speed to 3 to the right.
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
        // Unlocks the achievement through CatMario.sInGoogle, then sets the flag that freezes the
        // enemy.
        CatMario.sInGoogle.unlockAchievementGPGS("ACHIEVEMENT_ID_PLACEHOLDER_1");
        catHit = true;
    }
}
