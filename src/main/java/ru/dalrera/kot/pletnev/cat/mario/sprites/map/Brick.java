/*
 * Breakable map tile that shatters when hit from below. The constructor tags its fixture with
 * BRICK_BIT and picks a particle effect for the current level. onHeadHit plays that effect and a
 * sound, scores 100 points and removes the brick from both collision and rendering.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.maps.MapObject;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Brick extends InteractiveTileObject {

    private ParticleEffect brickDestroy;

    public Brick(GameScreen screen, MapObject object) {
        super(screen, object);
        // Storing the brick as user data lets contact handling find this object and call
        // onHeadHit.
        fixture.setUserData(this);
        setCategoryFilter(CatMario.BRICK_BIT);
        // Levels 2 and 3 get their own debris effects; level 1 and any other value use the default
        // effect.
        if (CatMario.getLevelChoice() == 1) {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
        } else if (CatMario.getLevelChoice() == 2) {
            brickDestroy = CatMario.manager.get("particles/brick_night_destroy");
        } else if (CatMario.getLevelChoice() == 3) {
            brickDestroy = CatMario.manager.get("particles/brick_day_destroy");
        } else {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
        }
    }

    @Override
    public void onHeadHit() {
        Gdx.app.log("mLog", "Brick Collision");

        screen.addParticles(body.getPosition().x, body.getPosition().y, brickDestroy , 0.1f);

        CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
        Hud.addScore(100);

        // Moving the fixture to DESTROYED_BIT means filters that match BRICK_BIT no longer match
        // it.
        setCategoryFilter(CatMario.DESTROYED_BIT);
        // Clearing the map cell removes the brick's graphic from the tile layer.
        getCell().setTile(null);
    }
}
