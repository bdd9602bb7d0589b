/*
 * Checks level 1's row of blocks through GameTest's helpers. Each test opens the level, restarts
 * the cat under a block, presses buttons frame by frame, then reads the score, the tile ids in map
 * layer 1 and the spawned items or enemies. jump returns the highest point of the cat's centre. A
 * peak under 0.8 means the row stopped the head, and one above 1.1 means the cat passed through.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** Level 1's coin blocks, bricks and invisible block, met from below (row y 0.80..0.96). */
public class BlocksTest extends GameTest {

    /** The tile level 1 draws in the block row at world x, null once a brick is broken. */
    private TiledMapTile tile(float x) {
        // The same layer index as InteractiveTileObject.getCell.
        TiledMapTileLayer layer = (TiledMapTileLayer) gameScreen().getMap().getLayers().get(1);
        // Row 5 is the block row: 0.80 × 100 / 16 = 5. Example: x 3.76 gives 376 / 16 = 23.5, cast
        // down to column 23.
        return layer.getCell((int) (x * 100 / 16), 5).getTile();
    }

    /** Taps jump and returns the highest the cat's centre rose (1.16 when nothing stops it). */
    private float jump(int frames) {
        tap(JUMP);
        float top = 0;
        for (int i = 0; i < frames; i++) {
            device.frames(1);
            top = Math.max(top, cat().body.getPosition().y);
        }
        return top;
    }

    @Test
    public void coinBlockGivesWhatItsPropertySaysOnce() {
        openLevel(1);
        restartAt(3.76f, 0.39f);
        // A head stopped at the row's 0.80 bottom keeps the centre under 0.8.
        assertTrue(jump(50) < 0.8f);
        assertEquals(CoinItem.class, device.items().first().getClass());
        assertEquals(150, (int) Hud.score);
        // A used coin block shows tile id 28, the same id the invisible block shows once hit.
        assertEquals(28, tile(3.76f).getId());
        // a spent block only bumps
        assertTrue(jump(50) < 0.8f);
        assertEquals(150, (int) Hud.score);
        assertEquals(1, device.items().size);

        // the amanita and the enemy kill the cat, so they come last and are looked at at once
        float[] x = {4.40f, 5.04f, 5.68f, 5.36f};
        Class<?>[] gives = {Mushroom.class, Star.class, CircleEnemy.class, MushroomAmanita.class};
        for (int i = 0; i < x.length; i++) {
            restartAt(x[i], 0.39f);
            // 12 frames are enough for the head to hit the block; the results are read right away.
            jump(12);
            // Enemies and items are counted in different lists, so the list is chosen by the
            // expected class.
            Array<?> got = gives[i] == CircleEnemy.class ? device.spawnedEnemies() : device.items();
            assertEquals(1, got.size);
            assertEquals(gives[i], got.first().getClass());
            // These blocks add no score: 150 is still the total from the first coin block after
            // each restartAt.
            assertEquals(150, (int) Hud.score);
        }
    }

    @Test
    public void headHitBreaksBrickForHundred() {
        openLevel(1);
        restartAt(4.72f, 0.39f);
        // The brick stops the head, adds 100 and clears its tile.
        assertTrue(jump(50) < 0.8f);
        assertEquals(100, (int) Hud.score);
        assertNull(tile(4.72f));
        // what is left of the brick lets the cat through
        assertTrue(jump(50) > 1.1f);
        assertEquals(100, (int) Hud.score);
    }

    @Test
    public void onlyBigCatBreaksBrickByTouchingIt() {
        openLevel(1);
        // a small cat's body grazes the brick's corner, its head misses it
        restartAt(4.575f, 0.39f);
        jump(50);
        assertNotNull(tile(4.72f));
        assertEquals(0, (int) Hud.score);

        // the mushroom of the block left of the brick comes back to the cat
        restartAt(4.40f, 0.39f);
        jump(120);
        hold(RIGHT, 10);
        device.frames(150);
        assertTrue(cat().isBig());
        float x = cat().body.getPosition().x;
        // the big cat's head passes between the blocks, its body meets the brick's corner
        assertEquals(4.55f, x, 0.03f);
        jump(50);
        assertNull(tile(4.72f));
        assertEquals(250, (int) Hud.score);
    }

    @Test
    public void invisibleBlockShowsAndStopsTheCatWhenHitFromBelow() {
        openLevel(1);
        restartAt(18.96f, 0.39f);
        // Id 5 before the hit, 28 after it.
        assertEquals(5, tile(18.96f).getId());
        assertTrue(jump(50) < 0.8f);
        assertEquals(28, tile(18.96f).getId());
        device.frames(10);
        // solid from above too: a jump from the left lands the cat on it
        hold(LEFT, 12);
        device.frames(40);
        device.press(JUMP[0], JUMP[1]);
        device.frames(1);
        device.release(JUMP[0], JUMP[1]);
        hold(RIGHT, 6);
        device.frames(60);
        // The top of the row is 0.96, plus the small radius 0.07, gives a resting centre of about
        // 1.03, within 0.02 of 1.04.
        assertEquals(1.04f, cat().body.getPosition().y, 0.02f);
    }
}
