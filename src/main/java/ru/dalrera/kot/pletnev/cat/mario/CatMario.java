/*
 * Acts as the libGDX game entry point and the shared store that other classes read through static
 * fields and methods. create builds the sprite batch, texture atlas and four fonts. It also queues
 * particle effects, sounds and music in an AssetManager and blocks until all of them are loaded.
 * Progress lives in a Preferences file named "CatMario". On the first launch it is filled with
 * defaults, and then read and written through static accessors that flush on every write. On each
 * launch the session values are reset, the last unlocked level is selected and the cat is moved to
 * that level's start, before sign-in begins and the first GameScreen is set. The static accessors
 * work only after create has assigned preferences. create needs the two-argument constructor,
 * because it calls loginGPGS on the injected sign-in interface.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import ru.dalrera.kot.pletnev.cat.mario.google_tools.AdService;
import ru.dalrera.kot.pletnev.cat.mario.google_tools.SignInGoogle;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class CatMario extends Game {
	//interfaces
	public static SignInGoogle sInGoogle;
	/**
	 * Static so that any screen can reach the ad and sign-in services without a reference to this
	 * game; both are set only by the two-argument constructor.
	 */
	public static AdService mAdService;
	//file control
	private static Preferences preferences;
	//virtual screen size
	public static final float V_WIDTH = 400f;
	public static final float V_HEIGHT = 208f;

	/**
	 * Scale factor shared by code that converts between screen units and world units; for example,
	 * the 400-unit virtual width divided by 100 gives 4.
	 */
	public static final float PPM = 100f;
	public static SpriteBatch batch;
	public static TextureAtlas sAtlas;
	//collision bits
	public static final short NOTHING_BIT = 0;
	public static final short GROUND_BIT = 1;
	/**
	 * Each bit is a distinct power of two, so categories and masks combine with bitwise OR, for
	 * example CAT_BIT | ENEMY_BIT = 66.
	 */
	public static final short CAT_BIT = 2;
	public static final short BRICK_BIT = 4;
	public static final short COIN_BIT = 8;
	public static final short DESTROYED_BIT = 16;
	public static final short OBJECT_BIT = 32;
	public static final short ENEMY_BIT = 64;
	public static final short ENEMY_HEAD_BIT = 128;
	public static final short ITEM_BIT = 256;
	public static final short CAT_HEAD_BIT = 512;
	public static final short TRAP_BIT = 1024;
	public static final short SEAL_BIT = 2048;
	public static final short PLATFORM_BIT = 4096;
	/**
	 * 8192 is bit 13; a short has room for only one more positive single bit, 16384, because 32768
	 * does not fit in a short.
	 */
	public static final short INVIS_BLOCK_BIT= 8192;
	//loading file
	public static AssetManager manager;
	//fonts
	public static BitmapFont fontScore;
	public static BitmapFont fontAnimScore;
	public static BitmapFont fontMenu;
	public static BitmapFont fontLevelLabel;
	//static var
	public static Integer levelDeadsCount = 0;

	/**
	 * Leaves sInGoogle and mAdService unset; create calls sInGoogle.loginGPGS, so it needs the
	 * other constructor.
	 */
	public CatMario() {

	}

	public CatMario(SignInGoogle sInGoogle, AdService adService){
		CatMario.sInGoogle = sInGoogle;
		CatMario.mAdService = adService;
	}

	public void create () {
		batch = new SpriteBatch();

		Gdx.input.setCatchBackKey(true);
		// The same atlas file is used by the particle loader below, so the particle images come
		// from textures already packed here.
		sAtlas = new TextureAtlas(Gdx.files.internal("textures/atlas.pack"), false);

		//load particles
		pep = new ParticleEffectLoader.ParticleEffectParameter();
		// Tells the particle loader to resolve emitter images from this atlas; it must be set
		// before the manager.load calls that pass pep.
		pep.atlasFile = "textures/atlas.pack";

		manager = new AssetManager();

		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/kongtext.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.mono = true;
		parameter.size = 12;
		// One generator and one parameter set yield four separate BitmapFont instances, so each
		// can be scaled or tinted without affecting the others.
		fontScore = generator.generateFont(parameter);
		fontMenu = generator.generateFont(parameter);
		fontAnimScore = generator.generateFont(parameter);
		fontLevelLabel = generator.generateFont(parameter);

		// The generator is no longer needed once the fonts exist, so it is disposed straight away.
		generator.dispose();
		//particles
		manager.load(BRICK_DESTROY, ParticleEffect.class, pep);
		manager.load(BRICK_NIGHT_DESTROY, ParticleEffect.class, pep);
		manager.load(BRICK_DAY_DESTROY, ParticleEffect.class, pep);
		manager.load(SMOKE, ParticleEffect.class, pep);
		//sounds

		manager.load("sounds/coin.wav", Sound.class);
		manager.load("sounds/coinInCoin.wav", Sound.class);
		manager.load("sounds/catDied.wav", Sound.class);
		manager.load("sounds/jump.wav", Sound.class);
		manager.load("sounds/kick.wav", Sound.class);
		manager.load("sounds/bump.wav", Sound.class);
		manager.load("sounds/brickDestroy.wav", Sound.class);
		manager.load("sounds/pause.wav", Sound.class);
		manager.load("sounds/grow.wav",Sound.class);
		manager.load("sounds/pipeFly.wav", Sound.class);
		manager.load("sounds/enemyMushroom.wav", Sound.class);
		manager.load("sounds/enemyAmanita.wav", Sound.class);
		manager.load("sounds/clickDown.wav", Sound.class);
		manager.load("sounds/clickUp.wav", Sound.class);
        manager.load("sounds/flyCircleEnemy.wav", Sound.class);
        manager.load("sounds/win.wav", Sound.class);
		manager.load("sounds/shot_cannon.wav", Sound.class);
		manager.load("sounds/turtleSniperSweesh.wav", Sound.class);

		//music
		manager.load("music/mainTheme.ogg", Music.class);
		manager.load("music/mainMenu.ogg", Music.class);
		manager.load("music/level2.ogg", Music.class);
		manager.load("music/level3.ogg", Music.class);
		manager.load("music/level4.ogg", Music.class);

		// Blocks until every queued asset is loaded, so screens can fetch sounds, music and
		// particles from the manager immediately.
		manager.finishLoading();
		//saved progress, filled with defaults on first launch
		preferences = Gdx.app.getPreferences("CatMario");

		// The presence of "savex" marks an earlier launch, so defaults are written only once;
		// setCatPos later overwrites the position on every launch anyway.
		if(!preferences.contains("savex")){
			preferences.putFloat("savex", 3.24f);
			preferences.putFloat("savey", 0.32f);
			preferences.putInteger("level",1);
			preferences.putInteger("levelChoice", 1);
			preferences.putInteger("LevelScore", 0);
			preferences.putInteger("Level1Score", 0);
			preferences.putInteger("Level2Score", 0);
			preferences.putInteger("Level3Score", 0);
			preferences.putInteger("Level4Score", 0);
			preferences.putInteger("level1Time", 0);
			preferences.putInteger("level2Time", 0);
			preferences.putInteger("level3Time", 0);
			preferences.putInteger("Level1Deaths", 0);
			preferences.putInteger("Level2Deaths", 0);
			preferences.putInteger("Level3Deaths", 0);
			preferences.putInteger("WorldScore", 0);
			preferences.putInteger("timeLevel", 300);
			preferences.putInteger("deads", 0);

			preferences.flush();
		}
		// Each launch starts a fresh session. For example, if "level" holds 3, then levelChoice
		// becomes 3 and the cat starts at (3.2, 0.32) with the timer at 300.
		levelDeadsCount = 0;
		setLevelScore(0);
		setTime(300);
		setLevelChoice(getLevel());
		setCatPos();

		// Sign-in is requested before the first screen is shown.
		sInGoogle.loginGPGS();
		setScreen(new GameScreen(this, true));

	}
	public void render () {
		super.render();
	}
	public void dispose () {
		// Resets the same session values as create before the shared resources are released.
		levelDeadsCount = 0;
		setLevelScore(0);
		setTime(300);

		batch.dispose();
		sAtlas.dispose();
		// Disposing the manager also unloads every sound, music track and particle effect it
		// loaded.
		manager.dispose();

		fontScore.dispose();
		fontMenu.dispose();
		fontAnimScore.dispose();
		fontLevelLabel.dispose();
	}
	//particles
	ParticleEffectLoader.ParticleEffectParameter pep;
	/**
	 * These strings are the AssetManager file names under which the particle effects are queued;
	 * other code must use the same strings to fetch them.
	 */
	private final String BRICK_DESTROY = "particles/brick_destroy";
	private final String BRICK_NIGHT_DESTROY = "particles/brick_night_destroy";
	private final String BRICK_DAY_DESTROY = "particles/brick_day_destroy";
	private final String SMOKE = "particles/smoke";
	//public method
	//file control
    public static void setSavePositionX(float x){
        // Every setter in this class flushes immediately, so each call writes the preferences to
        // storage at once.
        preferences.putFloat("savex",x);
        preferences.flush();
    }
    public static float getSavePositionX() {
        // getFloat returns 0 when the key is missing, which happens only if preferences were
        // cleared after the first-launch defaults were written.
        return preferences.getFloat("savex");
    }
    public static void setSavePositionY(float y){
        preferences.putFloat("savey",y);
        preferences.flush();
    }
    public static float getSavePositionY(){
        return preferences.getFloat("savey");
    }
		//last opened level, increased by one on each call
		public static int getLevel(){
			return preferences.getInteger("level");
		}
		public static void setLevel(){
			// Read-modify-write increment with no upper bound; for example, a stored 3 becomes 4
			// on each call, and repeated calls keep raising it.
			preferences.putInteger("level", getLevel()+1);
			preferences.flush();
		}
		//selected level
		public static int getLevelChoice(){
			return preferences.getInteger("levelChoice");
		}
		public static void setLevelChoice(int levelChoice){
			// setCatPos reads this value, so it has to be set before setCatPos is called, as
			// create does.
			preferences.putInteger("levelChoice", levelChoice);
			preferences.flush();
		}
		//total score of current level
		public static int getLevelScore() {
			return preferences.getInteger("LevelScore");
		}
		public static void setLevelScore(int score){
			preferences.putInteger("LevelScore", score);
			preferences.flush();
		}
		//score of first level
		public static int getLevel1Score() {
			return preferences.getInteger("Level1Score");
		}
		public static void setLevel1Score(int score) {
			preferences.putInteger("Level1Score", score);
			preferences.flush();
		}
		//score of second level
		public static int getLevel2Score() {
			return preferences.getInteger("Level2Score");
		}
		public static void setLevel2Score(int score) {
			preferences.putInteger("Level2Score", score);
			preferences.flush();
		}
		//score of third level
		public static int getLevel3Score() {
			return preferences.getInteger("Level3Score");
		}
		public static void setLevel3Score(int score) {
			preferences.putInteger("Level3Score", score);
			preferences.flush();
		}
		//time of first level
		public static int getLevel1Time() {
			return preferences.getInteger("level1Time");
		}
		public static void setLevel1Time(int score) {
			preferences.putInteger("level1Time", score);
			preferences.flush();
		}
		public static int getLevel2Time() {
			return preferences.getInteger("level2Time");
		}
		public static void setLevel2Time(int score) {
			preferences.putInteger("level2Time", score);
			preferences.flush();
		}
		public static int getLevel3Time() {
			return preferences.getInteger("level3Time");
		}
		public static void setLevel3Time(int score) {
			preferences.putInteger("level3Time", score);
			preferences.flush();
		}
		public static int getLevel1Deaths(){
			return preferences.getInteger("Level1Deaths");
		}
		public static void setLevel1Deaths(int deaths){
			preferences.putInteger("Level1Deaths", deaths);
			preferences.flush();
		}
		public static int getLevel2Deaths(){
			return preferences.getInteger("Level2Deaths");
		}
		public static void setLevel2Deaths(int deaths){
			preferences.putInteger("Level2Deaths", deaths);
			preferences.flush();
		}
		public static int getLevel3Deaths(){
			return preferences.getInteger("Level3Deaths");
		}
		public static void setLevel3Deaths(int deaths){
			preferences.putInteger("Level3Deaths", deaths);
			preferences.flush();
		}
		//sum of the scores of the three levels
		public static int getWorldScore(){
			return preferences.getInteger("WorldScore");
		}
		public static void setWorldScore(){
			preferences.putInteger("WorldScore",
					getLevel1Score()+getLevel2Score()+getLevel3Score());
			preferences.flush();
		}
		public static int getTime(){
			return preferences.getInteger("timeLevel");
		}
		public static void setTime(int time){
			preferences.putInteger("timeLevel", time);
			preferences.flush();
		}
		//total deaths, increased by one on each call
		public static int getDeads(){
			return preferences.getInteger("deads");
		}
		public static void setDeads(){
			// Each call adds exactly one to the stored total, whatever the current run's
			// levelDeadsCount is.
			preferences.putInteger("deads", getDeads()+1);
			preferences.flush();
		}

		//start position of the cat for the selected level
		public static void setCatPos(){
			// Start positions exist for choices 1 to 5, with levels 1 and 4 sharing the same
			// point; any other choice leaves the saved position unchanged.
			if (getLevelChoice() == 1) {
				setSavePositionX(3.04f);
				setSavePositionY(0.32f);
			} else if (getLevelChoice() == 2) {
				setSavePositionX(2.46f);
				setSavePositionY(2.24f);
			} else if (getLevelChoice() == 3) {
				setSavePositionX(3.2f);
				setSavePositionY(0.32f);
			} else if (getLevelChoice() == 4){
				setSavePositionX(3.04f);
				setSavePositionY(0.32f);
			} else if (getLevelChoice() == 5){
				setSavePositionX(2.46f);
				setSavePositionY(0.32f);
			}
		}
	/**
	 * Returns the same atlas as the public sAtlas field, which is set only in create.
	 */
	public static TextureAtlas getAtlas(){
		return sAtlas;
	}
}
