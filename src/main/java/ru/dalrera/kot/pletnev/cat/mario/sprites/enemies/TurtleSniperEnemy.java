/*
 * A turtle enemy that walks and shoots bullets in the direction it faces whenever the player is
 * within 3.36 world units of it. update adds frame time to shootTime. getFrame runs a timer state
 * machine: after more than 2 s it opens a 0.25 s shoot window, fires at most once inside it, and
 * then resets. On every third shot it stops and jumps, and fires the bullet when the window
 * closes. Hits from the cat, a moving turtle shell, a Mushroom or a Star only set setToDestroy,
 * and the next update removes the body. catHit stops that removal and keeps only the sprite
 * following the body.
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
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class TurtleSniperEnemy extends Enemy {

    private Array<TextureRegion> frames; //Список кадров для анимации
    private Animation<TextureRegion> walkAnimation; //Анимация ходьбы
    /**
     * The 32x32 slice at x 64, shown during the shoot window.
     */
    private TextureRegion regionShoot;
    /**
     * The current frame. Its flip state also decides which way bullets go.
     */
    private TextureRegion region;
    /**
     * shootTime counts time in the current phase of the shooting cycle. stateTime drives the walk
     * animation and restarts when a shoot window closes.
     */
    private float stateTime, shootTime;
    private boolean setToDestroy;
    private boolean catHit;
    /**
     * shoot means the 0.25 s shoot window is open. isShoot means a shot was already taken in that
     * window.
     */
    private boolean shoot, isShoot;
    /**
     * Shots since the last jump. Reaching 3 triggers the jump.
     */
    private int shootsCount;

    public TurtleSniperEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        frames = new Array<TextureRegion>();
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle_sniper"), 0, 0, 32, 32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle_sniper"), 32, 0, 32, 32));
        walkAnimation = new Animation<TextureRegion>(0.25f, frames);
        regionShoot = new TextureRegion(CatMario.getAtlas().findRegion("turtle_sniper"), 64, 0, 32, 32);

        setBounds(getX(), getY(), 0.2f, 0.24f);

        stateTime = 0;
        shootTime = 0;
        shootsCount = 0;
        // Set at once, so the flip checks in getFrame have a region on the first call.
        region = walkAnimation.getKeyFrame(stateTime, true);
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        shoot = false;
    }

    @Override
    protected void defineEnemy() {
        //Создаём тело и задаём первичные координаты
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody; //Типизация тела: Static - замерло, Dinamic - падает, Kinematic - сам не падаёт - движется за счёт VECTOR объекта
        body = world.createBody(bdef); //Передаем bdef нашему телу
        body.setGravityScale(3);

        //Fixture - компонента тела
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);
        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // ENEMY_BIT is left out of the mask, so this body fixture does not collide with other
        // enemies' body fixtures.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.005f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        //Прикрепляем к телу ещё одну Fixture, являющуюся головой
        PolygonShape head = new PolygonShape();
        Vector2[] vertice = new Vector2[4];
        // The same trapezoid head as the walking turtle: 0.10 wide at y 0.11 and 0.08 wide at y
        // 0.06.
        vertice[0] = new Vector2(-5, 11).scl(0.01f);
        vertice[1] = new Vector2(5, 11).scl(0.01f);
        vertice[2] = new Vector2(-4, 6).scl(0.01f);
        vertice[3] = new Vector2(4, 6).scl(0.01f);
        head.set(vertice);

        fdef.shape = head;
        fdef.restitution = 0.5f;
        fdef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef).setUserData(this);
        head.dispose();
    }

    @Override
    public void hitOnHead(Cat cat) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        // Adds a step to a Play Games achievement, using the id as given, and then 300 points. The
        // body is removed later in update.
        CatMario.sInGoogle.incrementAchievementGPGS("CgkIk6Ot_dsLEAIQGg");
        Hud.addScore(300);
        setToDestroy = true;
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // Only a turtle shell in motion destroys the sniper. Other enemies have no effect.
        if (enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).getCurrentState() == TurtleEnemy.State.MOVING_SHELL) {
            setToDestroy = true;
        }
    }

    @Override
    public void hitByItem(Item item) {
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            setToDestroy = true;
        } else if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
        } else if (item instanceof MushroomAmanita) {
            // The amanita only plays its sound and leaves the sniper alive.
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
        }
    }

    @Override
    public void hitCat(Enemy enemy) {
        // Once set, update keeps animating and repositioning the sprite, but it no longer drives
        // or destroys the body.
        catHit = true;
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    private TextureRegion getFrame(float dt) {
        // For example, when shootTime reaches 2.01 the window opens and shootTime restarts at 0.
        // Later calls with shootTime under 0.25 may fire.
        if (!shoot && shootTime > 2) {
            shoot = true;
            shootTime = 0;
        } else if (shoot && shootTime < 0.25f) {
            if (!isShoot) {
                float marioPosition = screen.getPlayer().body.getPosition().x;
                // The sniper's sprite x must lie between the player's body x minus 3.36 and plus
                // 3.36. With the player at 5 and the sniper at 7, it fires.
                if (this.getX() < (marioPosition + 3.36f) && !(this.getX() < marioPosition - 3.36f)) {
                    CatMario.manager.get("sounds/turtleSniperSweesh.wav", Sound.class).play();
                    shootsCount++;
                    // On the third shot no bullet spawns yet. The sniper stops and gets an upward
                    // impulse of 3.5.
                    if (shootsCount >= 3) {
                        velocity.x = 0;
                        body.applyLinearImpulse(0, 3.5f, 0, 0, true);
                    } else if (!region.isFlipX()) {
                        screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletLeft.class));
                    } else {
                        screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletRight.class));
                    }
                    isShoot = true;
                }
            }
        } else if (shoot && shootTime >= 0.25f) {
            // After a jump, walking resumes at speed 1 in the facing direction, the count resets,
            // and the delayed bullet fires.
            if (shootsCount >= 3) {
                if (!region.isFlipX()) {
                    velocity.x = -1;
                } else {
                    velocity.x = 1;
                }
                shootsCount = 0;
                if (!region.isFlipX()) {
                    screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletLeft.class));
                } else {
                    screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletRight.class));
                }
            }
            // Closing the window readies the next 2-second wait. Resetting stateTime restarts the
            // walk animation.
            shoot = false;
            isShoot = false;
            shootTime = 0;
            stateTime = 0;
        }

        // The frame is picked after the cycle updates, so the shoot pose shows only while the
        // window is open.
        if (shoot && shootTime < 0.25f) {
            region = regionShoot;
        } else {
            region = walkAnimation.getKeyFrame(stateTime, true);
        }

        // A region is flipped while moving right and unflipped while moving left. At zero speed it
        // keeps its last flip.
        if (velocity.x > 0 && !region.isFlipX()) {
            region.flip(true, false);
        } else if (velocity.x < 0 && region.isFlipX()) {
            region.flip(true, false);
        }

        stateTime += dt;
        return region;
    }

    @Override
    public void update(float dt) {
        // Advanced before getFrame, so this frame's time counts toward the shoot window. A sniper
        // about to be destroyed runs no more of its shooting cycle.
        shootTime += dt;
        if (!setToDestroy || catHit)
            setRegion(getFrame(dt));
        // destroyed stops a second destroyBody call on later frames.
        if (setToDestroy && !destroyed && !catHit) {
            world.destroyBody(body);
            destroyed = true;
            stateTime = 0;
        } else if (!destroyed && !catHit) {
            // Only x is forced. y stays with gravity, so the jump impulse and falling still work.
            body.setLinearVelocity(velocity.x, body.getLinearVelocity().y);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.02f);
        } else if (catHit) {
            // The body is no longer driven. The sprite just follows it.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.02f);
        }
    }

}
