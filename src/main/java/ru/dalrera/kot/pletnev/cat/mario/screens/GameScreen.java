/*
 * Runs either a level or the main menu over a Tiled map with a Box2D world, picking the music and
 * map from CatMario's stored level choice in the constructor. Each frame, render calls update,
 * which builds at most one queued item and one queued enemy, polls the HUD buttons for the current
 * mode (play, paused or menu), steps physics, updates every sprite and switches off bodies far
 * from the player, then moves the camera after the cat. render then draws the map, sprites,
 * particle effects and HUD. After death or a win, once a delay has passed, it records progress in
 * CatMario's static state and replaces itself with a new screen. Spawn requests go through queues
 * and are drained at the start of update, before world.step runs.
 */
package ru.dalrera.kot.pletnev.cat.mario.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.concurrent.LinkedBlockingQueue;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyDrobling;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;
import ru.dalrera.kot.pletnev.cat.mario.tools.WorldContactListener;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class GameScreen implements Screen, InputProcessor {

    /**
     * Static, so each new GameScreen replaces the single cat that every reader of
     * GameScreen.player sees; getPlayer returns this same object.
     */
    public static Cat player;
    /**
     * Replaced by a fresh pool on every addParticles call.
     */
    private ParticleEffectPool particlePool;

    private CatMario game;
    /**
     * When true, input goes to the menu buttons, yet physics still steps each frame.
     */
    private boolean isMenu;
    /**
     * Set by the pause button or BACK during play; while true the world does not step and only the
     * pause-menu buttons are read.
     */
    private boolean isPaused;
    private FPSLogger fpsLogger;
    private OrthographicCamera gamecam;

    private Viewport gamePort;
    /**
     * Copied once from CatMario.getLevelChoice(); values 1 to 4 select both the music and the map.
     */
    private int level;
    public Music music;

    private Array<Item> items;
    /**
     * Requests are queued here and turned into Item objects one per update call, in FIFO order.
     */
    private LinkedBlockingQueue<ItemDef>  itemsToSpawn;

    public TmxMapLoader mapLoader;
    public TiledMap map;
    private OrthogonalTiledMapRenderer renderer;

    private World world;
    private Box2DDebugRenderer b2drender;
    private B2WorldCreator creator;

    /**
     * Horizontal impulse applied on each frame a direction button is held.
     */
    private float catSpeed;
    private float catJump;
    /**
     * Speed bound checked before each horizontal impulse.
     */
    private float maxCatSpeed;
    /**
     * Enemies created at runtime from queued definitions, kept apart from the map-built enemies
     * held by creator.
     */
    private Array<Enemy> enemiesSpawn;
    private LinkedBlockingQueue<EnemyDef>  enemiesToSpawn;

    public Hud mHud;

    /**
     * Live particle effects; render frees and removes each one once it completes.
     */
    private Array<ParticleEffectPool.PooledEffect> effects;

    public GameScreen(CatMario game, Boolean isMenu){
        this.game = game;
        this.isMenu = isMenu;

        // The ad view is touched only after at least one death has been counted; the flag passed
        // is whether this screen is the menu.
        if(CatMario.getDeads() >= 1){

            if (isMenu){
                CatMario.mAdService.showAdView(true);
            }
            else {
                CatMario.mAdService.showAdView(false);
            }
        }

        isPaused = false;

        fpsLogger = new FPSLogger();

        gamecam = new OrthographicCamera();
        // The view is 4 by 2.08 world units; with the map renderer's 0.01 unit scale that is 400
        // by 208 map pixels.
        gamePort = new FitViewport(4 , 2.08f , gamecam);

        level = CatMario.getLevelChoice();

        if(isMenu){
            music = CatMario.manager.get("music/mainMenu.ogg", Music.class);
            music.setLooping(true);
            music.play();
        }
        else{
            // Levels 1 and 4 share the main theme track.
            if(level == 1) {
                music = CatMario.manager.get("music/mainTheme.ogg", Music.class);
            }
            else if(level == 2) {
                music = CatMario.manager.get("music/level2.ogg", Music.class);
            }
            else if(level == 3) {
                music = CatMario.manager.get("music/level3.ogg", Music.class);
            }
            else if(level == 4){
                music = CatMario.manager.get("music/mainTheme.ogg", Music.class);
            }

            music.setLooping(true);
            music.play();
        }


        items = new Array<Item>();
        itemsToSpawn = new LinkedBlockingQueue<ItemDef>();

        mapLoader = new TmxMapLoader();
        if(level == 1) {
            map = mapLoader.load("maps/map1/map1.tmx");
        }
        else if(level == 2) {
            map = mapLoader.load("maps/map2/map2.tmx");
        }
        else if(level == 3) {
            map = mapLoader.load("maps/map3/map3.tmx");
        }
        else if(level == 4){
            map = mapLoader.load("maps/finalLevel/map5.tmx");
        }

        // A unit scale of 0.01 maps 100 map pixels to 1 world unit, matching the viewport's units.
        renderer = new OrthogonalTiledMapRenderer(map , 0.01f);

        // Centers the camera at (2, 1.04), so the view's lower-left corner sits on the map origin.
        gamecam.position.set(gamePort.getWorldWidth() / 2 , gamePort.getWorldHeight() / 2 , 0);

        // Gravity of -10 on y; the second argument lets resting bodies sleep.
        world = new World(new Vector2(0,-10) , true);
        b2drender = new Box2DDebugRenderer();

        // B2WorldCreator and Cat both receive this screen, so world and map are assigned before
        // either is built.
        creator = new B2WorldCreator(this);

        player = new Cat(this, isMenu);

        catSpeed = 0.1f;
        catJump = 4f;
        maxCatSpeed = 1.5f;

        world.setContactListener(new WorldContactListener());

        enemiesSpawn = new Array<Enemy>();
        enemiesToSpawn = new LinkedBlockingQueue<EnemyDef>();

        mHud = new Hud(isMenu);

        effects = new Array<ParticleEffectPool.PooledEffect>();
    }

    public void spawnItem(ItemDef idef){
        itemsToSpawn.add(idef);
    }

    /**
     * Handles at most one queued definition per call, so three requests made in one frame appear
     * over three frames; a definition whose type matches no branch is polled and dropped.
     */
    public void handleSpawningItems(){
        if(!itemsToSpawn.isEmpty()){
            ItemDef idef = itemsToSpawn.poll();
            // Class objects are compared with ==, so only the exact class matches, never a
            // subclass.
            if(idef.type == Mushroom.class){
                items.add(new Mushroom(this, idef.position.x, idef.position.y));
            }
            else if(idef.type == MushroomAmanita.class){
                items.add(new MushroomAmanita(this, idef.position.x, idef.position.y));
            }
            else if(idef.type == Star.class){
                items.add(new Star(this, idef.position.x, idef.position.y));
            }
            else if(idef.type == CoinItem.class){
                items.add(new CoinItem(this, idef.position.x, idef.position.y));
            }
            else if(idef.type == TurtleSniperBulletLeft.class){
                items.add(new TurtleSniperBulletLeft(this, idef.position.x, idef.position.y));
            }
            else if(idef.type == TurtleSniperBulletRight.class){
                items.add(new TurtleSniperBulletRight(this, idef.position.x, idef.position.y));
            }
        }
    }

    public void spawnEnemy(EnemyDef edef){
        enemiesToSpawn.add(edef);
    }

    /**
     * Same one-per-call draining as handleSpawningItems; unmatched enemy types are discarded.
     */
    public void handleSpawningEnemies(){
        if(!enemiesToSpawn.isEmpty()){
            EnemyDef edef = enemiesToSpawn.poll();

            if(edef.type == CircleEnemy.class){
                enemiesSpawn.add(new CircleEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == CircleEnemyDrobling.class){
                enemiesSpawn.add(new CircleEnemyDrobling(this, edef.position.x, edef.position.y));
            } else if (edef.type == SealVerticalEnemy.class){
                enemiesSpawn.add(new SealVerticalEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == SealHorizontalEnemy.class){
                enemiesSpawn.add(new SealHorizontalEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == BigCircleEnemy.class){
                enemiesSpawn.add(new BigCircleEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == CannonEnemy.class){
                enemiesSpawn.add(new CannonEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == CircleEnemyThorns.class){
                enemiesSpawn.add(new CircleEnemyThorns(this, edef.position.x, edef.position.y));
            } else if (edef.type == FlyCircleEnemy.class){
                enemiesSpawn.add(new FlyCircleEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == TurtleEnemy.class){
                enemiesSpawn.add(new TurtleEnemy(this, edef.position.x, edef.position.y));
            } else if (edef.type == TurtleSniperEnemy.class){
                enemiesSpawn.add(new TurtleSniperEnemy(this, edef.position.x, edef.position.y));
            }

        }
    }

    @Override
    public void show() {

    }

    /**
     * The speed bound is checked before the impulse, so the cat can pass maxCatSpeed by one
     * impulse's effect: at x velocity 1.5 the right check still passes and 0.1 more impulse is
     * added.
     */
    public void handleInput(float dt){
        if(mHud.isLeftPressed() && player.body.getLinearVelocity().x >= -maxCatSpeed){
            player.body.applyLinearImpulse(new Vector2(-catSpeed, 0) , player.body.getWorldCenter() , true);
        }

        if(mHud.isRightPressed() && player.body.getLinearVelocity().x <= maxCatSpeed){
            player.body.applyLinearImpulse(new Vector2(catSpeed , 0) , player.body.getWorldCenter() , true);
        }

        // A jump is allowed only when vertical velocity is exactly zero, as when resting on
        // ground.
        if(mHud.isJumpPressed() && player.body.getLinearVelocity().y == 0){
            CatMario.manager.get("sounds/jump.wav", Sound.class).play();

            // A big cat gets an impulse of 1 instead of catJump's 4.
            if(!player.isBig())
                player.body.applyLinearImpulse(new Vector2(0,catJump) , player.body.getWorldCenter() , true);
            else
                player.body.applyLinearImpulse(new Vector2(0,1f) , player.body.getWorldCenter() , true);

            // Both achievement calls run on every accepted jump.
            CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQAg");
            CatMario.sInGoogle.incrementAchievementGPGS("CgkIk6Ot_dsLEAIQAw");
            // Clearing the flag means each jump needs a new press rather than a held button.
            mHud.setJumpPressed(false);
        }

        if(mHud.isFallPressed()){
            player.fallCat();
            // Sets velocity directly, dropping any horizontal speed and leaving a slow downward
            // drift of 0.05.
            player.body.setLinearVelocity(new Vector2(0, -0.05f));

        }

        if(mHud.isPausePressed()){
            isPaused = true;
            mHud.setVisibleMenu(true);
        }

        // BACK pauses during play, resumes while paused, and exits the app from the menu.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            isPaused = true;
            mHud.setVisibleMenu(true);
        }

    }

    /**
     * Each check runs independently in one call, so a later check can still act after an earlier
     * one has set a new screen.
     */
    private void handleInputPaused(){

        if(mHud.isResumePress()){
            isPaused = false;
            mHud.setVisibleMenu(false);
        }

        // The new screen reads the same level choice in its constructor, so this restarts the
        // current level; render then disposes this screen because it is no longer current.
        if(mHud.isRestartPress()){
            // stop rewinds the track, so when a new screen fetches the same Music from the
            // manager, its play starts from the beginning.
            if(music.isPlaying()){
                music.stop();
            }
            isPaused = false;
            mHud.setVisibleMenu(true);
            game.setScreen(new GameScreen(game, false));
        }

        // Clears the per-level deaths, score and a 300 timer before returning to the menu.
        if(mHud.isMenuPress()){
            if(music.isPlaying()){
                music.stop();
            }
            CatMario.levelDeadsCount = 0;
            CatMario.setLevelScore(0);
            CatMario.setTime(300);
            game.setScreen(new GameScreen(game, true));
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            isPaused = false;
            mHud.setVisibleMenu(false);
        }
    }

    /**
     * Start uses CatMario.getLevel() as the choice, while each level button sets a fixed choice
     * from 1 to 4; setCatPos runs before the new screen builds its Cat.
     */
    private void handleInputMenu(){
        if(mHud.isStartBtPress()){
            if(music.isPlaying()){
                music.stop();
            }
            CatMario.setLevelChoice(CatMario.getLevel());
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        if(mHud.isLevel1BtPress()){
            if(music.isPlaying()){
                music.stop();
            }
            CatMario.setLevelChoice(1);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        if(mHud.isLevel2BtPress()){
            if(music.isPlaying()){
                music.stop();
            }
            CatMario.setLevelChoice(2);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        if(mHud.isLevel3BtPress()){
            if(music.isPlaying()){
                music.stop();
            }
            CatMario.setLevelChoice(3);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        if(mHud.isLevel4BtPress()){
            if(music.isPlaying()){
                music.stop();
            }
            CatMario.setLevelChoice(4);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            Gdx.app.exit();
        }

    }


    /**
     * When the player is dead or has won without pausing, the else branch runs too: physics keeps
     * stepping and menu buttons are polled, while handleInput and mHud.update are skipped. Every
     * step is a fixed 1/60 s with 6 velocity and 2 position iterations, whatever dt is.
     */
    public void update(float dt){
        handleSpawningItems();
        handleSpawningEnemies();

        // Read before the step and player.update, so culling uses the sprite x from the previous
        // frame.
        float playerX = player.getX();

        if(!isPaused && !isMenu && !player.isDead() && !player.isWin()) {
            handleInput(dt);
            mHud.update(dt);

            world.step(1 / 60f, 6, 2);
        }
        else{

            if(isPaused){
                handleInputPaused();
            }
            else {
                handleInputMenu();
                world.step(1 / 60f, 6, 2);
            }
        }

        // Runs after the step so the sprite follows the body's new position.
        player.update(dt);

        // Only bodies near the player are simulated
        for (Enemy enemy : creator.getEnemies()){
            if(!enemy.destroyed) {
                enemy.update(dt);
                if (enemy.destroyed) continue;
                // Bodies are simulated only inside a 6.4-unit window around the player, from
                // playerX - 3.36 to playerX + 3.04, which is wider than the 4-unit view. Destroyed
                // enemies, including one whose update just destroyed it, are skipped and keep
                // their last active flag.
                if ((enemy.getX() >= playerX + 3.04f) || (enemy.getX() < playerX - 3.36f)) {
                    enemy.body.setActive(false);
                } else {
                    enemy.body.setActive(true);
                }
            }
        }

        // Runtime-spawned enemies use the same 6.4-unit window as the map-built ones.
        for (Enemy enemy : enemiesSpawn){
            if(!enemy.destroyed) {
                enemy.update(dt);
                if (enemy.destroyed) continue;
                if ((enemy.getX() >= playerX + 3.04f) || (enemy.getX() < playerX - 3.36f)) {
                    enemy.body.setActive(false);
                } else {
                    enemy.body.setActive(true);
                }
            }
        }

        // Traps are never culled. A trap that destroyed its body leaves it null.
        for (Trap trap : creator.getTraps()){
            trap.update(dt);
            if (trap.body != null) trap.body.setActive(true);
        }


        // Items use the same window; an item destroyed during its own update keeps its last active
        // flag.
        for (Item item : items){
            if(!item.destroyed) {
                item.update(dt);
                if (item.destroyed) continue;
                if ((item.getX() >= playerX + 3.04f) || (item.getX() < playerX - 3.36f)) {
                    item.body.setActive(false);
                } else {
                    item.body.setActive(true);
                }
            }
        }

        // The camera freezes its x once the cat is dead or has won; y never changes after
        // construction.
        if(player.currentState != Cat.State.DEAD && !player.isWin())
            gamecam.position.x = player.body.getPosition().x;

        gamecam.update();
        // The map renderer must get the updated camera before render draws it.
        renderer.setView(gamecam);
    }

    /**
     * Drawing order sets layering: map, player, traps, items, particle effects, then enemies on
     * top, and the HUD last outside the batch.
     */
    @Override
    public void render(float delta) {
        update(delta);
        // A button polled in update may have replaced this screen; it is then done.
        if (game.getScreen() != this) {
            dispose();
            return;
        }

        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        renderer.render();
        game.batch.setProjectionMatrix(gamecam.combined);
        game.batch.begin();


        // The cat is not drawn while getFallPipeOk() is true.
        if(!player.getFallPipeOk())
            player.draw(game.batch);

        for (Trap trap : creator.getTraps()){
            trap.draw(game.batch);
        }

        for(Item item : items){
            item.draw(game.batch);
        }
        // Iterates backward so removeIndex does not shift an effect that has not been visited yet;
        // free returns the effect to its pool.
        for (int i = effects.size -1; i>= 0; --i ){
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            effect.draw(game.batch, delta);
            if (effect.isComplete()){
                effect.free();
                effects.removeIndex(i);
            }
        }
        for (Enemy enemy : creator.getEnemies())
            enemy.draw(game.batch);

        for (Enemy enemy : enemiesSpawn)
            enemy.draw(game.batch);


        game.batch.end();

        // Drawn after batch.end because the HUD does not draw through game.batch.
        mHud.draw();

        // FPSLogger logs at most about once per second.
        fpsLogger.log();

        // Dying at level choice 4 or above sends the player back to the menu with level 3
        // selected, without a game-over screen.
        if (gameOver()){
            // setDeads counts deaths for the whole game, while levelDeadsCount counts only the
            // current level.
            CatMario.setDeads();

            CatMario.levelDeadsCount++;


            if(CatMario.getLevelChoice() >= 4){
                CatMario.setLevelChoice(3);
                CatMario.setCatPos();
                game.setScreen(new GameScreen(game, true));
                dispose();
            }
            else {
                // dispose runs right after setScreen, so the win branch below cannot run in the
                // same frame.
                game.setScreen(new GameOverScreen(game));
                dispose();
            }


        } else if(levelWin()){
            // Best results are stored per level: a field is overwritten only when no record exists
            // or this run beats it.
            boolean isSigned = CatMario.sInGoogle.getSignedInGPGS();

            if(CatMario.getLevelChoice() == 1){

                // Deaths and time both 0 mark a level never finished; otherwise fewer deaths win,
                // e.g. a stored 3 replaced by this run's 1.
                if((CatMario.getLevel1Deaths() == 0 && CatMario.getLevel1Time() == 0 ) || CatMario.getLevel1Deaths() > CatMario.levelDeadsCount )
                {
                    CatMario.setLevel1Deaths(CatMario.levelDeadsCount);
                }

                // Elapsed time is 300 minus Hud.worldTimer, e.g. 220 left gives 80, which replaces
                // a stored 95.
                if(CatMario.getLevel1Time() == 0 || CatMario.getLevel1Time() > (300 - Hud.worldTimer))
                {
                    CatMario.setLevel1Time(300 - Hud.worldTimer);
                    if(isSigned) {
                        CatMario.sInGoogle.submitTimeLevel1GPGS(CatMario.getLevel1Time());
                    }
                }

                // Keeps the higher of the stored and current scores.
                if(CatMario.getLevel1Score()< Hud.score)
                    CatMario.setLevel1Score(Hud.score);
                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQEA");

            } else if(CatMario.getLevelChoice() == 2){

                if((CatMario.getLevel2Deaths() == 0 && CatMario.getLevel2Time() == 0 ) || CatMario.getLevel2Deaths() > CatMario.levelDeadsCount )
                    CatMario.setLevel2Deaths(CatMario.levelDeadsCount);

                if(CatMario.getLevel2Time() == 0 || CatMario.getLevel2Time() > (300 - Hud.worldTimer))
                {
                    CatMario.setLevel2Time(300 - Hud.worldTimer);
                    if(isSigned) {
                        CatMario.sInGoogle.submitTimeLevel2GPGS(CatMario.getLevel2Time());
                    }
                }

                if(CatMario.getLevel2Score()< Hud.score)
                    CatMario.setLevel2Score(Hud.score);
                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQEg");

            } else if(CatMario.getLevelChoice() == 3){

                if((CatMario.getLevel3Deaths() == 0 && CatMario.getLevel3Time() == 0 )|| CatMario.getLevel3Deaths() > CatMario.levelDeadsCount )
                    CatMario.setLevel3Deaths(CatMario.levelDeadsCount);

                if(CatMario.getLevel3Time() == 0 || CatMario.getLevel3Time() > (300 - Hud.worldTimer))
                {
                    CatMario.setLevel3Time(300 - Hud.worldTimer);
                    if(isSigned) {
                        CatMario.sInGoogle.submitTimeLevel3GPGS(CatMario.getLevel3Time());
                    }
                }

                if(CatMario.getLevel3Score()< Hud.score)
                    CatMario.setLevel3Score(Hud.score);
                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQFA");

            }
            // Reset before the next level so deaths do not carry over.
            CatMario.levelDeadsCount = 0;
            Gdx.app.log("mLog", "lvl: " + CatMario.getLevelChoice());

            // setLevel is called only when the finished level is not above getLevel() and
            // getLevel() is still below the next threshold; finishing level 3 also submits total
            // deaths and the sum of the three best times.
            if(CatMario.getLevelChoice() <= CatMario.getLevel()){

                if(CatMario.getLevelChoice() == 1 && CatMario.getLevel() < 2) {
                    CatMario.setLevel();
                    if(isSigned) {
                        CatMario.sInGoogle.submitTimeLevel1GPGS(CatMario.getLevel1Time());
                    }
                } else if(CatMario.getLevelChoice() == 2 && CatMario.getLevel() < 3) {
                    CatMario.setLevel();
                    if(isSigned) {
                        CatMario.sInGoogle.submitTimeLevel2GPGS(CatMario.getLevel2Time());
                    }
                } else if(CatMario.getLevelChoice() == 3 && CatMario.getLevel() < 4) {
                    CatMario.setLevel();
                    if(isSigned) {
                        CatMario.sInGoogle.submitDeathsGPGS(CatMario.getDeads());
                        CatMario.sInGoogle.submitTimeLevel3GPGS(CatMario.getLevel3Time());
                        CatMario.sInGoogle.submitTimeGPGS(CatMario.getLevel1Time() + CatMario.getLevel2Time() + CatMario.getLevel3Time());
                    }
                } else if(CatMario.getLevelChoice() == 4 && CatMario.getLevel() < 5) {
                }
            }



            // The menu's next choice becomes getLevel() after any setLevel call above.
            CatMario.setLevelChoice(CatMario.getLevel());
            Gdx.app.log("mLog", "lvl: " + CatMario.getLevelChoice());

            // World score is updated and submitted, then the level score and 300 timer are reset
            // for the next run.
            CatMario.setWorldScore();
            if(isSigned) {
                CatMario.sInGoogle.submitScoreGPGS(CatMario.getWorldScore());
            }
            CatMario.setLevelScore(0);
            CatMario.setTime(300);

            // Every win returns to the menu; dispose then frees this screen's resources.
            game.setScreen(new GameScreen(game, true));
            dispose();

        }

    }

    @Override
    public void resize(int width, int height) {
        // Both the game viewport and the HUD must follow the window size.
        gamePort.update(width , height);
        mHud.resize(width , height);

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    /**
     * Music is not disposed here; it belongs to CatMario.manager.
     */
    @Override
    public void dispose() {
        renderer.dispose();
        b2drender.dispose();
        world.dispose();
        map.dispose();
        mHud.dispose();
    }

    /**
     * True only after the cat has spent more than 3 seconds in the DEAD state, which gives time
     * for a death animation before render switches screens.
     */
    public boolean gameOver(){
        if(player.currentState == Cat.State.DEAD && player.getStateTimer() > 3)
            return true;
        return false;
    }

    /**
     * True only after more than 7 seconds in the WIN state.
     */
    public boolean levelWin() {
        if (player.currentState == Cat.State.WIN && player.getStateTimer() > 7)
            return true;
        return false;
    }

    public World getWorld(){
        return world;
    }

    public TiledMap getMap(){
        return map;
    }

    /**
     * Each call builds a pool with initial capacity 1 and maximum 2 from the given effect and
     * takes one effect from it. The scale factor is v/100, so v of 50 halves the effect. The
     * effect stays in effects until render sees it complete.
     */
    public void addParticles(float x, float y, ParticleEffect particleEffect, float v) {

        particleEffect.setEmittersCleanUpBlendFunction(true);

        particlePool = new ParticleEffectPool(particleEffect, 1, 2);

        ParticleEffectPool.PooledEffect effect = particlePool.obtain();


        effect.scaleEffect(v/100f);

        effect.setPosition(x, y);

        effects.add(effect);
    }

    public Cat getPlayer(){
        return player;

    }

    /**
     * These InputProcessor callbacks all return false, so no event is marked handled; keyDown only
     * writes a log line.
     */
    @Override
    public boolean keyDown(int keycode) {
        Gdx.app.log("mLog" , "ok");
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
