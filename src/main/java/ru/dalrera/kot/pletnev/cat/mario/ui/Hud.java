/*
 * Builds and runs the on-screen layer drawn over the game: touch controls, a world/score/timer
 * bar, a pause overlay, and the main menu with its level select, all as scene2d actors on one
 * Stage. The constructor reads progress values from CatMario, creates every widget, then puts
 * either the menu set or the in-game set on the stage depending on its flag. Touch listeners only
 * swap button images and raise boolean flags; the owning screen polls the is...Press getters each
 * frame and calls setVisibleMenu to switch between play and pause. Static fields and static
 * methods let other code add score, floating score text and end-of-game text to the most recently
 * built Hud without holding a reference. Each frame the owner calls update(dt) for the countdown
 * and draw() to render and advance actions.
 */
package ru.dalrera.kot.pletnev.cat.mario.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Disposable so the owner can free the Stage this instance created; the static members outlive any
 * instance and are overwritten by the next constructor.
 */
public class Hud implements Disposable {

    /**
     * Seconds left on the level countdown, seeded from CatMario.getTime() and lowered by update();
     * static so other code can read it while a Hud exists.
     */
    public static Integer worldTimer;
    /**
     * Accumulates frame deltas between countdown ticks and is reset to 0 on each tick, so any time
     * past a full second is dropped.
     */
    private float timeCount;
    /**
     * Running level score that addScore adds to. It is static and boxed, so calling addScore
     * before any Hud has been built meets a null.
     */
    public static Integer score;
    /**
     * Left, right, jump and fall stay true from touch down to touch up. pausePressed is set on
     * release and cleared only by setVisibleMenu(true).
     */
    private boolean leftPressed, rightPressed, jumpPressed, fallPressed, pausePressed;
    /**
     * Latched release flags. resumePress, restartPress and menuPress are cleared by
     * setVisibleMenu(false); nothing in this class clears the start and level flags, so once set
     * they stay true for the life of this instance.
     */
    private boolean resumePress,restartPress, menuPress, startBtPress, level1BtPress, level2BtPress, level3BtPress, level4BtPress;
    /**
     * Decides in the constructor whether the menu actors or the game actors go on the stage.
     */
    private boolean isMenu;

    /**
     * Snapshot values read in the constructor for the menu labels; the labels are not refreshed
     * afterwards.
     */
    public static Integer worldDeadsCount;
    public static Integer worldScore;
    /**
     * Static so addScore can reach the label of the latest Hud; addFinalText2 reassigns scoreLabel
     * to its own label.
     */
    public static Label scoreLabel, timeCountLabel;
    /**
     * Created only by addFinalText2 and kept across later Huds, so setVisibleMenu checks it for
     * null and clearFinalText relies on it.
     */
    public static Table tableTextBlock;
    private Label scoreLevel4;

    /**
     * World caption built from the level choice, e.g. level choice 2 gives "2-1".
     */
    private static String worldName;
    /**
     * Base button size of 48 units; most widget sizes and offsets below are multiples or fractions
     * of it, and the static final-text helpers reuse it.
     */
    private static float width;
    private static float height;

    /**
     * Shared CatMario fonts. setScale changes the font object itself, so the scale applies to
     * every label that uses the font anywhere in the game.
     */
    private static BitmapFont fontAnim, fontLevelLabel;

    private OrthographicCamera cam;
    /**
     * FitViewport keeps the V_WIDTH by V_HEIGHT world and letterboxes it; resize() feeds it the
     * window size.
     */
    private Viewport viewport;
    /**
     * Static and replaced by each new Hud. The static helpers add actors to whichever stage was
     * built last; dispose() releases this Hud's own, which a newer Hud may have replaced.
     */
    private static Stage stage;
    private Stage ownStage;

    private Image leftImg, rightImg, jumpImg, fallImg, pauseImg;

    private Table tableHud;
    private Image btResume, btMenu, btRestart, pauseBg;
    private Table tablePaused;
    private Table tableMainMenu;
    private Image deadIconMenu, deadIconPause;
    private Image btStart;
    private Image cupBt, achiveBt;
    private Label scoreLevel1, deadLevel1, timeLevel1;
    private Image level1;
    private Label scoreLevel2, deadLevel2, timeLevel2;
    private Image level2;
    private Label scoreLevel3, deadLevel3, timeLevel3;
    private Image level3;
    private Image level4;
    /**
     * Static so addFinalText1 and clearFinalText can resize and show it; each new Hud replaces it.
     */
    private static Image pause_screen;

    /**
     * Hold only the newest floating score; earlier ones keep running their own actions on the
     * stage until they remove themselves.
     */
    private static Label scoreAnimLabel;
    private static Container<Label> container;

    /**
     * The stage is built and assigned first because every widget below is added to it, and the
     * static helpers use it. Every widget is created whatever the flag, but only one set is added
     * at the end.
     */
    public Hud(Boolean isMenu) {
        this.isMenu = isMenu;
        cam = new OrthographicCamera();
        viewport = new FitViewport(CatMario.V_WIDTH, CatMario.V_HEIGHT, cam);
        stage = new Stage(viewport, CatMario.batch);
        ownStage = stage;
        // Replaces any earlier input processor, so only the newest Hud's buttons receive touches.
        Gdx.input.setInputProcessor(stage);

        width = 48;
        height = 48;
        timeCount = 0;
        // Values are read once here; every label built from them shows this snapshot.
        worldDeadsCount = CatMario.getDeads();
        score = CatMario.getLevelScore();
        worldScore = CatMario.getWorldScore();
        worldTimer = CatMario.getTime();
        worldName = CatMario.getLevelChoice() + "-1";
        fontAnim = CatMario.fontAnimScore;
        // Scale 0.2, combined with the container scale of 3 in addScoreAnimation, draws the
        // floating score at an effective 0.6.
        fontAnim.getData().setScale(0.2f);
        fontLevelLabel = CatMario.fontLevelLabel;
        fontLevelLabel.getData().setScale(0.4f);

        // The arrow buttons share one region and get their direction from rotation about the
        // default origin, the bottom-left corner. Rotating 180 puts the image below and left of
        // its position: at (60, 48) it covers x 12..60 and y 0..48, right beside the right button
        // at x 60..108.
        leftImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        leftImg.setRotation(180);
        leftImg.setSize(width, height);
        leftImg.setPosition(width * 1.25f, height);
        // Returning true from touchDown claims the touch so that touchUp is delivered to this
        // listener; the flag is therefore true exactly while the finger is down.
        leftImg.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leftPressed = true;
                leftImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftPressed = false;
                leftImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });

        rightImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        rightImg.setSize(width, height);
        rightImg.setPosition(width * 1.25f, 0);
        rightImg.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                rightPressed = true;
                rightImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rightPressed = false;
                rightImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });

        // Rotated 90 about its bottom-left corner, the image extends left of its position: at x
        // V_WIDTH-24 it covers V_WIDTH-72..V_WIDTH-24 and y 0..48.
        jumpImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        jumpImg.setRotation(90);
        jumpImg.setSize(width, height);
        jumpImg.setPosition(CatMario.V_WIDTH - (width / 2f), 0);
        jumpImg.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                jumpPressed = true;
                jumpImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                jumpPressed = false;
                jumpImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));

            }
        });

        // Rotated -90, the image extends below its position, so at y 96 it covers y 48..96 in the
        // same column as the jump button, sitting directly on top of it.
        fallImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        fallImg.setRotation(-90);
        fallImg.setSize(width, height);
        fallImg.setPosition(CatMario.V_WIDTH - (width * 1.5f), height * 2f);
        fallImg.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                fallPressed = true;
                fallImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The sound plays on release, before the flag clears.
                CatMario.manager.get("sounds/pipeFly.wav", Sound.class).play();
                fallPressed = false;
                fallImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });
        // Starts hidden. Only setVisibleFall shows it, and setVisibleMenu(false) does not bring it
        // back after a pause.
        fallImg.setVisible(false);

        pauseImg = new Image(CatMario.getAtlas().findRegion("bt_pause"));
        pauseImg.setSize(width / 2f, height / 2f);
        pauseImg.setPosition(CatMario.V_WIDTH - (width / 2f), CatMario.V_HEIGHT - (height / 2f));
        pauseImg.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pauseImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_pause_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/pause.wav", Sound.class).play();
                pauseImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_pause")));
                // Raised on release, not on press, and left true until setVisibleMenu(true) clears
                // it, so the owner sees it across frames until it opens the pause overlay.
                pausePressed = true;

            }
        });

        tableHud = new Table();
        tableHud.top();
        tableHud.setFillParent(true);

        BitmapFont font = CatMario.fontScore;
        font.getData().setScale(0.7f);

        // %06d pads to six digits, e.g. 1250 becomes 001250; larger numbers simply widen the
        // label.
        scoreLabel = new Label(String.format("%06d", score), new Label.LabelStyle(font, Color.WHITE));
        timeCountLabel = new Label(String.format("%03d", worldTimer), new Label.LabelStyle(font, Color.WHITE));
        Label worldLabel = new Label(worldName, new Label.LabelStyle(font, Color.WHITE));

        // Three expandX cells split the top row into equal thirds: world, score, timer.
        tableHud.add(worldLabel).expandX();
        tableHud.add(scoreLabel).expandX();
        tableHud.add(timeCountLabel).expandX();

        btResume = new Image(CatMario.getAtlas().findRegion("bt_resume"));
        btMenu = new Image(CatMario.getAtlas().findRegion("bt_return_menu"));
        btRestart = new Image(CatMario.getAtlas().findRegion("bt_restart"));
        pause_screen = new Image(CatMario.getAtlas().findRegion("pause_screen"));
        pauseBg = new Image(CatMario.getAtlas().findRegion("pause_bg"));

        // The pause buttons are 32x32 and share one row at y = 104 - 48/1.1, about 60.4: menu at x
        // 132.8, restart at 184 (centred on 200), resume at 233.6.
        btResume.setSize(width / 1.5f, height / 1.5f);
        btResume.setPosition(200f + (width * 1.4f)/2f, 104f - (height / 1.1f));
        btResume.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btResume.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_resume_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btResume.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_resume")));
                resumePress = true;
            }
        });

        btRestart.setSize(width / 1.5f, height / 1.5f);
        btRestart.setPosition(200f - (width / 1.5f)/2f, 104f - (height / 1.1f));
        btRestart.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btRestart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_restart_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btRestart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_restart")));
                restartPress = true;

            }
        });

        btMenu.setSize(width / 1.5f, height / 1.5f);
        btMenu.setPosition(200f - (width * 1.4f), 104f - (height / 1.1f));
        btMenu.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btMenu.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_return_menu_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btMenu.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_return_menu")));
                // Before raising menuPress, the release resets shared game state: the level choice
                // to CatMario.getLevel(), the cat position, and the timer to 300.
                CatMario.setLevelChoice(CatMario.getLevel());
                CatMario.setCatPos();
                CatMario.setTime(300);
                menuPress = true;

            }
        });

        tablePaused = new Table();
        tablePaused.top();
        tablePaused.setFillParent(true);

        Label gamePauseLabel = new Label("Game Paused", new Label.LabelStyle(font, Color.WHITE));
        // The death count is read once from CatMario.levelDeadsCount and is not updated while
        // paused.
        Label pauseDeadsLabel = new Label(String.format("%04d", CatMario.levelDeadsCount), new Label.LabelStyle(font, Color.WHITE));

        //Add rows and set up padding if need
        tablePaused.add(gamePauseLabel);
        tablePaused.row();
        tablePaused.add(pauseDeadsLabel).padTop(60).padLeft(50);
        tablePaused.setVisible(false);

        tableMainMenu = new Table();
        tableMainMenu.top();
        tableMainMenu.setFillParent(true);

        BitmapFont fontMenu = CatMario.fontMenu;
        fontMenu.getData().setScale(0.9f);

        Label worldMenuLabel = new Label(worldName, new Label.LabelStyle(fontMenu, Color.WHITE));
        Label scoreMenuLabel = new Label(String.format("%06d", worldScore), new Label.LabelStyle(fontMenu, Color.WHITE));
        Label menuLogoLabel = new Label("Cat World", new Label.LabelStyle(fontMenu, Color.WHITE));
        Label menuDeadsLabel = new Label(String.format("%04d", worldDeadsCount), new Label.LabelStyle(font, Color.WHITE));


        tableMainMenu.add(worldMenuLabel).expandX().padTop(5);
        tableMainMenu.add(menuLogoLabel).expandX().padTop(5);
        tableMainMenu.add(scoreMenuLabel).expandX().padTop(5);
        tableMainMenu.row();
        // Empty cells on either side keep the deaths label in the middle column, under the logo.
        tableMainMenu.add().expandX();
        tableMainMenu.add(menuDeadsLabel).expandX().padTop(35).padLeft(75);
        tableMainMenu.add().expandX();

        tableMainMenu.setVisible(true);

        deadIconMenu = new Image(CatMario.getAtlas().findRegion("deadIcon"));
        deadIconMenu.setSize(width / 2.5f, height / 2.5f);
        deadIconMenu.setPosition(200f - width / 2f, 104f + height * 0.8f);

        // pause_screen becomes 144x96 at x = 200 - 144/1.95, about 126.2, and y = 56, roughly
        // centred on (200, 104); addFinalText1 later widens it.
        pause_screen.setSize(width * 3f , height * 2f);
        pause_screen.setPosition(200f - width * 3f / 1.95f, 104f - height);

        deadIconPause = new Image(CatMario.getAtlas().findRegion("deadIcon"));
        deadIconPause.setSize(width / 2.5f, height / 2.5f);
        deadIconPause.setPosition(200f - width / 2f, 104f + height / 2.2f);

        // Full-screen backdrop, added first in addActorsGame so that it draws behind everything
        // else.
        pauseBg.setSize(CatMario.V_WIDTH, CatMario.V_HEIGHT);
        pauseBg.setPosition(0, 0);

        btStart = new Image(CatMario.getAtlas().findRegion("bt_start"));
        btStart.setSize(width , height);
        // Sized 48x48 and placed at (200-24, 104-24), so its centre is exactly (200, 104), the
        // point the menu and pause widgets are arranged around.
        btStart.setPosition(200f - width / 2f, 104f - height / 2f);
        btStart.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btStart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_start_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btStart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_start")));
                startBtPress = true;

            }
        });

        cupBt = new Image(CatMario.getAtlas().findRegion("cup"));
        cupBt.setSize(width / 2f , height / 2f);
        // The cup and achievement buttons are 24x24 at the right edge: the cup covers y 80..104,
        // the achievements button y 128..152.
        cupBt.setPosition(CatMario.V_WIDTH - width / 2f, 104f - height / 2f);
        cupBt.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                cupBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("cupDown")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                cupBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("cup")));
                // Unlike the level and start buttons, this one acts directly on release instead of
                // raising a flag for the owner to poll.
                CatMario.sInGoogle.getLeaderboardGPGS();

            }
        });

        achiveBt = new Image(CatMario.getAtlas().findRegion("achiveBt"));
        achiveBt.setSize(width / 2f , height / 2f);
        achiveBt.setPosition(CatMario.V_WIDTH - width / 2f, 104f + height / 2f);
        achiveBt.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                achiveBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("achiveBtDown")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                achiveBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("achiveBt")));
                CatMario.sInGoogle.getAchievementsGPGS();

            }
        });

        // Level tiles are 57.6 by about 31 units. Tile n sits at y V_HEIGHT - 48n, with its score,
        // deaths and time labels stacked at x 5 in the 48-unit band above that y.
        float sizeLevelW = width * 1.2f, sizeLevelH = height/1.55f;
        //level1
        scoreLevel1 = new Label(String.format("%06d", CatMario.getLevel1Score()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
        scoreLevel1.setPosition(5, CatMario.V_HEIGHT - height / 2f * 1);
        deadLevel1 = new Label(String.format("%04d", CatMario.getLevel1Deaths()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
        deadLevel1.setPosition(5, CatMario.V_HEIGHT - height / 2f - height / 4f);
        timeLevel1 = new Label(String.format("%03d", CatMario.getLevel1Time()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
        timeLevel1.setPosition(5, CatMario.V_HEIGHT - height * 1 + 2);
        level1 = new Image(CatMario.getAtlas().findRegion("Level1Icon"));
        level1.setSize(sizeLevelW, sizeLevelH);
        level1.setPosition(0, CatMario.V_HEIGHT - height * 1);
        level1.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                level1.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level1IconDown")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                level1.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level1Icon")));
                level1BtPress = true;
            }
        });

        //level2
        if (CatMario.getLevel() >= 2) {
            scoreLevel2 = new Label(String.format("%06d", CatMario.getLevel2Score()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            scoreLevel2.setPosition(5, CatMario.V_HEIGHT - height * 1.5f);
            deadLevel2 = new Label(String.format("%04d", CatMario.getLevel2Deaths()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            deadLevel2.setPosition(5, CatMario.V_HEIGHT - height * 1.5f - height / 4f);
            timeLevel2 = new Label(String.format("%03d", CatMario.getLevel2Time()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            timeLevel2.setPosition(5, CatMario.V_HEIGHT - height * 2 + 2);

            level2 = new Image(CatMario.getAtlas().findRegion("Level2Icon"));
            level2.setSize(sizeLevelW, sizeLevelH);
            level2.setPosition(0, CatMario.V_HEIGHT - height * 2);
            level2.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                    level2.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level2IconDown")));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                    level2.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level2Icon")));
                    level2BtPress = true;
                }
            });
        } else {
            level2 = new Image(CatMario.getAtlas().findRegion("Level2IconBlock"));
            level2.setSize(sizeLevelW, sizeLevelH);
            level2.setPosition(0, CatMario.V_HEIGHT - height * 2);
        }

        //level3
        if (CatMario.getLevel() >= 3) {
            scoreLevel3 = new Label(String.format("%06d", CatMario.getLevel3Score()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            scoreLevel3.setPosition(5, CatMario.V_HEIGHT - height * 2.5f);
            deadLevel3 = new Label(String.format("%04d", CatMario.getLevel3Deaths()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            deadLevel3.setPosition(5, CatMario.V_HEIGHT - height * 2.5f - height / 4f);
            timeLevel3 = new Label(String.format("%03d", CatMario.getLevel3Time()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            timeLevel3.setPosition(5, CatMario.V_HEIGHT - height * 3 + 2);
            level3 = new Image(CatMario.getAtlas().findRegion("Level3Icon"));
            level3.setSize(sizeLevelW, sizeLevelH);
            level3.setPosition(0, CatMario.V_HEIGHT - height * 3);
            level3.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                    level3.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level3IconDown")));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                    level3.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level3Icon")));
                    level3BtPress = true;
                }
            });
        } else {
            level3 = new Image(CatMario.getAtlas().findRegion("Level3IconBlock"));
            level3.setSize(sizeLevelW, sizeLevelH);
            level3.setPosition(0, CatMario.V_HEIGHT - height * 3);
        }

        //level4
        if (CatMario.getLevel() >= 4) {
            level4 = new Image(CatMario.getAtlas().findRegion("Level4Icon"));
            level4.setSize(sizeLevelW, sizeLevelH);
            level4.setPosition(0, CatMario.V_HEIGHT - height * 4);
            level4.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                    level4.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level4IconDown")));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                    level4.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level4Icon")));
                    level4BtPress = true;
                }
            });
        }else {
            level4 = new Image(CatMario.getAtlas().findRegion("Level4IconBlock"));
            level4.setSize(sizeLevelW, sizeLevelH);
            level4.setPosition(0, CatMario.V_HEIGHT - height * 4);
        }

        // Only one set goes on the stage; the other widgets exist but are never drawn by this Hud.
        if (isMenu) {
            addActorsMenu();
        } else {
            addActorsGame();
        }
    }

    /**
     * Draws the static stage, which belongs to the newest Hud, and then advances its actions by
     * the frame delta, so moves and fades computed here show on the next frame.
     */
    public void draw() {
        stage.draw();
        stage.act();
    }

    /**
     * Ticks the countdown once per accumulated second. With 0.4 s frames the sum goes 0.4, 0.8,
     * 1.2; that triggers a tick and a reset to 0, so the extra 0.2 is lost and each tick takes 1.2
     * s. There is no lower bound: the timer keeps falling while update is called, and %03d of -5
     * prints -05.
     */
    public void update(float dt) {
        timeCount += dt;
        if (timeCount >= 1) {
            worldTimer--;
            timeCountLabel.setText(String.format("%03d", worldTimer));
            timeCount = 0;

        }
    }

    /**
     * The camera is not re-centred. FitViewport scales the world to fit the window and leaves bars
     * along the longer axis.
     */
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    /**
     * Static so game objects can score without a Hud reference. It needs a Hud to have been built,
     * for score, scoreLabel, stage and fontAnim, and GameScreen.player for the animation. Example:
     * a score of 1200 plus 50 shows 001250 and floats 0050.
     */
    public static void addScore(int value) {
        score += value;
        addScoreAnimation(value);
        scoreLabel.setText(String.format("%06d", score));
    }

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public boolean isRightPressed() {
        return rightPressed;
    }

    public boolean isJumpPressed() {
        return jumpPressed;
    }

    /**
     * Lets the caller clear the jump flag while the finger is still down, so a held button can
     * count as one jump; the next touchDown raises it again.
     */
    public void setJumpPressed(boolean jumpPressed) {
        this.jumpPressed = jumpPressed;
    }

    public boolean isFallPressed() {
        return fallPressed;
    }

    public boolean isPausePressed() {
        return pausePressed;
    }

    /**
     * The only way to show the fall button; setVisibleMenu(true) hides it again.
     */
    public void setVisibleFall(boolean visibleFall) {
        fallImg.setVisible(visibleFall);
    }

    public boolean isResumePress() {
        return resumePress;
    }

    public boolean isRestartPress() {
        return restartPress;
    }

    public boolean isMenuPress() {
        return menuPress;
    }

    public boolean isStartBtPress() {
        return startBtPress;
    }

    public boolean isLevel1BtPress() {
        return level1BtPress;
    }

    public boolean isLevel2BtPress() {
        return level2BtPress;
    }

    public boolean isLevel3BtPress() {
        return level3BtPress;
    }

    public boolean isLevel4BtPress() {
        return level4BtPress;
    }

    /**
     * Draw order follows insertion order, so tableMainMenu, added last, draws its labels over the
     * icons and tiles. The labels of locked levels 2 and 3 are skipped through their null checks.
     */
    private void addActorsMenu() {
        stage.addActor(deadIconMenu);
        stage.addActor(btStart);

        stage.addActor(level1);
        stage.addActor(level2);
        stage.addActor(level3);
        stage.addActor(level4);

        stage.addActor(scoreLevel1);
        stage.addActor(deadLevel1);
        stage.addActor(timeLevel1);

        if (scoreLevel2 != null) {
            stage.addActor(scoreLevel2);
            stage.addActor(deadLevel2);
            stage.addActor(timeLevel2);
        }

        if (scoreLevel3 != null) {
            stage.addActor(scoreLevel3);
            stage.addActor(deadLevel3);
            stage.addActor(timeLevel3);
        }

        stage.addActor(cupBt);
        stage.addActor(achiveBt);

        stage.addActor(tableMainMenu);
    }

    /**
     * setVisibleMenu(false) runs first, so the pause overlay starts hidden and the controls start
     * shown. pauseBg is added first to draw beneath everything, and deadIconPause last to draw on
     * top.
     */
    private void addActorsGame() {
        setVisibleMenu(false);
        stage.addActor(pauseBg);
        stage.addActor(pause_screen);

        stage.addActor(btResume);
        stage.addActor(btMenu);
        stage.addActor(btRestart);

        stage.addActor(leftImg);
        stage.addActor(rightImg);
        stage.addActor(jumpImg);
        stage.addActor(fallImg);
        stage.addActor(pauseImg);

        stage.addActor(tableHud);
        stage.addActor(tablePaused);
        stage.addActor(deadIconPause);

    }

    /**
     * With true, opens the pause overlay: it hides the controls, the HUD bar, the fall button and
     * any final text, shows the pause buttons, and clears pausePressed so the owner does not
     * reopen the overlay next frame. With false, it does the reverse and clears the three
     * pause-button flags, but leaves the fall button hidden.
     */
    public void setVisibleMenu(boolean visibleMenu) {
        if (visibleMenu) {
            leftImg.setVisible(false);
            rightImg.setVisible(false);
            fallImg.setVisible(false);
            pauseImg.setVisible(false);
            jumpImg.setVisible(false);
            tableHud.setVisible(false);
            if (tableTextBlock != null){
                tableTextBlock.setVisible(false);
                pause_screen.setVisible(false);
            }

            btResume.setVisible(true);
            btMenu.setVisible(true);
            btRestart.setVisible(true);
            pause_screen.setVisible(true);
            tablePaused.setVisible(true);
            pauseBg.setVisible(true);
            deadIconPause.setVisible(true);
            pausePressed = false;

        } else {

            btResume.setVisible(false);
            btMenu.setVisible(false);
            btRestart.setVisible(false);
            pause_screen.setVisible(false);
            tablePaused.setVisible(false);
            pauseBg.setVisible(false);
            deadIconPause.setVisible(false);

            leftImg.setVisible(true);
            rightImg.setVisible(true);
            pauseImg.setVisible(true);
            jumpImg.setVisible(true);
            tableHud.setVisible(true);

            resumePress = false;
            restartPress = false;
            menuPress = false;

        }
    }

    /**
     * Each call makes a new label inside a Container with transform enabled, so the scale of 3
     * applies, e.g. 50 shows as 0050. Over 1 s it fades to transparent while rising from player
     * y+10 to y+20 at x 200. Actions.after waits for those actions before removeActor takes it off
     * the stage, so finished animations do not pile up.
     */
    public static void addScoreAnimation(int score) {
        scoreAnimLabel = new Label(String.format("%04d", score),
                new Label.LabelStyle(fontAnim, Color.WHITE));
        container = new Container<Label>(scoreAnimLabel);
        container.setTransform(true);
        container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
        container.setScale(3f);
        container.setPosition(200, GameScreen.player.getPlayerY() + 10);
        container.addAction(Actions.parallel(
                Actions.alpha(0, 1f),
                Actions.moveTo(200, GameScreen.player.getPlayerY() + 20, 1f)
        ));
        container.addAction(Actions.after(Actions.removeActor()));
        stage.addActor(container);
    }

    /**
     * Widens pause_screen to 192x96 at x about 101.5 and y 56. Calling addActor for an actor
     * already on the stage moves it to the end of the draw order, so it appears over everything
     * added before it.
     */
    public static void addFinalText1() {
        pause_screen.setSize(width * 4f , height * 2f);
        pause_screen.setPosition(200f - width * 4f / 1.95f, 104f - height);
        pause_screen.setVisible(true);
        stage.addActor(pause_screen);
    }

    /**
     * Builds a centred table of black text and replaces both tableTextBlock and scoreLabel, so
     * later addScore calls write to this label. It also sets the shared fontScore scale back to
     * 0.7.
     */
    public static void addFinalText2() {
        tableTextBlock = new Table();
        tableTextBlock.center();
        tableTextBlock.setFillParent(true);

        BitmapFont font = CatMario.fontScore;
        font.getData().setScale(0.7f);

        scoreLabel = new Label("Thank you", new Label.LabelStyle(font, Color.BLACK));
        tableTextBlock.add(scoreLabel);
        stage.addActor(tableTextBlock);
    }

    /**
     * Needs tableTextBlock from addFinalText2, otherwise it meets a null. It hides the actors
     * rather than removing them, so they stay on the stage.
     */
    public static void clearFinalText(){
        tableTextBlock.setVisible(false);
        pause_screen.setVisible(false);
    }

    /**
     * Only the stage is disposed. The CatMario batch passed into the Stage is not owned by it, and
     * fonts, atlas and sounds are left for CatMario.
     */
    @Override
    public void dispose() {
        ownStage.dispose();
    }
}
