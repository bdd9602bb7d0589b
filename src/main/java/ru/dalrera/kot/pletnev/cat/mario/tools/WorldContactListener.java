/*
 * Routes Box2D contact events between game objects to their handlers. Each fixture has category
 * bits that say what kind of object it is, and its user data holds that object. beginContact
 * combines the bits of both fixtures and picks a case. It then works out which fixture plays which
 * role, casts the user data to the matching class and calls that object's reaction. endContact
 * does the same only for cat and trap pairs, while preSolve and postSolve leave the physics
 * unchanged.
 */
package ru.dalrera.kot.pletnev.cat.mario.tools;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.InteractiveTileObject;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;

/**
 * The listener keeps no fields of its own, so its calls depend only on the fixtures in each
 * contact and the objects stored in them.
 */
public class WorldContactListener implements ContactListener {

    /**
     * Box2D calls this once for each fixture pair as the two fixtures start touching, during a
     * world step.
     */
    @Override
    public void beginContact(Contact contact){
        // Box2D does not fix which fixture is A and which is B, so almost every case below first
        // checks which side holds which category bit.
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        // the category bits of both fixtures, OR-ed together, identify the kind of contact
        int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;

        // A combined value that matches no case is ignored, and Java requires every case label
        // here to be a distinct constant value.
        switch(cDef){
            case CatMario.CAT_BIT | CatMario.TRAP_BIT:
                // The fixture whose bits equal CAT_BIT exactly is the cat, and the user data of
                // the other fixture must be a Trap or the cast throws.
                if(fixA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    ((Trap)fixB.getUserData()).trapHit();
                }
                else {
                    ((Trap)fixA.getUserData()).trapHit();
                }
                break;
            // The head fixture calls trapHit on its own contact, separately from the body fixture,
            // so one trap can receive trapHit from both fixtures of the cat.
            case CatMario.CAT_HEAD_BIT | CatMario.TRAP_BIT:
                if(fixA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT) {
                    ((Trap)fixB.getUserData()).trapHit();
                }
                else {
                    ((Trap)fixA.getUserData()).trapHit();
                }
                break;
            // The seal and platform objects are cast to Trap too, so their fixtures' user data
            // must be a Trap, and they get catHit instead of trapHit.
            case CatMario.CAT_BIT | CatMario.SEAL_BIT:
                if(fixA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    ((Trap)fixB.getUserData()).catHit();
                }
                else {
                    ((Trap)fixA.getUserData()).catHit();
                }
                break;
            case CatMario.CAT_HEAD_BIT | CatMario.PLATFORM_BIT:
                if(fixA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT) {
                    ((Trap)fixB.getUserData()).catHit();
                }
                else {
                    ((Trap)fixA.getUserData()).catHit();
                }
                break;
            // The trap fires only while the cat's head moves upward, and the cat is then sent down
            // at 1 unit per second with its horizontal speed set to zero.
            case CatMario.CAT_HEAD_BIT | CatMario.INVIS_BLOCK_BIT:
                if(fixA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT) {
                    // A zero or negative vertical speed, such as a falling cat touching the block
                    // from above, makes no call and leaves the velocity alone.
                    if (fixA.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixB.getUserData()).catHit();
                        // The speed is set after catHit, so any velocity that catHit sets on the
                        // cat body is then replaced by (0, -1).
                        fixA.getBody().setLinearVelocity(0, -1f);
                    }
                }
                else {
                    if (fixB.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixA.getUserData()).catHit();
                        fixB.getBody().setLinearVelocity(0, -1f);
                    }
                }
                break;
            // Both call onHeadHit on whichever fixture is not the cat's head.
            case CatMario.BRICK_BIT | CatMario.CAT_HEAD_BIT:
            case CatMario.COIN_BIT | CatMario.CAT_HEAD_BIT:
                // The brick or coin object must be an InteractiveTileObject, since both labels
                // share this single cast.
                if(fixA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT){
                    ((InteractiveTileObject) fixB.getUserData()).onHeadHit();
                }else {
                    ((InteractiveTileObject) fixA.getUserData()).onHeadHit();
                }
                break;
            // Only the enemy reverses; the object fixture gets no call.
            case CatMario.OBJECT_BIT | CatMario.ENEMY_BIT:
                // Reversal is requested for the x axis only, so the enemy's vertical motion is not
                // changed.
                if(fixA.getFilterData().categoryBits == CatMario.ENEMY_BIT)
                    ((Enemy)fixA.getUserData()).reverseVelocity(true, false);
                else
                    ((Enemy)fixB.getUserData()).reverseVelocity(true, false);
                break;
            case CatMario.CAT_BIT | CatMario.ENEMY_BIT:
                // The cat receives the enemy, so the outcome of the touch is decided inside the
                // cat's hit method, not here.
                if(fixA.getFilterData().categoryBits == CatMario.CAT_BIT)
                    ((Cat)fixA.getUserData()).hit((Enemy)fixB.getUserData());
                else
                    ((Cat)fixB.getUserData()).hit((Enemy)fixA.getUserData());
                break;
            // Both fixtures are enemies, so each enemy is told about the other.
            case CatMario.ENEMY_BIT:
                ((Enemy)fixA.getUserData()).hitByEnemy((Enemy)fixB.getUserData());
                ((Enemy)fixB.getUserData()).hitByEnemy((Enemy)fixA.getUserData());
                break;
            case CatMario.CAT_BIT | CatMario.ITEM_BIT:
                if(fixA.getFilterData().categoryBits == CatMario.ITEM_BIT)
                    ((Item)fixA.getUserData()).useCat((Cat)fixB.getUserData());
                else
                    ((Item)fixB.getUserData()).useCat((Cat)fixA.getUserData());
                break;
            case CatMario.BRICK_BIT | CatMario.ENEMY_BIT:
                // only a big enemy breaks the tile object it touches
                if(fixA.getFilterData().categoryBits == CatMario.ENEMY_BIT) {
                    // The bigEnemy flag is read straight from the enemy at the moment of contact,
                    // so a small enemy touching a brick leaves it untouched.
                    if(((Enemy)fixA.getUserData()).bigEnemy)
                        ((InteractiveTileObject)fixB.getUserData()).onHeadHit();
                }
                else {
                    if(((Enemy)fixB.getUserData()).bigEnemy)
                        ((InteractiveTileObject)fixA.getUserData()).onHeadHit();
                }
                break;
            case CatMario.OBJECT_BIT | CatMario.ITEM_BIT:
                // Like the enemy case above, only the item's x direction is reversed when it meets
                // an object fixture.
                if(fixA.getFilterData().categoryBits == CatMario.ITEM_BIT)
                    ((Item)fixA.getUserData()).reverseVelocity(true, false);
                else
                    ((Item)fixB.getUserData()).reverseVelocity(true, false);
                break;
            case CatMario.CAT_BIT | CatMario.BRICK_BIT:
                // only a big cat breaks the tile object it touches
                if(fixA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    // isBig is checked when contact begins, so a cat that grows while already
                    // touching a brick does not break it until a new contact starts.
                    if(((Cat)fixA.getUserData()).isBig())
                        ((InteractiveTileObject)fixB.getUserData()).onHeadHit();
                }
                else {
                    if(((Cat)fixB.getUserData()).isBig())
                        ((InteractiveTileObject)fixA.getUserData()).onHeadHit();
                }
                break;
            // This tests for "not an enemy" rather than "is an item". With only these two in the
            // pair, the result is the same.
            case CatMario.ENEMY_BIT | CatMario.ITEM_BIT:
                // The item is told which enemy it touched, and the enemy object itself gets no
                // call from this case.
                if(fixA.getFilterData().categoryBits != CatMario.ENEMY_BIT)
                    ((Item)fixA.getUserData()).useEnemy((Enemy)fixB.getUserData());
                else
                    ((Item)fixB.getUserData()).useEnemy((Enemy)fixA.getUserData());
                break;
            case CatMario.CAT_BIT | CatMario.ENEMY_HEAD_BIT:
                // The enemy head fixture receives the cat, so a cat body landing on an enemy head
                // is handled by the enemy, separately from the cat and enemy body case.
                if(fixA.getFilterData().categoryBits == CatMario.ENEMY_HEAD_BIT) {
                    ((Enemy) fixA.getUserData()).hitOnHead((Cat) fixB.getUserData());
                }else {
                    ((Enemy) fixB.getUserData()).hitOnHead((Cat) fixA.getUserData());
                }
                break;
            // Both fixtures are items, so each item is told about the other.
            case CatMario.ITEM_BIT:
                ((Item)fixA.getUserData()).hitByItem();
                ((Item)fixB.getUserData()).hitByItem();
                break;
        }
    }

    /**
     * This is called when two fixtures stop touching, and it also runs when a fixture or body is
     * destroyed while still in contact.
     */
    @Override
    public void endContact(Contact contact){
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        // The bits are combined exactly as in beginContact, so the same pair gives the same case
        // label in both methods.
        int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;

        switch(cDef){
            // Only the cat and trap pair gets an end call, matching its trapHit in beginContact.
            // Traps hit through the other pairs never get trapEnd.
            case CatMario.CAT_BIT | CatMario.TRAP_BIT:
                // The side check matches beginContact, so trapEnd reaches the same trap object
                // that got trapHit.
                if(fixA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    ((Trap)fixB.getUserData()).trapEnd();
                }
                else {
                    ((Trap)fixA.getUserData()).trapEnd();
                }
                break;
        }
    }

    /**
     * With an empty body, no contact is disabled or changed before the solver runs, so every
     * touching pair collides normally.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    /**
     * The impulses from the solver are not read, so no reaction here depends on how hard two
     * bodies collide.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

}
