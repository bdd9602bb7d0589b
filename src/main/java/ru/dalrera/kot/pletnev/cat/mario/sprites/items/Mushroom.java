/*
 * A GrowingItem drawn with the "mushroom" atlas region; all of its behaviour comes from
 * GrowingItem.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Walks out of a block and makes a small cat big.
 */
public class Mushroom extends GrowingItem {

    public Mushroom(GameScreen screen, float x, float y) {
        super(screen, x, y, "mushroom");
    }
}
