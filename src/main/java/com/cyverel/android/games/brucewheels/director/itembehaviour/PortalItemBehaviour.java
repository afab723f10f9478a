/*
 * Drives a portal item that sends the ball back toward the wheel. On spawn the portal is attached
 * to an adjacent candidate found by the wheel when one exists, otherwise it spawns through the
 * base logic. Collecting it plays the portal "in" and its target's "out" animations, places the
 * ball just beside the target on the wheel side, and launches it at the wheel centre. onLogicApply
 * is left empty, so the base version does not run for portals.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Projectile;
import com.cyverel.android.games.brucewheels.actors.TargetHolder;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Vector2;

public class PortalItemBehaviour extends ItemBehaviour {

    AndroidSound portalInSound;
    GameWorld gameWorld;

    /**
     * One-shot listener: when a disappear finishes it puts the transition name back to "disappear"
     * and removes itself from that transition.
     */
    TransitionListener dumbsterDisappearEventListener = new TransitionListener() {
        @Override
        public void onDisappearStart(Entity element, Transition transition) {
        }

        @Override
        public void onDisappearFinish(Entity element, Transition transition) {
            transition.setName("disappear");
            transition.removeListener(dumbsterDisappearEventListener);
        }
    };

    @Override
    public void initialize(ItemObject item) {
        super.initialize(item);
        ResourceManager assetsStore = ResourceManager.getInstance();
        portalInSound = assetsStore.getTyped("portalIn", AndroidSound.class);


        Entity portalEntity = item.getEntity();
        AnimationController animator = (AnimationController) portalEntity.getComponent(AnimationController.typeId);
        // The entry sound is tied to time 0 of "in", the animation onCollect plays on the portal.
        animator.addEvent( new AnimationEvent("in", 0){
            @Override
            public void onTimeReached(AnimationState animationState) {
                portalInSound.playRandomRate(1, 0.15f);
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {
            }
        });
    }

    /**
     * The exit name is set even for consumed entries; only unconsumed ones are placed, preferring
     * attachment to a wheel candidate and falling back to the base spawn when
     * findAdjacentCandidate returns null.
     */
    @Override
    public void onSpawn(LevelDirector director, ItemEntry itemEntry) {

        Wheel wheel = director.getLevel().wheel;

        Transition t = (Transition)itemEntry.item.getComponent(Transition.typeId);
        t.setName("disappear");

        if( !itemEntry.isConsumed()) {
            Entity candidate = wheel.findAdjacentCandidate();
            if( candidate != null ) {
                director.tryAttach(itemEntry.item, candidate);
            } else {
                super.onSpawn(director, itemEntry);
            }
        }
    }

    @Override
    public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {

    }

    @Override
    public boolean onCollect(LevelDirector director, Entity item) {
        gameWorld = director.getLevel();

        Entity ballEntity = gameWorld.ball;
        Wheel wheel = gameWorld.wheel;
        AnimationController ballAnimator = (AnimationController)ballEntity.getComponent(AnimationController.typeId);
        TargetHolder targetHolder = (TargetHolder) item.getComponent(TargetHolder.typeId);
        // The portal's TargetHolder must hold a target by now; that target's animator and position
        // drive the rest of the method.
        Entity target = targetHolder.getTarget();

        // Play the portal "in" and the target "out" animations
        AnimationController portalAnimator = (AnimationController) item.getComponent(AnimationController.typeId);
        AnimationController targetAnimator = (AnimationController) target.getComponent(AnimationController.typeId);
        portalAnimator.playAnimation("in", false);
        targetAnimator.playAnimation("out", false);

        // Both vectors start at the target. targetPosition becomes the wheel-to-target direction
        // cut to length 0.5, and the ball is placed that far from the target toward the wheel;
        // e.g. wheel (0,0), target (4,3) gives direction (0.8,0.6), offset (0.4,0.3), ball at
        // (3.6,2.7).
        Vector2 ballPosition = new Vector2(target.getPosition().x, target.getPosition().y);
        Vector2 targetPosition = new Vector2(target.getPosition().x, target.getPosition().y);
        targetPosition.subtract(wheel.getPosition()).normalize().scale(0.5f);
        ballPosition.subtract(targetPosition);

        ballEntity.setPosition(ballPosition.x, ballPosition.y );
        // The ball's current animations are cleared before "portal" starts, and its velocity is
        // zeroed so the projectile launch below starts from rest.
        ballAnimator.clearAnimations();
        ballAnimator.playAnimation("portal", false );

        ballEntity.velocity.x = 0;
        ballEntity.velocity.y = 0;

        // Launch the ball back to the wheel
        Projectile p = (Projectile) ballEntity.getComponent(Projectile.typeId);
        // The launch aims at the wheel centre and uses gameWorld.timeToWheelCenter as its timing.
        p.launch(wheel.getPosition(), gameWorld.timeToWheelCenter);

        // Always reports the portal as collected.
        return true;
    }
}
