package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;

/**
 * Морской котик, движущийся вертикально
 */
public class SealVerticalEnemy extends Enemy{

    private TextureRegion region;
    private ParticleEffect smoke;
    private float stateTime, particleTime;
    private boolean setToDestroy, catHit;

    /**
     * Starts moving straight up at 7 units per second. Its lifetime is counted by stateTime from
     * this point.
     */
    public SealVerticalEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);

        //Выставление текстуры
        region = new TextureRegion(CatMario.getAtlas().findRegion("seal"));

        setBounds(getX(), getY(), 0.16f, 0.16f); //Выставляем границы врага

        smoke = CatMario.manager.get("particles/smoke");

        stateTime = 0;
        particleTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        velocity.y = 7;
        velocity.x = 0;
    }

    @Override
    protected void defineEnemy() {
        //Создаём тело и задаём первичные координаты
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.KinematicBody; //Типизация тела: Kinematic - сам не падаёт - движется за счёт VECTOR объекта
        body = world.createBody(bdef); //Передаем bdef нашему телу

        FixtureDef fdef = new FixtureDef(); //Fixture - компонента тела

        PolygonShape seal = new PolygonShape();
        // setAsBox takes half sizes, so the box is 0.12 wide and 0.16 tall. That is narrower than
        // the 0.16 square sprite.
        seal.setAsBox(0.06f, 0.08f);
        fdef.shape = seal;
        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef.isSensor = false;
        body.createFixture(fdef).setUserData(this);

        //Прикрепляем к Fixture "UserData", чтобы можно было с этим телом взаимодействовать в коде
        fdef.shape = seal;
        body.createFixture(fdef).setUserData(this);
        seal.dispose();
    }
    @Override
    public void hitByEnemy(Enemy enemy) {

    }

    @Override
    public void hitOnHead(Cat mario) {
        setToDestroy = true;
    }

    @Override
    public void hitCat(Enemy enemy) {
        // Once set, update stops reapplying velocity. The sprite then only follows the body.
        catHit = true;
        setRegion(region);
    }

    @Override
    public void hitByItem(Item item) {

    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
            // Smoke is emitted at the body centre on every draw, so it stops as soon as destroyed
            // is set.
            screen.addParticles(body.getPosition().x, body.getPosition().y, smoke, 0.2f);
        }
    }

    @Override
    public void update(float dt) {
        stateTime += dt;
        // After 1.5 s the seal is marked destroyed whatever its state. At 7 units per second that
        // is about 10.5 units of rise. Its body leaves the world, and the flag hides the sprite.
        if (stateTime > 1.5f && !destroyed){
            world.destroyBody(body);
            destroyed = true;
        } else if (!destroyed && !catHit ) {
            body.setLinearVelocity(velocity);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2); //Прорисовываем текстуру - выставляем её позицию
            setRegion(region);
        } else if (catHit){
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
        }
    }
}
