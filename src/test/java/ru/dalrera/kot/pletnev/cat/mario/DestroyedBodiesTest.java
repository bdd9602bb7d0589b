/*
 * Plays level 1 through each thing that destroys a body: a stomp, picking up a coin and a
 * mushroom, an enemy eating an amanita, and bricks breaking over a pit. Each part starts from its
 * own checkpoint through restartAt and then plays on, so a destroyed body that was touched again
 * would show up as a crash or a wrong state. until steps one frame at a time until its condition
 * holds, or the cap runs out and the assertion fails. playOn jumps over an enemy that closes in.
 * The last part checks that enemies far behind the cat stop moving.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.BrokenBrick;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;

/**
 * Bodies that enemies, items and traps destroy in their update are never touched again.
 * Level 1 is played through what destroys them, each part from a checkpoint, then on for seconds.
 */
public class DestroyedBodiesTest extends GameTest {

    float catX() {
        return cat().body.getPosition().x;
    }

    void until(BooleanSupplier done, int frames) {
        // The condition is checked before each frame, so one that already holds runs no frames.
        // The assertion after the loop turns an exhausted cap into a failure.
        for (int i = 0; i < frames && !done.getAsBoolean(); i++) device.frames(1);
        assertTrue(done.getAsBoolean());
    }

    /** Plays on for a few seconds, jumping over whatever walks at the cat. */
    void playOn(Enemy enemy) {
        for (int i = 0; i < 240; i++) {
            float gap = enemy.body.getPosition().x - catX();
            // A product of gap and velocity below zero means the enemy moves toward the cat. For
            // example, an enemy at 5.0 walking left at -3 with the cat at 4.6 gives gap 0.4 and
            // product -1.2, inside 0.6, so the cat jumps. A destroyed enemy is never jumped.
            if (!enemy.destroyed && Math.abs(gap) < 0.6f && gap * enemy.velocity.x < 0) tap(JUMP);
            else device.frames(1);
        }
        assertFalse(cat().isDead());
    }

    @Test
    public void stompingTakingItemsFeedingAnEnemyAndBreakingABrickGoOn() {
        openLevel(1);

        // a stomped CircleEnemy
        restartAt(7.45f, 0.9f);
        device.frames(60);
        // The first enemy in the creator's list is the map-placed one, which the stomp from 0.9 up
        // has destroyed.
        assertTrue(device.creator().getEnemies().first().destroyed);  // the CircleEnemy
        device.frames(120);
        assertFalse(cat().isDead());

        // a coin, then a mushroom
        restartAt(3.76f, 0.39f);
        device.frames(5);
        tap(JUMP);
        device.frames(40);
        stepBackAndJumpOver();
        // peek returns the newest item in the Array, the coin freed by the jump.
        Item coin = device.items().peek();
        assertTrue(coin.destroyed);
        device.frames(30);
        hold(RIGHT, 17);
        device.frames(40);
        tap(JUMP);
        device.frames(10);
        hold(RIGHT, 60);
        assertTrue(cat().isBig());
        device.frames(120);

        // a CircleEnemy that eats an amanita: the cat frees the enemy and jumps it, frees the
        // amanita and jumps it on its way back from the pipe, and the two meet head-on once the
        // enemy turns at the level's left wall
        restartAt(5.68f, 0.39f);
        device.frames(5);
        tap(JUMP);
        hold(LEFT, 75);
        // The newest spawned enemy is the one the block released.
        Enemy enemy = device.spawnedEnemies().peek();
        until(() -> enemy.body.getPosition().x < catX() + 0.25f, 300);
        tap(JUMP);
        device.frames(50);
        device.press(RIGHT[0], RIGHT[1]);
        until(() -> catX() > 4.8f, 200);
        device.release(RIGHT[0], RIGHT[1]);
        device.frames(40);
        tap(JUMP);
        device.frames(30);
        hold(LEFT, 70);
        Item amanita = device.items().peek();
        until(() -> amanita.velocity.x < 0 && amanita.body.getPosition().x < catX() + 0.2f, 400);
        tap(JUMP);
        until(() -> amanita.destroyed, 600);
        assertFalse(enemy.destroyed);
        // A delta of 0 demands a speed of exactly 3. The enemy still walks after the amanita's
        // body is destroyed.
        assertEquals(3f, Math.abs(enemy.velocity.x), 0f);
        playOn(enemy);

        // a BrokenBrick over the pit
        restartAt(16.4f, 0.39f);
        hold(RIGHT, 50);
        device.frames(120);
        for (Trap trap : device.creator().getTraps())
            if (trap instanceof BrokenBrick) assertTrue((Boolean) Device.field(trap, BrokenBrick.class, "destroyed"));
        assertFalse(cat().isDead());

        // On under the falling CircleEnemies to the exit. The bodies built after the bricks broke
        // take their pooled Body objects, which the broken bricks must leave alone: far behind
        // the cat the enemies are culled and stop.
        device.press(RIGHT[0], RIGHT[1]);
        until(() -> cat().isWin(), 400);
        device.release(RIGHT[0], RIGHT[1]);
        device.frames(200);
        Array<Enemy> fallen = device.spawnedEnemies();
        // Enemy positions are taken 200 frames after the win and again 60 frames later. Each must
        // be exactly equal, with delta 0, which holds only for culled enemies that have stopped.
        float[] x = new float[fallen.size];
        for (int i = 0; i < x.length; i++) x[i] = fallen.get(i).body.getPosition().x;
        device.frames(60);
        for (int i = 0; i < x.length; i++) assertEquals("culled", x[i], fallen.get(i).body.getPosition().x, 0f);
    }
}
