/*
 * A turtle enemy that walks, turns into a shell when stomped, can be kicked, and dies when a
 * moving shell hits it. It uses a Box2D dynamic body with a round body fixture and a separate head
 * fixture. Contact handlers only change currentState and velocity. Each frame, update calls
 * getFrame, which picks the texture and keeps stateTime as the time spent in the current state.
 * update then uses that time for the 5-second shell and death timers, pushes velocity into the
 * body, and removes the body once after death. Because getFrame is where state changes are
 * detected, it must run once per update and before the timer checks.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class TurtleEnemy extends Enemy {

    /**
     * Horizontal shell speeds in world units per second. The sign alone sets the direction.
     */
    public static final int KICK_LEFT_SPEED = -2;
    public static final int KICK_RIGHT_SPEED = 2;
    private Array<TextureRegion> frames; //Список кадров для анимации
    private Animation<TextureRegion> walkAnimation; //Анимация ходьбы
    private TextureRegion shell;

    /**
     * getFrame resets this to 0 whenever the state changes, so it measures time in the current
     * state.
     */
    private float stateTime; //Переменная для удержания состояния времени на текущем кадре walkAnimation
    private boolean setToDestroy; //Определите, должно ли быть уничтожено черепашье тело
    /**
     * Guards world.destroyBody so the dead turtle's body is removed only once.
     */
    private boolean toDestroy; //Уничтожено ли черепашье тело?

    public enum State { WALKING, STANDING_SHELL, MOVING_SHELL, DEAD }
    public State currentState;
    public State previousState;
    /**
     * Grows by 3 on every update while DEAD and is passed to rotate each time.
     */
    private float deadRotationDegrees;

    public TurtleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        frames = new Array<TextureRegion>();
        // Walk frames are two 32x48 slices of the "turtle" region at x 0 and x 32. The shell is
        // the slice at x 128.
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle"), 0, 0, 32, 48));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle"), 32, 0, 32, 48));
        shell = new TextureRegion(CatMario.getAtlas().findRegion("turtle"), 128, 0, 32, 48);
        // Each frame lasts 0.3 s, and getFrame loops the two frames.
        walkAnimation = new Animation<TextureRegion>(0.3f, frames);

        currentState = previousState = State.WALKING;
        deadRotationDegrees = 0;

        setBounds(getX(), getY(), 0.16f, 0.24f);
    }

    @Override
    protected void defineEnemy() {
        //Создаём тело и задаём первичные координаты
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody; //Типизация тела: Static - замерло, Dinamic - падает, Kinematic - сам не падаёт - движется за счёт VECTOR объекта
        body = world.createBody(bdef); //Передаем bdef нашему телу
        // With ten times normal gravity the turtle drops quickly off ledges and after death.
        body.setGravityScale(10);

        //Fixture - компонента тела
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);
        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // ENEMY_BIT is in the mask, so turtles collide with other enemies, which lets hitByEnemy
        // run.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fdef.shape = shape;
        fdef.restitution = 0.008f;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        //Прикрепляем к телу ещё одну Fixture, являющуюся головой
        PolygonShape head = new PolygonShape();
        Vector2[] vertice = new Vector2[4];
        // Vertices are given in hundredths and scaled by 0.01. This gives a trapezoid 0.10 wide at
        // y 0.11 and 0.08 wide at y 0.06 above the body centre, just over the circle of radius
        // 0.07.
        vertice[0] = new Vector2(-5, 11).scl(0.01f);
        vertice[1] = new Vector2(5, 11).scl(0.01f);
        vertice[2] = new Vector2(-4, 6).scl(0.01f);
        vertice[3] = new Vector2(4, 6).scl(0.01f);
        head.set(vertice);

        fdef.shape = head;
        // A restitution above 1 on the head makes a body that lands on it rebound with extra
        // speed.
        fdef.restitution = 1.5f;
        // The head gets its own category, so the two fixtures can be told apart. The maskBits
        // set above carry over because fdef is reused.
        fdef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef).setUserData(this);
        head.dispose();
    }

    @Override
    public void hitOnHead(Cat mario) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        // The first stomp makes a still shell. Stomping a shell that is already still kicks it
        // instead.
        if (currentState != State.STANDING_SHELL) {
            currentState = State.STANDING_SHELL;
            velocity.x = 0;
        } else {
            // The shell goes away from the cat. For example, a cat at x 1.0 and a turtle at x 1.2
            // give KICK_RIGHT_SPEED, +2.
            kick(mario.getX() <= this.getX() ? KICK_RIGHT_SPEED : KICK_LEFT_SPEED);
        }
    }

    /**
     * Besides choosing the region, this advances or resets stateTime and records previousState.
     */
    public TextureRegion getFrame(float dt) {
        TextureRegion region;
        switch (currentState) {
            case MOVING_SHELL:
            case STANDING_SHELL:
                region = shell;
                break;
            case WALKING:
            default:
                region = walkAnimation.getKeyFrame(stateTime, true);
                break;
        }

        // A region is flipped while moving right and unflipped while moving left. At zero speed it
        // keeps its last flip.
        if (velocity.x > 0 && !region.isFlipX()) {
            region.flip(true, false);
        } else if (velocity.x < 0 && region.isFlipX()) {
            region.flip(true, false);
        }
        // For example, hitOnHead sets STANDING_SHELL. The next call sees it differ from WALKING
        // and starts stateTime at 0.
        stateTime = currentState == previousState ? stateTime + dt : 0;
        previousState = currentState;
        return region;
    }

    @Override
    public void update(float dt) {
        setRegion(getFrame(dt));
        // After more than 5 s as a still shell, the turtle walks again to the right at speed 1.
        if (currentState == State.STANDING_SHELL && stateTime > 5) {
            currentState = State.WALKING;
            velocity.x = 1;
        }
        // The sprite's bottom sits 0.08 below the body centre, not half its 0.24 height, so it
        // reaches 0.16 above.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - 0.08f);
        // While DEAD, velocity is no longer forced, so the body flies on the impulse from killed
        // and falls. After 5 s dead it is removed.
        if (currentState == State.DEAD) {
            deadRotationDegrees += 3;
            rotate(deadRotationDegrees);
            if (stateTime > 5 && !toDestroy) {
                world.destroyBody(body);
                toDestroy = true;
            }
        } else {
            // The stored velocity replaces whatever the physics step produced, on both axes, every
            // frame.
            body.setLinearVelocity(velocity);
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // When a moving shell hits a turtle that is not moving, that turtle dies. A moving shell
        // that meets a walking turtle keeps its course. Any other turtle pair bounces apart.
        if (enemy instanceof TurtleEnemy) {
            if (((TurtleEnemy) enemy).currentState == State.MOVING_SHELL && currentState != State.MOVING_SHELL) {
                CatMario.manager.get("sounds/kick.wav", Sound.class).play();
                // Unlocks a Play Games achievement through the shared helper, using the id as
                // given.
                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQDw");
                killed();
            } else if (currentState == State.MOVING_SHELL && ((TurtleEnemy) enemy).currentState == State.WALKING) {
                return;
            } else reverseVelocity(true, false);
        } else if (currentState != State.MOVING_SHELL) {
            reverseVelocity(true, false);
        }
    }

    @Override
    public void hitByItem(Item item) {
        // Each item sends the turtle right at its own speed with zero vertical speed, by replacing
        // the velocity vector.
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            velocity = new Vector2(2.5f, 0);
        } else if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            velocity = new Vector2(3.5f, 0);
        } else if (item instanceof MushroomAmanita) {
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            velocity = new Vector2(3f, 0);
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

    /**
     * Also used by hitOnHead. Any caller can launch the shell, and the sign of speed picks the
     * side.
     */
    public void kick(int speed) {
        CatMario.manager.get("sounds/kick.wav", Sound.class).play();
        velocity.x = speed;
        currentState = State.MOVING_SHELL;
    }

    public State getCurrentState() {
        return currentState;
    }

    public void killed() {
        currentState = State.DEAD;
        // The filter's mask is NOTHING_BIT, and it is set on every fixture, so the dead body
        // passes through everything.
        Filter filter = new Filter();
        filter.maskBits = CatMario.NOTHING_BIT;

        Hud.addScore(350);

        destroyed = true;

        for (Fixture fixture : body.getFixtureList()) {
            fixture.setFilterData(filter);
        }
        // An upward impulse of 1 at the centre of mass pops the body up before it falls.
        body.applyLinearImpulse(new Vector2(0, 1f), body.getWorldCenter(), true);
    }

}
