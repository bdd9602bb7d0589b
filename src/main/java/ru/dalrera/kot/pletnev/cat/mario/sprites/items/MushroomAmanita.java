/*
 * Walking mushroom that harms the cat on touch and is used up on an enemy. It is a dynamic
 * circular body that collides with ground, blocks, enemies and other items. Each update keeps the
 * vertical speed from the physics world and forces the stored horizontal speed, so it walks at a
 * steady pace while still falling. hitByItem changes the stored velocity, which the next update
 * writes to the body.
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

public class MushroomAmanita extends Item {

    public MushroomAmanita(GameScreen screen, float x, float y) {
        super(screen, x, y);
        // Uses only the 16x16 cell at the top-left of the "mushroom_amanita" region.
        setRegion(CatMario.getAtlas().findRegion("mushroom_amanita"), 0, 0 ,16, 16);
        // 0.7 to the right is the walking speed written to the body on every update.
        velocity = new Vector2(0.7f, 0);
    }

    @Override
    public void defineItem() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape =new CircleShape();
        shape.setRadius(0.06f);
        fdef.filter.categoryBits = CatMario.ITEM_BIT;
        // Unlike the coin item, this mask also includes ENEMY_BIT and ITEM_BIT, so it bumps into
        // enemies and other items.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void useCat(Cat cat) {
        // There is no destroyed check and no destroy here, so the mushroom stays in the world
        // after hurting the cat.
        cat.hitCat();
    }

    @Override
    public void useEnemy(Enemy enemy) {
        if (!destroyed) {
            enemy.hitByItem(this);
            // Destroying it after the hit means each mushroom affects at most one enemy.
            destroy();
        }
    }

    @Override
    public void hitByItem() {
        reverseVelocity(true, false);
    }

    @Override
    public void update(float dt) {
        if (!destroyed) {
            super.update(dt);
            // super.update may just have destroyed the body, which must not be touched again.
            if (destroyed) return;
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            // Copying the body's current y speed keeps gravity working; only x is overridden by
            // the stored value.
            velocity.y = body.getLinearVelocity().y;
            body.setLinearVelocity(velocity);
        }
    }
}
