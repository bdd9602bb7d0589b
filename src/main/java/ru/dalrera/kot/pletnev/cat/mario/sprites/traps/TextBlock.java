/*
 * Runs a scripted finale block: a solid static box in the trap category that collides only with
 * the cat and, once trapHit is called, drives a timed sequence from update. The first hit declares
 * the game won and shows the first final text. The next second swaps to the broken texture with a
 * bump sound. After that, stateTime advances each frame while destroyed stays false, and each
 * whole second unlocks one one-shot step: show the second Hud text, clear it, then spawn a
 * different enemy just above and left of the block, with a second gameWin call midway. catHit only
 * plays a sound and hurts the player.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class TextBlock extends Trap {
    /**
     * Both regions load from the shared atlas as field initializers, which in Java run only after
     * the Trap constructor, and therefore defineTrap, has finished. region starts as the intact
     * texture and is swapped once to the broken one.
     */
    private TextureRegion regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("textBlock"));
    private TextureRegion regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("textBlockDown"));
    private TextureRegion region;
    private boolean trapHit;
    private boolean destroyed;
    /**
     * Seconds elapsed since the hit. It stays at zero until trapHit sets the flag, and every stage
     * threshold in update is compared against it.
     */
    private float stateTime;
    /**
     * Each stage flag records that the action for one one-second window has already run, so it
     * fires once even though update is called on every frame inside that window.
     */
    private boolean stage1;
    private boolean stage2;
    private boolean stage3;
    private boolean stage4;
    private boolean stage5;
    private boolean stage6;
    private boolean stage7;
    private boolean stage8;
    private boolean stage9;
    private boolean stage10;
    private boolean stage11;
    /**
     * Set on the first update after the hit, so the bump sound and texture swap happen once rather
     * than on every frame of the first second.
     */
    private boolean destroyedStart;

    public TextBlock(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        region = regionNoDestroy;
        setBounds(getX(), getY(), 0.16F, 0.16F);

        stateTime = 0;
        trapHit = false;
        destroyed = false;
        destroyedStart = false;
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    @Override
    public void trapHit() {
        // The guard stops repeated contacts during the sequence from re-triggering gameWin or
        // re-adding the first text. The flag also starts the timer in update.
        if (!trapHit) {
            screen.getPlayer().gameWin();
            trapHit = true;
            Hud.addFinalText1();
        }
    }

    @Override
    public void catHit() {
        // Gives feedback only: it plays the brick sound and reports a hit to the player, without
        // touching the timer or the stages.
        groundHit();
        screen.getPlayer().hitCat();
    }

    @Override
    public void trapEnd() {

    }

    private void groundHit() {
        CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
    }

    @Override
    protected void defineTrap() {
        BodyDef bdef = new BodyDef();
        // Centres the body horizontally on the map rectangle, with its width converted from pixels
        // by PPM, and 0.08 up, which is half of the 0.16 sprite height set in the constructor.
        bdef.position.set(getX() + rect.getWidth() / 2 / CatMario.PPM, getY() + 0.08F);
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
        // It is not a sensor, so it physically blocks what it touches.
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        if (!destroyed) {
            // Places the sprite's left edge half its width left of the body centre and its bottom
            // on the box's bottom edge, half the rectangle height below the centre.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - rect.getHeight() / 2 / CatMario.PPM);
            setRegion(region);
        }
        // During the first second after the hit only the timer runs, and the else branch takes
        // over once stateTime exceeds 1. While trapHit is false the else branch does nothing,
        // because stateTime is still 0.
        if (trapHit && stateTime < 1) {
            if (!destroyedStart) {
                destroyedStart = true;
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                region = regionDestroy;
            }
            stateTime += dt;
        } else {
            // After the hit, each further second triggers the next stage of the finale
            if (!destroyed && stateTime > 1) {
                // The nesting selects the deepest threshold stateTime has passed and runs only
                // that window's stage. For example, 3.4 passes 1, 2 and 3 but not 4, so it reaches
                // the CircleEnemy branch. A frame whose dt carries stateTime across a whole
                // window, say from 3.9 to 5.1, skips that window's stage (here the TurtleEnemy),
                // because earlier windows are never revisited.
                if (stateTime > 2) {
                    if (stateTime > 3) {
                        if (stateTime > 4) {
                            if (stateTime > 5) {
                                if (stateTime > 6) {
                                    if (stateTime > 7) {
                                        if (stateTime > 8) {
                                            if (stateTime > 9) {
                                                if (stateTime > 10) {
                                                    // Both last stages sit under the same check for more
                                                    // than 10 seconds. Between 10 and 11 the else branch
                                                    // spawns the TurtleSniperEnemy, and above 11 the
                                                    // BigCircleEnemy spawns once. Once both flags are
                                                    // set, no branch matches.
                                                    if (stateTime > 11 && !stage11) {
                                                        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                                        // Every spawn uses the same point, 16 over PPM left
                                                        // of and 16 over PPM above the body centre, which
                                                        // converts 16 map pixels to world units. A bump
                                                        // sound plays just before each spawn.
                                                        screen.spawnEnemy(new EnemyDef(new Vector2(
                                                                (body.getPosition().x - 16 / CatMario.PPM),
                                                                (body.getPosition().y + 16 / CatMario.PPM)),
                                                                BigCircleEnemy.class));
                                                        stage11 = true;
                                                    } else if (!stage10) {
                                                        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                                        screen.spawnEnemy(new EnemyDef(new Vector2(
                                                                (body.getPosition().x - 16 / CatMario.PPM),
                                                                (body.getPosition().y + 16 / CatMario.PPM)),
                                                                TurtleSniperEnemy.class));
                                                        stage10 = true;
                                                    }
                                                } else if (!stage9) {
                                                    CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                                    screen.spawnEnemy(new EnemyDef(new Vector2(
                                                            (body.getPosition().x - 16 / CatMario.PPM),
                                                            (body.getPosition().y + 16 / CatMario.PPM)),
                                                            FlyCircleEnemy.class));
                                                    stage9 = true;
                                                }
                                            } else if (!stage8) {
                                                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                                screen.spawnEnemy(new EnemyDef(new Vector2(
                                                        (body.getPosition().x - 16 / CatMario.PPM),
                                                        (body.getPosition().y + 16 / CatMario.PPM)),
                                                        CircleEnemyThorns.class));
                                                stage8 = true;
                                            }
                                        } else if (!stage7) {
                                            CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                            // This stage repeats the player's gameWin call already
                                            // made in trapHit, alongside spawning the cannon.
                                            screen.getPlayer().gameWin();
                                            screen.spawnEnemy(new EnemyDef(new Vector2(
                                                    (body.getPosition().x - 16 / CatMario.PPM),
                                                    (body.getPosition().y + 16 / CatMario.PPM)),
                                                    CannonEnemy.class));
                                            stage7 = true;
                                        }
                                    } else if (!stage6) {
                                        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                        screen.spawnEnemy(new EnemyDef(new Vector2(
                                                (body.getPosition().x - 16 / CatMario.PPM),
                                                (body.getPosition().y + 16 / CatMario.PPM)),
                                                SealHorizontalEnemy.class));
                                        stage6 = true;
                                    }
                                } else if (!stage5) {
                                    CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                    screen.spawnEnemy(new EnemyDef(new Vector2(
                                            (body.getPosition().x - 16 / CatMario.PPM),
                                            (body.getPosition().y + 16 / CatMario.PPM)),
                                            SealVerticalEnemy.class));
                                    stage5 = true;
                                }
                            } else if (!stage4) {
                                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                                screen.spawnEnemy(new EnemyDef(new Vector2(
                                        (body.getPosition().x - 16 / CatMario.PPM),
                                        (body.getPosition().y + 16 / CatMario.PPM)),
                                        TurtleEnemy.class));
                                stage4 = true;
                            }
                        } else if (!stage3) {
                            CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                            screen.spawnEnemy(new EnemyDef(new Vector2(
                                    (body.getPosition().x - 16 / CatMario.PPM),
                                    (body.getPosition().y + 16 / CatMario.PPM)),
                                    CircleEnemy.class));
                            stage3 = true;
                        }
                    } else if (!stage2) {
                        // Third window, 2 to 3 seconds: removes the final text that the previous
                        // window put up.
                        Hud.clearFinalText();
                        stage2 = true;
                    }
                } else if (!stage1){
                    // Second window, 1 to 2 seconds: shows the second final text.
                    Hud.addFinalText2();
                    stage1 = true;
                }
                // The timer advances only inside this branch while destroyed is false, so setting
                // destroyed would freeze the sequence at its current stage and also hide the
                // block.
                stateTime += dt;
            }
        }
    }
}
