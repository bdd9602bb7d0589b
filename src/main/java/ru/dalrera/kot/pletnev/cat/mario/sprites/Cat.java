/*
 * Keeps the player's Box2D body and the sprite drawn over it in step. Contact code calls grow,
 * hit, hitCat, catWin, gameWin and fallCat, which only change flags, filter masks or velocity;
 * GameScreen calls update once a frame outside world.step. update does any pending rebuild for
 * growth, kills a cat that fell off the map, then picks the texture, facing and state and moves
 * the sprite onto the body. The current masks live in fields, so setMasks and a rebuilt body
 * filter the same way. The dead and win flags block every later hit or win.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;

/**
 * The player. A dynamic circle (CAT_BIT) with a solid head edge on top (CAT_HEAD_BIT); both
 * fixtures carry the Cat as user data. Positions are in world units of 100 pixels.
 */
public class Cat extends Sprite {

    /**
     * getState picks one value per frame from velocity; DEAD and WIN come only from flags.
     */
    public enum State { FALLING, JUMPING, STANDING, RUNNING, DEAD, WIN }
    /**
     * Recomputed on every update by getFrame; hitCat, catWin and gameWin also set it at once, so
     * the change is seen before the next frame.
     */
    public State currentState;
    /**
     * Only tells getFrame whether stateTimer keeps counting or starts again at 0.
     */
    private State previousState;
    /**
     * A grown cat gets a new Body in this field and the old one is destroyed, so always read the
     * body through this field.
     */
    public Body body;

    /**
     * Also sets where the sprite is drawn: its bottom is body y minus the radius, so a small cat
     * with body y 0.39 is drawn from 0.32.
     */
    private static final float SMALL_RADIUS = 0.07f;
    private static final float BIG_RADIUS = 0.1f;
    // GameScreen jumps a big cat with impulse 1 instead of 4, so a quarter of the mass gives the
    // same take-off speed.
    private static final float BIG_MASS = 0.25f;

    /**
     * Collisions of the circle. INVIS_BLOCK_BIT is missing, so invisible blocks meet only the head
     * edge.
     */
    private static final short BODY_MASK = CatMario.GROUND_BIT | CatMario.BRICK_BIT | CatMario.COIN_BIT
            | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ENEMY_HEAD_BIT | CatMario.ITEM_BIT
            | CatMario.TRAP_BIT | CatMario.SEAL_BIT | CatMario.PLATFORM_BIT;
    /**
     * Collisions of the head edge: blocks, traps, platforms, invisible blocks and ground, but no
     * enemies or items, so those are met by the circle only.
     */
    private static final short HEAD_MASK = CatMario.BRICK_BIT | CatMario.COIN_BIT | CatMario.TRAP_BIT
            | CatMario.PLATFORM_BIT | CatMario.INVIS_BLOCK_BIT | CatMario.GROUND_BIT;

    private GameScreen screen;
    private World world;
    /**
     * When set, hit, hitCat, catWin and gameWin all return at once, so this cat never dies or
     * wins.
     */
    private boolean isMenu;

    private TextureRegion catSmall;
    private TextureRegion catBig;

    /**
     * Seconds spent in currentState. getFrame sets it back to 0 on a state change, and gameWin
     * does the same on every call.
     */
    private float stateTimer;
    /**
     * The last facing; it does not change while horizontal velocity is exactly 0.
     */
    private boolean runningRight;

    private boolean catIsBig;
    /**
     * Set by grow during a contact and cleared by redefineBigCat; it also stops a second grow
     * while a rebuild is waiting.
     */
    private boolean timeToGrow;
    private boolean catIsDead;
    private boolean catIsWin;
    /**
     * Nothing in this class clears it, so the pipe masks stay for the life of this Cat.
     */
    private boolean fallPipeOk;

    // Current masks, kept so a rebuilt body gets the same filtering.
    private short bodyMask;
    private short headMask;

    /**
     * The body is built at the saved position before the sprite is placed, because setPosition
     * reads the body.
     */
    public Cat(GameScreen screen, boolean isMenu) {
        this.screen = screen;
        this.world = screen.getWorld();
        this.isMenu = isMenu;

        currentState = State.STANDING;
        previousState = State.STANDING;
        stateTimer = 0;
        runningRight = true;

        // Copies, so flipping them never touches the atlas regions other sprites use.
        catSmall = new TextureRegion(CatMario.getAtlas().findRegion("cat"));
        catBig = new TextureRegion(CatMario.getAtlas().findRegion("cat_big"));

        // These must be set before defineCat, which copies them into the new fixtures.
        bodyMask = BODY_MASK;
        headMask = HEAD_MASK;
        defineCat(CatMario.getSavePositionX(), CatMario.getSavePositionY());

        // One 16-pixel tile square. redefineBigCat doubles the height to 0.32.
        setBounds(0, 0, 0.16f, 0.16f);
        setRegion(catSmall);
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - SMALL_RADIUS);
    }

    /**
     * Creates a dynamic body at (x, y) with a circle and a head edge, both with this Cat as user
     * data and filtered by the stored masks. A big cat gets the larger radius, a higher head and
     * the lower mass.
     */
    private void defineCat(float x, float y) {
        float radius = catIsBig ? BIG_RADIUS : SMALL_RADIUS;

        BodyDef bdef = new BodyDef();
        bdef.position.set(x, y);
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        // Density stays 0, so Box2D gives the body mass 1 and no rotation.
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        fdef.filter.categoryBits = CatMario.CAT_BIT;
        fdef.filter.maskBits = bodyMask;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();

        // The head is a short edge at the top of the sprite: 0.01 over the small circle, and at
        // the top of the taller big sprite. It is solid, since InvisBlock's sensor only meets a
        // solid head.
        float headY = catIsBig ? 0.32f - BIG_RADIUS - 0.01f : radius + 0.01f;
        EdgeShape head = new EdgeShape();
        // Only 0.06 wide, narrower than the circle, so a block must lie nearly over the centre for
        // the head to touch it, while the circle can still touch the block's corner.
        head.set(new Vector2(-0.03f, headY), new Vector2(0.03f, headY));
        // fdef is reused, so density and friction match the circle; only the shape and filter
        // change.
        fdef.shape = head;
        fdef.filter.categoryBits = CatMario.CAT_HEAD_BIT;
        fdef.filter.maskBits = headMask;
        body.createFixture(fdef).setUserData(this);
        head.dispose();

        // Example: impulse 4 on mass 1 and impulse 1 on mass 0.25 both give a take-off speed of 4.
        if (catIsBig) {
            MassData massData = body.getMassData();
            massData.mass = BIG_MASS;
            body.setMassData(massData);
        }
    }

    /**
     * Makes a small cat big. Called from contacts (Mushroom, Star), so the body is only rebuilt in
     * the next update.
     */
    public void grow() {
        // Ignored when the cat is already big, a rebuild is waiting or the cat is dead, so several
        // contacts play the sound and set the flag only once.
        if (!catIsBig && !timeToGrow && !catIsDead) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            timeToGrow = true;
        }
    }

    /**
     * Replaces the small body with a big one in the same place and with the same velocity. Bodies
     * cannot be destroyed during world.step, so only update calls this.
     */
    private void redefineBigCat() {
        // Copies are taken because the old body is destroyed before the values are used.
        Vector2 position = body.getPosition().cpy();
        Vector2 velocity = body.getLinearVelocity().cpy();
        world.destroyBody(body);

        catIsBig = true;
        timeToGrow = false;
        // Raised by the growth of the radius, so the larger circle does not start in the ground.
        defineCat(position.x, position.y + BIG_RADIUS - SMALL_RADIUS);
        body.setLinearVelocity(velocity);

        // Keeps the sprite's x and y and makes it taller; update then places it using BIG_RADIUS.
        setBounds(getX(), getY(), 0.16f, 0.32f);
    }

    /**
     * Must run outside world.step, because redefineBigCat destroys and creates bodies.
     */
    public void update(float dt) {
        if (timeToGrow)
            redefineBigCat();

        // Below the bottom of the map.
        if (body.getPosition().y < 0)
            hitCat();

        setRegion(getFrame(dt));
        // The radius of the current size, so a big cat's sprite starts at body y − 0.1.
        float radius = catIsBig ? BIG_RADIUS : SMALL_RADIUS;
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - radius);
    }

    private TextureRegion getFrame(float dt) {
        // It also advances stateTimer, so it should be called exactly once per frame.
        currentState = getState();

        TextureRegion region = catIsBig ? catBig : catSmall;

        // The regions face right; a cat running left is flipped. Standing keeps the last facing.
        float velocityX = body.getLinearVelocity().x;
        if (velocityX < 0)
            runningRight = false;
        else if (velocityX > 0)
            runningRight = true;
        // The region faces the wrong way when it is flipped while running right, or not flipped
        // while running left, and then it is flipped back.
        if (region.isFlipX() == runningRight)
            region.flip(true, false);

        // Time in the current state, from 0 at each change.
        stateTimer = currentState == previousState ? stateTimer + dt : 0;
        previousState = currentState;
        return region;
    }

    private State getState() {
        // DEAD and WIN never end.
        if (catIsDead)
            return State.DEAD;
        if (catIsWin)
            return State.WIN;

        Vector2 velocity = body.getLinearVelocity();
        // Vertical speed is checked first, so a cat rising while moving right is JUMPING. The
        // tests are exact, so any non-zero speed counts as moving.
        if (velocity.y > 0)
            return State.JUMPING;
        else if (velocity.y < 0)
            return State.FALLING;
        else if (velocity.x != 0)
            return State.RUNNING;
        else
            return State.STANDING;
    }

    /**
     * Touching an enemy's body: a standing shell is kicked away, anything else kills the cat.
     */
    public void hit(Enemy enemy) {
        if (isMenu || catIsDead || catIsWin)
            return;

        // The shell moves away from the cat: right when the cat is at or left of the shell's x,
        // left otherwise.
        if (enemy instanceof TurtleEnemy
                && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.STANDING_SHELL) {
            ((TurtleEnemy) enemy).kick(body.getPosition().x <= enemy.body.getPosition().x
                    ? TurtleEnemy.KICK_RIGHT_SPEED : TurtleEnemy.KICK_LEFT_SPEED);
        } else {
            enemy.hitCat(enemy);
            hitCat();
        }
    }

    /**
     * Kills the cat once. Safe inside a contact callback: it only sets flags, filters and an
     * impulse.
     */
    public void hitCat() {
        // The flags make this act once; later calls, for example every frame while the body stays
        // below 0, return here.
        if (isMenu || catIsDead || catIsWin)
            return;

        CatMario.manager.get("sounds/catDied.wav", Sound.class).play();
        if (screen.music != null)
            screen.music.stop();
        catIsDead = true;
        currentState = State.DEAD;

        // Collides with nothing any more and drops out of the level after a small hop.
        setMasks(CatMario.NOTHING_BIT, CatMario.NOTHING_BIT);
        // An impulse of 2 × mass always changes upward speed by 2: impulse 2 on a small cat, 0.5
        // on a big one.
        body.applyLinearImpulse(new Vector2(0, 2f * body.getMass()), body.getWorldCenter(), true);
    }

    /**
     * Called while the fall arrow is held: the cat goes into the pipe and sinks through ground
     * and objects into whatever lies under it.
     */
    public void fallCat() {
        // Acts once; further calls while the arrow stays held return here.
        if (fallPipeOk || catIsDead)
            return;
        fallPipeOk = true;
        // Only the ground and object bits are cleared from both masks, so the cat still meets
        // bricks, enemies, traps and the rest.
        setMasks((short) (BODY_MASK & ~(CatMario.GROUND_BIT | CatMario.OBJECT_BIT)),
                (short) (HEAD_MASK & ~(CatMario.GROUND_BIT | CatMario.OBJECT_BIT)));
    }

    /**
     * Stores the masks and writes them into the existing fixtures, choosing the head mask by
     * category; a later defineCat reuses the stored values.
     */
    private void setMasks(short newBodyMask, short newHeadMask) {
        bodyMask = newBodyMask;
        headMask = newHeadMask;
        for (Fixture fixture : body.getFixtureList()) {
            Filter filter = fixture.getFilterData();
            filter.maskBits = filter.categoryBits == CatMario.CAT_HEAD_BIT ? headMask : bodyMask;
            fixture.setFilterData(filter);
        }
    }

    /**
     * The level is won (WinLevel calls this on every contact, so it acts once).
     */
    public void catWin() {
        if (isMenu || catIsDead || catIsWin)
            return;

        CatMario.manager.get("sounds/win.wav", Sound.class).play();
        if (screen.music != null)
            screen.music.stop();
        catIsWin = true;
        currentState = State.WIN;
    }

    /**
     * The game's finale (TextBlock): WIN with the state timer started again on every call.
     */
    public void gameWin() {
        // Unlike catWin, it goes on when the level is already won, so each call restarts
        // stateTimer; the sound and music stop happen only the first time.
        if (isMenu || catIsDead)
            return;

        if (!catIsWin) {
            CatMario.manager.get("sounds/win.wav", Sound.class).play();
            if (screen.music != null)
                screen.music.stop();
            catIsWin = true;
        }
        currentState = State.WIN;
        stateTimer = 0;
    }

    public boolean isBig() {
        return catIsBig;
    }

    public boolean isDead() {
        return catIsDead;
    }

    public boolean isWin() {
        return catIsWin;
    }

    public float getStateTimer() {
        return stateTimer;
    }

    /**
     * Height in HUD units (map pixels).
     */
    public float getPlayerY() {
        // Example: at 100 pixels a unit, body y 0.39 gives 39.
        return body.getPosition().y * CatMario.PPM;
    }

    public boolean getFallPipeOk() {
        return fallPipeOk;
    }
}
