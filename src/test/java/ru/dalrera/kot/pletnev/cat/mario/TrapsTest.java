/*
 * Places the cat at fixed points of levels 1 to 3 and checks what each trap does to it. The traps
 * are the thorn, the cloud, the broken brick, the falling platform, the enemy and seal spawners,
 * the moving platforms, the pipes and the Flag checkpoint. The helpers find a trap by class in the
 * level's world creator and tell a sprite's look by its atlas region. They also step frames before
 * reading the cat's body position, and jump from a set point while pushing right.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameOverScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.BrokenBrick;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.CloudEvil;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.DownPlatform;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.PipeTrap;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Thorn;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** Each trap does what its comment says when the cat meets it. */
public class TrapsTest extends GameTest {

    /**
     * Returns the first trap of that class in the current level's creator. When the level has
     * none, the test fails with the class name.
     */
    private <T extends Trap> T trap(Class<T> type) {
        for (Trap trap : device.creator().getTraps())
            if (type.isInstance(trap)) return type.cast(trap);
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * A sprite counts as showing a region when its top-left texture coordinates equal the
     * region's; width and height are not compared.
     */
    private static boolean looks(Sprite sprite, String region) {
        TextureRegion r = CatMario.getAtlas().findRegion(region);
        return sprite.getU() == r.getU() && sprite.getV() == r.getV();
    }

    /**
     * Steps the frames, then returns the cat body's position; cat(0) only reads it. libGDX hands
     * back the same vector on every getPosition call, so copy it with cpy() to compare across
     * frames.
     */
    private Vector2 cat(int frames) {
        device.frames(frames);
        return cat().body.getPosition();
    }

    /** Restarts at x and jumps, pushing right for the given frames; 7 frames land it ~0.4 on. */
    private void jumpRight(float x, int push) {
        restartAt(x, 0.39f);
        device.press(JUMP[0], JUMP[1]);
        device.frames(1);
        device.release(JUMP[0], JUMP[1]);
        // Right is held for push frames after the jump starts, so push sets how far the jump
        // carries; the 50 frames after it let the cat land and settle.
        hold(RIGHT, push);
        device.frames(50);
    }

    private boolean fallShown() {
        // An actor drawn rotated by -90 on the stage is taken as the sign that the FALL control is
        // offered.
        return device.show().contains("rotated -90");
    }

    private void openFromMenu(int level) {
        tap(PAUSE);
        tap(MENU);
        device.frames(1);
        openLevel(level);
    }

    @Test
    public void thornShowsAndKills() {
        openLevel(1);
        restartAt(9.0f, 0.39f);
        Thorn thorn = trap(Thorn.class);
        // drawn only once hit
        assertEquals(false, Device.field(thorn, Thorn.class, "trapHit"));
        // Twenty frames of walking right from 9.0 reach the thorn, which sets trapHit and kills
        // the cat.
        hold(RIGHT, 20);
        assertEquals(true, Device.field(thorn, Thorn.class, "trapHit"));
        assertTrue(cat().isDead());
    }

    @Test
    public void cloudTurnsEvilAndKillsOnlyWhenJumpedInto() {
        openLevel(1);
        restartAt(14.7f, 0.39f);
        hold(RIGHT, 50);
        assertTrue(cat(0).x > 15.5f);
        assertFalse(cat().isDead());
        assertTrue(looks(trap(CloudEvil.class), "cloud"));

        // Jumping from 15.1 into the cloud kills the cat, which is below 0.8 after ten frames, and
        // the cloud switches to its evil region.
        restartAt(15.1f, 0.39f);
        tap(JUMP);
        assertTrue(cat(10).y < 0.8f);
        assertTrue(cat().isDead());
        assertTrue(looks(trap(CloudEvil.class), "cloud_evil"));
    }

    @Test
    public void brokenBrickCracksThenBreaksUnderTheCat() {
        openLevel(1);
        // on the first of the two bricks bridging the pit
        restartAt(16.88f, 0.39f);
        BrokenBrick brick = trap(BrokenBrick.class);
        // Seventy frames standing on the brick leave the cat at 0.39 and the brick cracked but
        // still solid.
        assertEquals(0.39f, cat(70).y, 0.02f);
        assertTrue(looks(brick, "broken_brick2"));
        assertNotNull(brick.body);
        // Twenty frames later the brick's body is null, and the cat falls below 0 and dies.
        device.frames(20);
        assertNull(brick.body);
        assertTrue(cat(60).y < 0);
        assertTrue(cat().isDead());
    }

    @Test
    public void downPlatformFallsOnTheCatWalkingUnder() {
        openLevel(2);
        restartAt(7.5f, 0.39f);
        DownPlatform platform = trap(DownPlatform.class);
        float top = platform.body.getPosition().y;
        // Thirty frames walking right bring the cat under the platform; ten more let the platform
        // drop over 0.5 onto it.
        hold(RIGHT, 30);
        device.frames(10);
        assertTrue(platform.body.getPosition().y < top - 0.5f);
        assertTrue(cat().isDead());
    }

    @Test
    public void enemiesAppearAboveTheCatWalkingUnder() {
        openLevel(1);
        restartAt(20.5f, 0.39f);
        // The level 1 trap releases two CircleEnemies, both above 1.2.
        hold(RIGHT, 24);
        Array<Enemy> spawned = device.spawnedEnemies();
        assertEquals(2, spawned.size);
        for (Enemy enemy : spawned) {
            assertEquals(CircleEnemy.class, enemy.getClass());
            assertTrue(enemy.body.getPosition().y > 1.2f);
        }

        openFromMenu(3);
        restartAt(8.0f, 0.39f);
        hold(RIGHT, 25);
        spawned = device.spawnedEnemies();
        assertEquals(1, spawned.size);
        assertEquals(BigCircleEnemy.class, spawned.first().getClass());
        assertTrue(spawned.first().body.getPosition().y > 1.2f);
    }

    /** Walks the cat into a level 2 seal trap from x and checks the seal it released killed it. */
    private void sealKillsTheCatWalkingIn(float x, Class<? extends Enemy> seal) {
        openLevel(2);
        restartAt(x, 0.39f);
        hold(RIGHT, 40);
        assertEquals(seal, device.spawnedEnemies().first().getClass());
        assertTrue(cat().isDead());
    }

    @Test
    public void aSealShootsLeftAtTheCatWalkingIn() {
        sealKillsTheCatWalkingIn(11.7f, SealHorizontalEnemy.class);
    }

    @Test
    public void aSealRisesUnderTheCatWalkingIn() {
        sealKillsTheCatWalkingIn(19.2f, SealVerticalEnemy.class);
    }

    @Test
    public void movingPlatformsCarryTheCat() {
        openLevel(2);
        // the one moving back and forth, 0.64..0.80 high
        jumpRight(14.9f, 11);
        // Landed at 0.87, the cat is carried more than 0.1 right within 20 frames, then more than
        // 0.2 left within the next 40, still at 0.87.
        float x = cat(0).x;
        assertEquals(0.87f, cat(0).y, 0.02f);
        assertTrue(cat(20).x > x + 0.1f);
        x = cat(0).x;
        assertTrue(cat(40).x < x - 0.2f);
        assertEquals(0.87f, cat(0).y, 0.02f);

        // the one moving up and down
        openFromMenu(3);
        jumpRight(13.7f, 6);
        // it lands on the way up; the platform turns at its top (centre 1.24) and goes down
        Vector2 on = cat(0).cpy();
        float top = cat(14).y;
        assertTrue(top > on.y + 0.1f);
        assertTrue(cat(40).y < top - 0.3f);
        // x stays within 0.01 of where the cat landed, so this platform carries it only up and
        // down.
        assertEquals(on.x, cat(0).x, 0.01f);
    }

    @Test
    public void pipeTrapFliesUpAndTheCatDiesBelowTheMap() {
        openLevel(2);
        assertFalse(fallShown());
        jumpRight(21.2f, 7);
        assertEquals(0.69f, cat(0).y, 0.02f);
        assertTrue(fallShown());
        PipeTrap pipe = trap(PipeTrap.class);
        // The pipe's height before the cat goes in, to show afterwards that it rose more than 1.
        float pipeY = pipe.body.getPosition().y;
        hold(FALL, 10);
        // Holding FALL on the pipe sets getFallPipeOk; the cat then sinks below 0 and dies while
        // the pipe rises.
        assertTrue(cat().getFallPipeOk());
        assertTrue(cat(60).y < 0);
        assertTrue(cat().isDead());
        assertTrue(pipe.body.getPosition().y > pipeY + 1);
    }

    @Test
    public void pipeLevelLeadsDownToTheWin() {
        openLevel(2);
        // Unlike the pipe at 21.2, the one at 23.12 leads down to a win, not a death.
        jumpRight(23.12f, 7);
        assertEquals(0.69f, cat(0).y, 0.02f);
        assertTrue(fallShown());
        hold(FALL, 10);
        device.frames(60);
        assertTrue(cat().isWin());
        assertFalse(cat().isDead());
    }

    @Test
    public void flagSavesTheCheckpointAndADeathRestartsThere() {
        openLevel(1);
        restartAt(12.9f, 0.39f);
        // 130 frames standing, then 20 walking right, take the cat past the Flag. The saved x
        // becomes 13.12, and CatMario's saved time equals the Hud timer, already below 300.
        device.frames(130);
        hold(RIGHT, 20);
        int time = Hud.worldTimer;
        assertTrue(time < 300);
        assertEquals(13.12f, CatMario.getSavePositionX(), 0.001f);
        assertEquals(time, CatMario.getTime());

        // run on and jump into the evil cloud
        device.press(RIGHT[0], RIGHT[1]);
        while (cat().body.getPosition().x < 14.95f && !cat().isDead()) device.frames(1);
        tap(JUMP);
        device.release(RIGHT[0], RIGHT[1]);
        // Within 200 frames the death leads to the game-over screen. Start there puts the cat back
        // at 13.12 with the timer saved at the Flag.
        device.frames(200);
        assertTrue(device.screen() instanceof GameOverScreen);
        tap(START);
        device.frames(1);
        assertEquals(13.12f, cat(0).x, 0.01f);
        assertEquals(time, (int) Hud.worldTimer);
    }
}
