/*
 * Question-style map block that pays out once and then only bumps. The constructor tags its
 * fixture with COIN_BIT and looks up the shared tile set. onHeadHit tells a fresh block from a
 * spent one by its current tile id. A fresh block spawns whatever its map properties request, adds
 * 150 points and swaps to the blank tile for the current level. A spent block just plays a bump
 * sound.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Coin extends InteractiveTileObject{

    /**
     * This is static, so every Coin shares one reference, and each constructor call sets it again
     * from its own map.
     */
    private static TiledMapTileSet tileSet;
    /**
     * Tile ids of the emptied block for levels 1, 2 and 3. The same ids are used to set the tile
     * and to recognise a spent block.
     */
    private final int BLANK_COIN = 28;
    private final int BLANK_COIN2 = 70;
    private final int BLANK_COIN3 = 136;

    public Coin(GameScreen screen, MapObject object) {
        super(screen, object);
        tileSet = map.getTileSets().getTileSet("tileset_gutter");
        fixture.setUserData(this);
        setCategoryFilter(CatMario.COIN_BIT);
    }

    @Override
    public void onHeadHit() {
        Gdx.app.log("mLog", "Coin Collision");
        // A block counts as spent once its tile has been set to one of the blank ids. For example,
        // on level 2 the first hit sets tile 70, and the next hit matches BLANK_COIN2 and takes
        // the bump branch.
        if (getCell().getTile().getId() != BLANK_COIN && getCell().getTile().getId() != BLANK_COIN2 && getCell().getTile().getId() != BLANK_COIN3) {
            // Each property is checked on its own, so one block with several keys spawns several
            // things at once, each with its own sound.
            if (object.getProperties().containsKey("mushroom")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                // Items spawn 0.16 above the block's centre so they start on top of it.
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), Mushroom.class));
            }
            if (object.getProperties().containsKey("mushroom_amanita")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), MushroomAmanita.class));
            }
            if (object.getProperties().containsKey("star")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), Star.class));
            }
            if (object.getProperties().containsKey("enemy_circle")) {
                CatMario.manager.get("sounds/kick.wav", Sound.class).play();
                // An enemy spawns 0.18 above the block, slightly higher than items, and plays the
                // kick sound instead.
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.18f), CircleEnemy.class));
            }
            if (object.getProperties().containsKey("coin")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), CoinItem.class));
            }

            // Score is added on every first hit, even when no property matches and nothing spawns.
            Hud.addScore(150);
            // Any level number other than 2 or 3 falls back to level 1's blank tile.
            if (CatMario.getLevelChoice() == 1) {
                getCell().setTile(tileSet.getTile(BLANK_COIN));
            } else if (CatMario.getLevelChoice() == 2) {
                getCell().setTile(tileSet.getTile(BLANK_COIN2));
            } else if (CatMario.getLevelChoice() == 3) {
                getCell().setTile(tileSet.getTile(BLANK_COIN3));
            } else {
                getCell().setTile(tileSet.getTile(BLANK_COIN));
            }
        } else {
            CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        }
    }
}
