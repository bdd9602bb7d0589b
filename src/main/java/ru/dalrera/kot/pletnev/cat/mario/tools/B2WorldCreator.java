/*
 * Turns a Tiled map into Box2D bodies and game objects, all in the constructor. Static boxes are
 * built first, then bricks and coin blocks, then enemies and traps in the order of the name
 * arrays, each found by its object layer's name. Enemies and traps are stored in arrays that the
 * getters hand to the screen. Bricks and coin blocks are only created, and their boxes stay in the
 * world. createStaticBox is also used by InteractiveTileObject.
 */
package ru.dalrera.kot.pletnev.cat.mario.tools;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyDrobling;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.Brick;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.Coin;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.BrokenBrick;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.CloudEvil;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.DownPlatform;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.FallingBigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.FallingCircleEnemies;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Flag;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.HorizontalSeal;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.InvisBlock;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.MovingPlatformBoth;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.MovingPlatformUp;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.PipeLevel;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.PipeTrap;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.TextBlock;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Thorn;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.VerticalSeal;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.WinLevel;

/**
 * Builds a level from its Tiled map. Every object layer is named after what it holds: "Ground"
 * and "Objects" become static boxes, "Brick" and "Coin" become tile objects, and a layer named
 * after an enemy or trap class makes one of that class per rectangle, at the rectangle's corner in
 * world units (pixels / 100). A layer the map does not have is skipped.
 */
public class B2WorldCreator {

    /**
     * Each name is both the layer looked up and a case in createEnemy. A name here with no case
     * there falls to the default and makes a CannonEnemy.
     */
    private static final String[] ENEMY_LAYERS = {
            "CircleEnemy", "BigCircleEnemy", "CircleEnemyDrobling", "CircleEnemyThorns",
            "FlyCircleEnemy", "TurtleEnemy", "TurtleSniperEnemy", "CannonEnemy"};

    /**
     * Same pairing with createTrap, whose default is WinLevel.
     */
    private static final String[] TRAP_LAYERS = {
            "BrokenBrick", "CloudEvil", "DownPlatform", "FallingBigCircleEnemy",
            "FallingCircleEnemies", "Flag", "HorizontalSeal", "InvisBlock", "MovingPlatformBoth",
            "MovingPlatformUp", "PipeLevel", "PipeTrap", "TextBlock", "Thorn", "VerticalSeal",
            "WinLevel"};

    /**
     * Filled in layer order, then object order within a layer; getEnemies returns this same Array.
     */
    private Array<Enemy> enemies;
    private Array<Trap> traps;

    public B2WorldCreator(GameScreen screen) {
        World world = screen.getWorld();
        TiledMap map = screen.getMap();
        enemies = new Array<Enemy>();
        traps = new Array<Trap>();

        // ground, and pipes and walls that enemies and items turn round on
        for (RectangleMapObject object : getRectangles(map, "Ground"))
            createStaticBox(world, object.getRectangle(), CatMario.GROUND_BIT);
        for (RectangleMapObject object : getRectangles(map, "Objects"))
            createStaticBox(world, object.getRectangle(), CatMario.OBJECT_BIT);

        // Their boxes are built in InteractiveTileObject's constructor and stay in the world; the
        // instances are not stored here.
        for (RectangleMapObject object : getRectangles(map, "Brick"))
            new Brick(screen, object);
        for (RectangleMapObject object : getRectangles(map, "Coin"))
            new Coin(screen, object);

        for (String name : ENEMY_LAYERS) {
            for (RectangleMapObject object : getRectangles(map, name)) {
                Rectangle rect = object.getRectangle();
                // Uses the rectangle's corner, not its centre. Example: a rectangle at pixel (376,
                // 32) gives (3.76, 0.32).
                enemies.add(createEnemy(name, screen, rect.x / CatMario.PPM, rect.y / CatMario.PPM));
            }
        }

        for (String name : TRAP_LAYERS) {
            for (RectangleMapObject object : getRectangles(map, name)) {
                Rectangle rect = object.getRectangle();
                // A trap also gets the map object, so it can use the rectangle's size or other
                // data.
                traps.add(createTrap(name, screen, rect.x / CatMario.PPM, rect.y / CatMario.PPM, object));
            }
        }
    }

    /**
     * The rectangles of the named object layer, or none when the map has no such layer.
     */
    private Array<RectangleMapObject> getRectangles(TiledMap map, String layerName) {
        MapLayer layer = map.getLayers().get(layerName);
        if (layer == null)
            return new Array<RectangleMapObject>();
        // Only rectangle objects are returned; other shapes in the layer are skipped.
        return layer.getObjects().getByType(RectangleMapObject.class);
    }

    /**
     * A static box centred on the rectangle (map pixels), in the given category and colliding with
     * everything. Bricks and coin blocks are built on one too.
     */
    public static Fixture createStaticBox(World world, Rectangle rect, short categoryBits) {
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        // The rectangle gives a corner, while a Box2D body is placed by its centre, so half the
        // width and height are added first.
        bdef.position.set((rect.x + rect.width / 2) / CatMario.PPM, (rect.y + rect.height / 2) / CatMario.PPM);
        Body body = world.createBody(bdef);

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-widths, so the full box covers the rectangle exactly.
        shape.setAsBox(rect.width / 2 / CatMario.PPM, rect.height / 2 / CatMario.PPM);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.filter.categoryBits = categoryBits;
        Fixture fixture = body.createFixture(fdef);
        // The fixture keeps its own copy of the shape, so the shape can be disposed once the
        // fixture exists.
        shape.dispose();
        return fixture;
    }

    private Enemy createEnemy(String name, GameScreen screen, float x, float y) {
        // A String switch compares with equals, so a layer name must match a case exactly, capital
        // letters included.
        switch (name) {
            case "CircleEnemy":
                return new CircleEnemy(screen, x, y);
            case "BigCircleEnemy":
                return new BigCircleEnemy(screen, x, y);
            case "CircleEnemyDrobling":
                return new CircleEnemyDrobling(screen, x, y);
            case "CircleEnemyThorns":
                return new CircleEnemyThorns(screen, x, y);
            case "FlyCircleEnemy":
                return new FlyCircleEnemy(screen, x, y);
            case "TurtleEnemy":
                return new TurtleEnemy(screen, x, y);
            case "TurtleSniperEnemy":
                return new TurtleSniperEnemy(screen, x, y);
            default:
                return new CannonEnemy(screen, x, y);
        }
    }

    /**
     * Makes the trap named by the layer, from the rectangle's corner and the map object.
     */
    private Trap createTrap(String name, GameScreen screen, float x, float y,
                            RectangleMapObject object) {
        switch (name) {
            case "BrokenBrick":
                return new BrokenBrick(screen, x, y, object);
            case "CloudEvil":
                return new CloudEvil(screen, x, y, object);
            case "DownPlatform":
                return new DownPlatform(screen, x, y, object);
            case "FallingBigCircleEnemy":
                return new FallingBigCircleEnemy(screen, x, y, object);
            case "FallingCircleEnemies":
                return new FallingCircleEnemies(screen, x, y, object);
            case "Flag":
                return new Flag(screen, x, y, object);
            case "HorizontalSeal":
                return new HorizontalSeal(screen, x, y, object);
            case "InvisBlock":
                return new InvisBlock(screen, x, y, object);
            case "MovingPlatformBoth":
                return new MovingPlatformBoth(screen, x, y, object);
            case "MovingPlatformUp":
                return new MovingPlatformUp(screen, x, y, object);
            case "PipeLevel":
                return new PipeLevel(screen, x, y, object);
            case "PipeTrap":
                return new PipeTrap(screen, x, y, object);
            case "TextBlock":
                return new TextBlock(screen, x, y, object);
            case "Thorn":
                return new Thorn(screen, x, y, object);
            case "VerticalSeal":
                return new VerticalSeal(screen, x, y, object);
            default:
                return new WinLevel(screen, x, y, object);
        }
    }

    public Array<Enemy> getEnemies() {
        // The same Array the constructor filled, not a copy.
        return enemies;
    }

    public Array<Trap> getTraps() {
        return traps;
    }
}
