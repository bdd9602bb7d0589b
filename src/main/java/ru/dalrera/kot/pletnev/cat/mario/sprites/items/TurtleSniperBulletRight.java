/*
 * Right-fired projectile that arcs through the air and hurts only the player. defineItem creates a
 * small dynamic body, gives it extra gravity and throws it with a single impulse to the right and
 * upward. After that the physics world moves it, and update only keeps the sprite centred on the
 * body. Touching the cat destroys the bullet and calls hitCat on the screen's player.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;

public class TurtleSniperBulletRight extends Item {

    public TurtleSniperBulletRight(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setRegion(CatMario.getAtlas().findRegion("turtle_sniper_bullet"));
        velocity = new Vector2(1.7f, 0);
    }

    @Override
    public void defineItem() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        // A gravity scale of 2.5 makes the bullet drop faster than other bodies, giving it a
        // short, steep arc.
        body.setGravityScale(2.5f);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape =new CircleShape();
        shape.setRadius(0.07f);
        fdef.filter.categoryBits = CatMario.ITEM_BIT;
        // Unlike the other items, the bullet meets only the cat.
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        // A one-off impulse of (4, 3) sets the launch direction right and up; only the sign of x
        // differs from the left-fired bullet.
        body.applyLinearImpulse(4f,3 ,0f , 0f , true);
    }

    @Override
    public void useCat(Cat cat) {
        // The bullet is destroyed before the hit is applied, and it hits the screen's player
        // rather than the cat argument.
        destroy();
        screen.getPlayer().hitCat();
    }

    @Override
    public void useEnemy(Enemy enemy) {

    }

    @Override
    public void hitByItem() {
        reverseVelocity(true, false);
    }

    @Override
    public void update(float dt) {
        // There is no outer destroyed guard, so super.update always runs, and the check below
        // stops the body from being read once it has been destroyed.
        super.update(dt);
        if (destroyed) return;
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
    }
}
