/*
 * Checks enemy behaviour on levels 1 to 3 by placing the cat at checkpoints with restartAt and
 * counting frames. placed finds the one map-built enemy of an exact class, spawned counts enemies
 * of a class created during play, and inWorld looks for an enemy among the Box2D world's fixtures.
 * The tests cover stomping and side contact with walkers and turtles, turning at walls and at each
 * other, the cannon and sniper and their shots, the flyer's hops, the drobling's split and an
 * enemy that grows by eating a mushroom.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyDrobling;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class EnemiesTest extends GameTest {

    /** The map-placed enemy of that class (each level has one of a kind). */
    Enemy placed(Class<?> type) {
        // The exact class is compared, so an instance of a subclass never matches.
        for (Enemy e : device.creator().getEnemies())
            if (e.getClass() == type) return e;
        // Thrown when the level holds no enemy of that class, failing the test with its name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    int spawned(Class<?> type) {
        // Counts only enemies created during play, by exact class; map-placed ones are not in this
        // list.
        int n = 0;
        for (Enemy e : device.spawnedEnemies())
            if (e.getClass() == type) n++;
        return n;
    }

    @Test
    public void stompScoresAndRemovesCircleEnemyAndSideTouchKillsCat() {
        openLevel(1);
        restartAt(7.45f, 0.9f);  // above the CircleEnemy walking left in its pen
        device.frames(60);
        Enemy circle = placed(CircleEnemy.class);
        assertTrue(circle.destroyed);
        // The stomp alone brings the score from the restart's 0 to 250.
        assertEquals(250, (int) Hud.score);
        assertFalse(cat().isDead());

        device.frames(40);  // the floating score would take the tap on RESTART
        restartAt(7.2f, 0.39f);  // on the ground in its way
        device.frames(60);
        assertTrue(cat().isDead());
        // The side touch kills the cat and leaves the enemy alive.
        assertFalse(placed(CircleEnemy.class).destroyed);
    }

    @Test
    public void stompedTurtleStandsAsShellThatSideTouchKicks() {
        openLevel(1);
        restartAt(11.3f, 0.9f);
        device.frames(48);
        TurtleEnemy turtle = (TurtleEnemy) placed(TurtleEnemy.class);
        assertEquals(TurtleEnemy.State.STANDING_SHELL, turtle.currentState);
        float x = turtle.body.getPosition().x;

        hold(RIGHT, 10);
        device.frames(20);
        assertEquals(TurtleEnemy.State.MOVING_SHELL, turtle.currentState);
        assertTrue(turtle.body.getPosition().x > x + 0.1f);
        assertFalse(cat().isDead());
    }

    @Test
    public void enemiesTurnAtWalls() {
        openLevel(1);
        restartAt(8.6f, 0.39f);  // right of the pen, so its enemy stays simulated
        Enemy circle = placed(CircleEnemy.class);
        // The enemy starts walking left.
        assertTrue(circle.velocity.x < 0);
        device.frames(150);  // reaches the left wall of its pen
        assertTrue(circle.velocity.x > 0);
        // After turning it is still between the pen's walls at 6.56 and 8.16.
        assertTrue(circle.body.getPosition().x > 6.56f && circle.body.getPosition().x < 8.16f);
    }

    @Test
    public void cannonFiresSealsOnlyWhenCatIsNear() {
        openLevel(3);
        restartAt(12.6f, 0.39f);  // 3.7 left of the cannon
        device.frames(160);
        // With the cat 3.7 to the left, 160 frames pass without a seal.
        assertEquals(0, spawned(SealHorizontalEnemy.class));

        restartAt(15f, 0.39f);
        device.frames(125);  // the cannon's 2 s timer runs out
        assertEquals(1, spawned(SealHorizontalEnemy.class));
        device.frames(30);
        // The seal fired at x 15 reaches and kills the cat within 30 frames.
        assertTrue(cat().isDead());
    }

    /** Runs frames until the shooter's shot window opens, then stomps it, as the cat would. */
    private void stompAsShotWindowOpens(Enemy shooter) {
        // Reads the shooter's boolean field shoot each frame, up to 200 frames, and stops on the
        // frame it turns true. hitOnHead is then called directly, so the stomp lands on exactly
        // that frame.
        for (int i = 0; i < 200 && !(boolean) Device.field(shooter, shooter.getClass(), "shoot"); i++)
            device.frames(1);
        shooter.hitOnHead(cat());
        device.frames(30);
        assertTrue(shooter.destroyed);
    }

    /**
     * An enemy counts as in the world when some fixture of some world body carries it as user
     * data, compared by identity.
     */
    private boolean inWorld(Enemy enemy) {
        Array<Body> bodies = new Array<>();
        gameScreen().getWorld().getBodies(bodies);
        for (Body body : bodies)
            for (Fixture fixture : body.getFixtureList())
                if (fixture.getUserData() == enemy) return true;
        return false;
    }

    @Test
    public void stompedCannonAndSniperFireNoMore() {
        openLevel(3);
        restartAt(15f, 0.39f);
        stompAsShotWindowOpens(placed(CannonEnemy.class));
        // The stomp on the opening frame of its window leaves the cannon with no seal fired.
        assertEquals(0, spawned(SealHorizontalEnemy.class));

        restartAt(11.35f, 0.39f);
        stompAsShotWindowOpens(placed(TurtleSniperEnemy.class));
        for (Item item : device.items())
            assertFalse(item instanceof TurtleSniperBulletLeft || item instanceof TurtleSniperBulletRight);
    }

    @Test
    public void expiredSealLeavesTheWorld() {
        openLevel(3);
        restartAt(17.2f, 0.39f);  // right of the cannon, behind its shots
        device.frames(125);
        // The first spawned enemy is the seal the cannon fired after its 125 frames.
        Enemy seal = device.spawnedEnemies().first();
        assertTrue(inWorld(seal));
        // 95 frames later, 220 in all, the seal is destroyed and none of its fixtures remain in
        // the world.
        device.frames(95);
        assertTrue(seal.destroyed);
        assertFalse(inWorld(seal));
        assertFalse(cat().isDead());
    }

    @Test
    public void sniperFiresBulletsThatKillTheCat() {
        openLevel(3);
        restartAt(11.35f, 0.39f);  // right of the sniper's pen, where its bullets land
        device.frames(140);
        boolean fired = false;
        for (Item item : device.items())
            fired |= item instanceof TurtleSniperBulletRight;
        assertTrue(fired);
        device.frames(30);
        assertTrue(cat().isDead());
    }

    @Test
    public void flyerHops() {
        openLevel(2);
        restartAt(17.2f, 0.39f);
        Enemy flyer = placed(FlyCircleEnemy.class);
        float top = 0;
        int hops = 0;
        boolean rising = false;
        for (int i = 0; i < 180; i++) {
            device.frames(1);
            float vy = flyer.body.getLinearVelocity().y;
            // A hop is counted on the frame the vertical speed turns positive after a frame that
            // was not, so a hop's rising frames count once.
            if (vy > 0 && !rising) hops++;
            rising = vy > 0;
            top = Math.max(top, flyer.body.getPosition().y);
        }
        // At least 5 hops in 180 frames, and a peak above 1.2.
        assertTrue(hops >= 5);
        assertTrue(top > 1.2f);
        // It walks left at speed 1 as it hops.
        assertEquals(14.92f, flyer.body.getPosition().x, 0.05f);
    }

    @Test
    public void stompedDroblingSplitsAndEnemiesTurnOnEachOther() {
        openLevel(2);
        restartAt(10.12f, 0.9f);  // lands on the right of its head, clear of the new one
        Enemy drobling = placed(CircleEnemyDrobling.class);
        // 99 lies beyond any x on the level, so the first frame's x replaces it.
        float leftmost = 99;
        for (int i = 0; i < 100; i++) {
            device.frames(1);
            leftmost = Math.min(leftmost, drobling.body.getPosition().x);
        }
        assertEquals(1, spawned(CircleEnemyDrobling.class));
        assertFalse(drobling.destroyed);
        // The split gives no points and kills neither the drobling nor the cat.
        assertEquals(0, (int) Hud.score);
        assertFalse(cat().isDead());
        // It turned on the new one, which reached the pen's left wall (x 9.19) first.
        assertTrue(drobling.velocity.x > 0);
        // The leftmost x over 100 frames stays above 9.25, short of the wall at 9.19, so the
        // drobling turned on the new enemy rather than on the wall.
        assertTrue(leftmost > 9.25f);
    }

    @Test
    public void circleEnemyEatingMushroomGrowsBig() {
        openLevel(1);
        restartAt(5.68f, 0.39f);  // under the block that releases a CircleEnemy
        device.frames(5);
        tap(JUMP);
        // Run left under the blocks ahead of it and free the mushroom as it passes below.
        hold(LEFT, 40);
        device.frames(17);
        tap(JUMP);
        hold(LEFT, 60);
        // One BigCircleEnemy exists, spawned when the CircleEnemy ate the mushroom.
        assertEquals(1, spawned(BigCircleEnemy.class));
        for (Item item : device.items())
            assertTrue(item instanceof Mushroom && item.destroyed);
        assertFalse(cat().isDead());
    }
}
