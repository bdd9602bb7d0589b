/*
 * Holds the spawn point and class of an item to create later. The Vector2 is kept as given, not
 * copied.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;

/**
 * A queued request to spawn an item of the given class at a position in world units.
 */
public class ItemDef {
    public Vector2 position;
    public Class<?> type;

    public ItemDef(Vector2 position, Class<?> type) {
        this.position = position;
        this.type = type;
    }
}
