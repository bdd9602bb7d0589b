/*
 * Checks the items in level 1's blocks. Each test restarts under one block, jumps to free what it
 * holds and follows it, then reads the HUD score or the cat's size. item asserts that exactly one
 * item exists and returns it. The coin floats above its block and is taken by jumping over the
 * block. The mushroom and star make the cat big. The amanita walks to the pipe and back and kills
 * the cat. Two items that meet turn away from each other.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** Level 1's blocks (y 0.80..0.96) hold, from x 3.76: coin, brick, mushroom, brick, star, amanita. */
public class ItemsTest extends GameTest {

    Item item() {
        // Fails when the block freed nothing, or when an earlier item is still in the list.
        assertEquals(1, device.items().size);
        return device.items().first();
    }

    /** Jumps under the block the cat stands under and follows what comes out to the right. */
    void freeAndFollow() {
        // Five frames let the cat settle after the restart before it jumps into the block.
        device.frames(5);
        tap(JUMP);
        device.frames(10);
        hold(RIGHT, 60);
    }

    @Test
    public void coinFromCoinBlockGives100() {
        openLevel(1);
        restartAt(3.76f, 0.39f);
        device.frames(5);
        tap(JUMP);
        device.frames(40);
        // Hitting the block brings the score to 150, and taking the coin adds 100 for 250.
        assertEquals(150, (int) Hud.score);
        Item coin = item();
        assertTrue(coin instanceof CoinItem);

        // The coin floats over the block: step back and jump over the block through it.
        stepBackAndJumpOver();
        assertTrue(coin.destroyed);
        assertEquals(250, (int) Hud.score);
    }

    @Test
    public void mushroomAndStarMakeCatBig() {
        openLevel(1);
        restartAt(4.4f, 0.39f);
        freeAndFollow();
        assertTrue(item().destroyed);
        assertTrue(cat().isBig());

        restartAt(5.04f, 0.39f);
        // A restart drops the size the mushroom gave.
        assertFalse(cat().isBig());
        freeAndFollow();
        assertTrue(item().destroyed);
        assertTrue(cat().isBig());
    }

    @Test
    public void amanitaTurnsAtPipeAndKillsCat() {
        openLevel(1);
        restartAt(5.36f, 0.39f);
        device.frames(5);
        tap(JUMP);
        device.frames(30);
        hold(LEFT, 40);  // out of its way; it walks right to the pipe and back
        Item amanita = item();
        assertTrue(amanita instanceof MushroomAmanita);
        // 160 frames give the amanita time to reach the pipe at 5.92 and come back to the cat.
        device.frames(160);
        assertTrue(amanita.velocity.x < 0);
        assertTrue(cat().isDead());
    }

    @Test
    public void itemsTurnOnEachOther() {
        openLevel(1);
        restartAt(5.04f, 0.39f);
        device.frames(5);
        tap(JUMP);
        device.frames(30);
        Item star = item();  // walks right to the pipe and back
        hold(LEFT, 20);
        device.frames(30);
        tap(JUMP);  // the mushroom walks right into it
        device.frames(5);
        // peek returns the newest item, the mushroom.
        Item mushroom = device.items().peek();
        float rightmost = 0;
        for (int i = 0; i < 90; i++) {
            device.frames(1);
            rightmost = Math.max(rightmost, mushroom.body.getPosition().x);
        }
        // After meeting, the mushroom walks left and the star walks right.
        assertTrue(mushroom.velocity.x < 0 && star.velocity.x > 0);
        assertTrue(rightmost < 5.5f);  // short of the pipe at 5.92
    }
}
