// Stand-in for the phone's GPU and screen: starts AndroidLauncher under Robolectric as Android does,
// answers OpenGL with a do-nothing GL20, drives the renderer at 60 frames a second on an 800 x 416
// surface, delivers touches of one or more fingers and the back key, and prints what the screen shows
// and the activities the game started.
package ru.dalrera.kot.pletnev.cat.mario;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.GameHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static final int WIDTH = 800, HEIGHT = 416;
    // Set before each frame so that the renderer measures exactly 1/60 s.
    private static final Field LAST_FRAME_TIME = declared(AndroidGraphics.class, "lastFrameTime");
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    private final GL10 gl10;
    // The fingers held on the screen: pointer id to where each was pressed.
    private final TreeMap<Integer, float[]> fingers = new TreeMap<>();
    private long downTime;

    public Device() {
        // Gives every media source that Robolectric's MediaPlayer is handed a length of 1000 ms
        // and no preparation delay, where a phone reads each file's real length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> gl(method.getName(), method.getReturnType(), args)));
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> gl(method.getName(), method.getReturnType(), args));
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        idle();
    }

    /**
     * Shader compile and link status always read as success, and every int-returning glCreate or
     * glGen call gives the same name 1. Other queries answer 0, false, 0f, an empty string or
     * null. So nothing is drawn, and texture, buffer and shader names are never distinct as they
     * are on a real GPU.
     */
    private static Object gl(String name, Class<?> type, Object[] args) {
        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
            ((IntBuffer) args[2]).put(0, 1);
        }
        if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    }

    /** Runs n frames of 1/60 s. */
    public void frames(int n) {
        for (int i = 0; i < n && !finished(); i++) {
            try {
                LAST_FRAME_TIME.setLong(graphics, System.nanoTime() - 16_666_667L);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // The frame is drawn on the test thread, where Android calls onDrawFrame on
            // GLSurfaceView's render thread; main-looper work posted meanwhile runs in idle()
            // right after.
            graphics.onDrawFrame(gl10);
            idle();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean finished() {
        return activity.isFinishing();
    }

    // Sends an event for the finger with the given pointer id, carrying every finger held.
    private void touch(int action, int id) {
        int count = fingers.size(), index = 0, i = 0;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (Map.Entry<Integer, float[]> finger : fingers.entrySet()) {
            if (finger.getKey() == id) index = i;
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = finger.getKey();
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = finger.getValue()[0];
            coords[i].y = finger.getValue()[1];
            i++;
        }
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Puts a finger down at (x, y): the first one, or a new one beside those held. */
    public void press(float x, float y) {
        int id = 0;
        while (fingers.containsKey(id)) id++;
        fingers.put(id, new float[]{x, y});
        if (fingers.size() == 1) downTime = SystemClock.uptimeMillis();
        touch(fingers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, id);
    }

    /** Lifts the finger that was pressed at (x, y). */
    public void release(float x, float y) {
        for (Map.Entry<Integer, float[]> finger : fingers.entrySet()) {
            if (finger.getValue()[0] == x && finger.getValue()[1] == y) {
                touch(fingers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, finger.getKey());
                fingers.remove(finger.getKey());
                return;
            }
        }
        throw new IllegalArgumentException("no finger is held at " + x + " " + y);
    }

    public void tap(float x, float y) {
        press(x, y);
        frames(1);
        release(x, y);
        frames(1);
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1);
    }

    public Screen screen() {
        return ((CatMario) Gdx.app.getApplicationListener()).getScreen();
    }

    public GameHelper gameHelper() {
        return (GameHelper) field(activity, AndroidLauncher.class, "gameHelper");
    }

    public InterstitialAd interstitial() {
        return (InterstitialAd) field(activity, AndroidLauncher.class, "mInterstitialAd");
    }

    /** A banner shows once it is visible and an ad was asked for. */
    public boolean bannerVisible() {
        return activity.adView.getVisibility() == View.VISIBLE && activity.adView.getLoadCount() > 0;
    }

    private static Field declared(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object field(Object owner, Class<?> type, String name) {
        try {
            return declared(type, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current screen's stage: the Hud's for GameScreen, the screen's own otherwise. */
    public Stage stage() {
        Screen screen = screen();
        return (Stage) (screen instanceof GameScreen ? field(null, Hud.class, "stage") : field(screen, screen.getClass(), "stage"));
    }

    /** The level's world creator, which holds its map enemies and traps. */
    public B2WorldCreator creator() {
        return (B2WorldCreator) field(screen(), GameScreen.class, "creator");
    }

    /** The enemies the level spawned (from blocks, traps and the cannon). */
    @SuppressWarnings("unchecked")
    public Array<Enemy> spawnedEnemies() {
        return (Array<Enemy>) field(screen(), GameScreen.class, "enemiesSpawn");
    }

    /** The items the level spawned. */
    @SuppressWarnings("unchecked")
    public Array<Item> items() {
        return (Array<Item>) field(screen(), GameScreen.class, "items");
    }

    /** What the screen shows, one block. */
    public String show() {
        StringBuilder out = new StringBuilder();
        Screen screen = screen();
        out.append("screen: ").append(screen.getClass().getSimpleName());
        if (screen instanceof GameScreen) {
            out.append(field(screen, GameScreen.class, "isMenu").equals(true) ? " (menu" : " (playing")
                    .append(", level ").append(field(screen, GameScreen.class, "level")).append(')');
        }
        out.append('\n');
        for (Actor actor : stage().getActors()) actors(actor, out);
        if (screen instanceof GameScreen) {
            GameScreen game = (GameScreen) screen;
            out.append(String.format(Locale.ROOT, "cat: x=%.2f y=%.2f state=%s big=%s inPipe=%s%n",
                    game.getPlayer().body.getPosition().x, game.getPlayer().body.getPosition().y,
                    game.getPlayer().currentState, game.getPlayer().isBig(), game.getPlayer().getFallPipeOk()));
            out.append("hud: score=").append(Hud.score).append(" time=").append(Hud.worldTimer)
                    .append(" deaths=").append(Hud.worldDeadsCount).append(" levelDeaths=")
                    .append(CatMario.levelDeadsCount).append('\n');
            for (Enemy enemy : creator().getEnemies()) {
                if (!enemy.destroyed) sprite(enemy, enemy.body, out);
            }
            for (Enemy enemy : spawnedEnemies()) {
                if (!enemy.destroyed) sprite(enemy, enemy.body, out);
            }
            for (Item item : items()) {
                if (!item.destroyed) sprite(item, item.body, out);
            }
        }
        out.append("banner: ").append(bannerVisible() ? "visible" : "hidden")
                .append(", interstitials shown: ").append(interstitial().getShownCount()).append('\n');
        GameHelper helper = gameHelper();
        out.append("signed in: ").append(helper.isSignedIn()).append(" (sign-in asked ")
                .append(helper.getSignInRequests()).append(" times)\n");
        out.append("leaderboards: ").append(helper.getApiClient().scores).append('\n');
        out.append("achievements: unlocked ").append(helper.getApiClient().unlocked)
                .append(" steps ").append(helper.getApiClient().steps).append('\n');
        // Robolectric hands the started activities back newest first.
        LinkedList<ShadowActivity.IntentForResult> starts = new LinkedList<>();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            starts.addFirst(started);
        }
        for (ShadowActivity.IntentForResult started : starts) {
            out.append("started: ").append(started.intent.getAction()).append(" for result ").append(started.requestCode);
            Bundle extras = started.intent.getExtras();
            if (extras != null) {
                for (String key : new TreeSet<>(extras.keySet())) out.append(' ').append(key).append('=').append(extras.get(key));
            }
            out.append('\n');
        }
        return out.toString();
    }

    // An enemy or item: its class, body position and, where it has one, its currentState.
    private static void sprite(Object sprite, Body body, StringBuilder out) {
        out.append(String.format(Locale.ROOT, "%s: x=%.2f y=%.2f", sprite.getClass().getSimpleName(),
                body.getPosition().x, body.getPosition().y));
        try {
            Object state = sprite.getClass().getField("currentState").get(sprite);
            out.append(" state=").append(state);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no state
        }
        out.append('\n');
    }

    private static void actors(Actor actor, StringBuilder out) {
        if (!actor.isVisible()) return;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) actors(child, out);
            return;
        }
        String what;
        if (actor instanceof Label) {
            what = "Label \"" + ((Label) actor).getText() + "\"";
        } else if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
            Object region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
            what = "Image " + (region instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) region).name : "?");
        } else {
            what = actor.getClass().getSimpleName();
        }
        Vector2 at = actor.localToStageCoordinates(new Vector2(0, 0));
        out.append(String.format(Locale.ROOT, "  %s at (%.1f, %.1f) size %.1f x %.1f%s%n", what, at.x, at.y,
                actor.getWidth(), actor.getHeight(), actor.getRotation() != 0 ? " rotated " + (int) actor.getRotation() : ""));
    }
}
