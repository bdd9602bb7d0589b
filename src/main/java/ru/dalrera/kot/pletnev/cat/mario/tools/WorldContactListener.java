package ru.dalrera.kot.pletnev.cat.mario.tools;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.InteractiveTileObject;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;

/**
 * Dispatches Box2D contacts by the pair of filter categories involved. Each category must be a
 * single bit, so the OR names the pair whichever fixture is A. Pairs not listed are ignored.
 */
public class WorldContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact){
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        // the category bits of both fixtures, OR-ed together, identify the kind of contact
        int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;

        // Box2D does not fix which fixture is A, so each case tests one side's bits and casts the
        // other side's user data to match.
        switch(cDef){
            case 1026:
                if(fixA.getFilterData().categoryBits == 2) {
                    ((Trap)fixB.getUserData()).trapHit();
                }
                else {
                    ((Trap)fixA.getUserData()).trapHit();
                }
                break;
            case 1536:
                if(fixA.getFilterData().categoryBits == 512) {
                    ((Trap)fixB.getUserData()).trapHit();
                }
                else {
                    ((Trap)fixA.getUserData()).trapHit();
                }
                break;
            case 2050:
                if(fixA.getFilterData().categoryBits == 2) {
                    ((Trap)fixB.getUserData()).catHit();
                }
                else {
                    ((Trap)fixA.getUserData()).catHit();
                }
                break;
            case 4608:
                if(fixA.getFilterData().categoryBits == 512) {
                    ((Trap)fixB.getUserData()).catHit();
                }
                else {
                    ((Trap)fixA.getUserData()).catHit();
                }
                break;
            // 8704 is 512 with 8192. The trap fires only while the 512 body moves upward, and that
            // body is then sent down at 1 unit per second with its horizontal speed set to zero.
            case 8704:
                if(fixA.getFilterData().categoryBits == 512) {
                    if (fixA.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixB.getUserData()).catHit();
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
            // 516 and 520 are 512 with 4 or 8. Both call onHeadHit on whichever fixture is not
            // 512.
            case 516:
            case 520:
                if(fixA.getFilterData().categoryBits == 512){
                    ((InteractiveTileObject) fixB.getUserData()).onHeadHit();
                }else {
                    ((InteractiveTileObject) fixA.getUserData()).onHeadHit();
                }
                break;
            // 96 is 64 with 32. Only the 64 side reverses; the 32 fixture gets no call.
            case 96:
                if(fixA.getFilterData().categoryBits == 64)
                    ((Enemy)fixA.getUserData()).reverseVelocity(true, false);
                else
                    ((Enemy)fixB.getUserData()).reverseVelocity(true, false);
                break;
            case 66:
                if(fixA.getFilterData().categoryBits == 2)
                    ((Cat)fixA.getUserData()).hit((Enemy)fixB.getUserData());
                else
                    ((Cat)fixB.getUserData()).hit((Enemy)fixA.getUserData());
                break;
            // An OR of 64 means both fixtures carry 64, so each enemy is told about the other.
            case 64:
                ((Enemy)fixA.getUserData()).hitByEnemy((Enemy)fixB.getUserData());
                ((Enemy)fixB.getUserData()).hitByEnemy((Enemy)fixA.getUserData());
                break;
            case 258:
                if(fixA.getFilterData().categoryBits == 256)
                    ((Item)fixA.getUserData()).useCat((Cat)fixB.getUserData());
                else
                    ((Item)fixB.getUserData()).useCat((Cat)fixA.getUserData());
                break;
            case 68:
                // only a big enemy breaks the tile object it touches
                if(fixA.getFilterData().categoryBits == 64) {
                    if(((Enemy)fixA.getUserData()).bigEnemy)
                        ((InteractiveTileObject)fixB.getUserData()).onHeadHit();
                }
                else {
                    if(((Enemy)fixB.getUserData()).bigEnemy)
                        ((InteractiveTileObject)fixA.getUserData()).onHeadHit();
                }
                break;
            case 288:
                if(fixA.getFilterData().categoryBits == 256)
                    ((Item)fixA.getUserData()).reverseVelocity(true, false);
                else
                    ((Item)fixB.getUserData()).reverseVelocity(true, false);
                break;
            case 6:
                // only a big cat breaks the tile object it touches
                if(fixA.getFilterData().categoryBits == 2) {
                    if(((Cat)fixA.getUserData()).isBig())
                        ((InteractiveTileObject)fixB.getUserData()).onHeadHit();
                }
                else {
                    if(((Cat)fixB.getUserData()).isBig())
                        ((InteractiveTileObject)fixA.getUserData()).onHeadHit();
                }
                break;
            // This tests for "not 64" rather than "is 256". With only 64 and 256 in the pair, the
            // result is the same.
            case 320:
                if(fixA.getFilterData().categoryBits != 64)
                    ((Item)fixA.getUserData()).useEnemy((Enemy)fixB.getUserData());
                else
                    ((Item)fixB.getUserData()).useEnemy((Enemy)fixA.getUserData());
                break;
            case 130:
                if(fixA.getFilterData().categoryBits == 128) {
                    ((Enemy) fixA.getUserData()).hitOnHead((Cat) fixB.getUserData());
                }else {
                    ((Enemy) fixB.getUserData()).hitOnHead((Cat) fixA.getUserData());
                }
                break;
            // Both fixtures carry 256, so each item is told about the other.
            case 256:
                ((Item)fixA.getUserData()).hitByItem();
                ((Item)fixB.getUserData()).hitByItem();
                break;
        }
    }

    @Override
    public void endContact(Contact contact){
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;

        switch(cDef){
            // Only the 2 and 1024 pair gets an end call, matching its trapHit in beginContact.
            // Traps hit through the other pairs never get trapEnd.
            case 1026:
                if(fixA.getFilterData().categoryBits == 2) {
                    ((Trap)fixB.getUserData()).trapEnd();
                }
                else {
                    ((Trap)fixA.getUserData()).trapEnd();
                }
                break;
        }
    }

    /**
     * Left empty, so no contact is disabled or changed before Box2D solves it.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

}
