/*
 * A GrowingItem drawn with the "star" region; an enemy's hitByItem can tell it from Mushroom only
 * by its class.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Walks out of a block like Mushroom, with its own look. Makes a small cat big.
 */
public class Star extends GrowingItem {

    public Star(GameScreen screen, float x, float y) {
        super(screen, x, y, "star");
    }
}
