/*
 * A ring of platform entities spaced evenly around the wheel's position, laid out once in the
 * constructor, so the item count is fixed. update ramps angularVelocity toward targetSpeed and
 * repositions every item from the rotated center vector. The query methods treat the items array
 * as a circular list, with next and previous wrapping, and filter items by the state of their
 * warp, transition, checker and item-list components. selectClosestItem and pickNextAction rank
 * candidates with scoreItem's neighbour count, trigger effects on the chosen item, and share the
 * candidates scratch list.
 */
package com.cyverel.android.games.brucewheels;

import android.util.FloatMath;

import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.ItemChecker;
import com.cyverel.android.games.brucewheels.actors.ItemList;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.PathMover;
import com.cyverel.android.games.brucewheels.actors.ScaleFader;
import com.cyverel.android.games.brucewheels.actors.ScaleTween;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.WarpEffect;
import com.cyverel.android.games.brucewheels.actors.WobbleComponent;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.entity.TimeScale;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.math.MathUtils;
import com.cyverel.android.games.framework.math.Rectangle;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class Wheel extends Entity {
	private final String typeName = "Wheel";
	/**
	 * Vector from the wheel's position to slot 0, starting at (radius, 0). setRotation, update and
	 * getRotation all take the wheel's angle from it.
	 */
	private final Vector2 center;
	/**
	 * Scratch vector reused by update for each slot's offset, so no vector is allocated per item
	 * per frame.
	 */
	private final Vector2 offset;
	public final float radius;
	public final float circumference;
	public final Entity[] items;
	/**
	 * Degrees between neighbouring slots, computed with integer division in layoutWheels: 8
	 * sprites give 45 and 7 give 51.
	 */
	public float sliceAngle;

	/**
	 * Current spin speed. update moves it toward targetSpeed by at most spinAcceleration per
	 * second of scaled time.
	 */
	public float angularVelocity = 0;
	private final float spinAcceleration = 5;
	/**
	 * Widest collider seen during layout, used to derive innerRadius and outerRadius.
	 */
	private float maxItemSize = 0;
	public float targetSpeed;
	private final int[] counts;
	public float innerRadius;
	public float outerRadius;
	
	private final ActorFactory actorFactory;
	/**
	 * Shared scratch list. selectClosestItem and pickNextAction each clear and refill it, so it
	 * holds only the last call's candidates.
	 */
	public final ArrayList<Entity> candidates;

	public Wheel(float x, float y, float radius, ArrayList<TextureRegion> sprites, ActorFactory actorFactory) {
		super(x,y);

		this.offset = new Vector2();
		this.items = new Entity[sprites.size()];
		this.radius = radius;
		this.circumference = (float) (2 * Math.PI * radius);
		this.center = new Vector2(radius,0);
		this.rotation = center.angle();
		this.innerRadius = radius;
		this.outerRadius = radius;
		this.targetSpeed = angularVelocity;
		this.candidates = new ArrayList<Entity>();
		this.counts = new int[4];
		this.actorFactory = actorFactory;
		this.name = "wheel" + this.getId();
		// Passes a copy because layoutWheels removes sprites as it uses them, which leaves the
		// caller's list whole. An empty list makes layoutWheels throw ArithmeticException on the
		// integer division by zero.
		this.layoutWheels(new ArrayList<TextureRegion>(sprites));
	}

	public final Entity[] getItems() {
		return this.items;
	}

	public final void setTargetSpeed(float speed) {
		this.targetSpeed = speed;
	}
	
	/**
	 * Sets both the target and current angular velocity to rot, so update applies the new speed at
	 * once without the acceleration ramp.
	 */
	public final void snapRotation(float rot) {
		this.targetSpeed  = (rot);
		this.angularVelocity = (rot);
	}
	
	@Override
	public final float getRotation() {
		// Derived from the center vector instead of the rotation field; update and setRotation
		// keep the two in step.
		return this.center.angle();
	}

	@Override
	public final void setRotation(float angle) {
		// Rebuilds center from (radius, 0) before rotating it, so the angle given is absolute
		// rather than added to the previous rotation.
		this.center.x = this.radius;
		this.center.y = 0;
		this.center.rotate(angle);
		this.rotation = (angle);		
	}
	
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	/**
	 * Slot i sits at the center vector rotated by i * sliceAngle plus the current rotation. Each
	 * slot takes a random sprite from those left and removes it, so every sprite is used exactly
	 * once, in shuffled order.
	 */
	private void layoutWheels(ArrayList<TextureRegion> sprites) {
		int sliceCount = sprites.size();
		sliceAngle = 360 / sliceCount;
		Vector2 itemPosition = new Vector2(this.center.x, this.center.y);
		Entity anItem;
		

		for (int i = 0; i < sliceCount; i++) {
			itemPosition.x = this.center.x;
			itemPosition.y = this.center.y;
			float currentSliceAngle = i * sliceAngle;
			itemPosition.rotate(currentSliceAngle + rotation);

			int listSize = sprites.size();
			int randomIndex = ResourceManager.random.nextInt(listSize);

			anItem = this.actorFactory.createPlatform(this.position.x + itemPosition.x, this.position.y + itemPosition.y,
					sprites.get(randomIndex));
			anItem.rotation =  (itemPosition.angle() - 90);
			sprites.remove(randomIndex);

			this.items[i] = anItem;
			
			Bounds collider = ((Bounds) anItem.getComponent(Bounds.typeId));
			Rectangle rect = collider.getRectangle();
			if (rect.width > this.maxItemSize) this.maxItemSize = rect.width;
		}
		
		// Example: radius 100 and a widest collider of 40 give an inner radius of 80 and an outer
		// radius of 120.
		this.innerRadius = radius - maxItemSize / 2;
		this.outerRadius = radius + maxItemSize / 2;
	}
	
	/**
	 * Clears matches, then adds each item whose polar angle around the wheel passes
	 * MathUtils.isBetweenAngles with x and y. A null isReady or isIdle skips that filter.
	 * Otherwise isReady must equal the checker's readiness, and isIdle true needs the item to be
	 * not warping, not in a transition and with enabled bounds; isIdle false needs all three
	 * reversed.
	 */
	public final void collectMatching(float x, float y, List<Entity> matches, Boolean isReady, Boolean isIdle) {
		matches.clear();
		for (Entity themeSpawner : this.items) {
			ItemChecker checker = (ItemChecker) themeSpawner.getComponent(ItemChecker.typeId);
			WarpEffect warp = (WarpEffect) themeSpawner.getComponent(WarpEffect.typeId);
			Transition frame = (Transition) themeSpawner.getComponent(Transition.typeId);

			if (isReady == null || checker.isReady() == isReady) {
				if (isIdle == null 
						|| !warp.isWarping() == isIdle
						&& !frame.isRunning() == isIdle
						&& themeSpawner.getBounds().isEnabled() == isIdle) {
					

					float nx = themeSpawner.position.x - this.position.x;
					float ny = themeSpawner.position.y - this.position.y;
					// Polar angle of the item around the wheel, in degrees from -180 to 180;
					// isBetweenAngles tests it against x and y.
					float angle = MathUtils.RAD_TO_DEG * (float) Math.atan2(ny, nx);
					if (this.rotation < 0) this.rotation += 360;					
					
					if (MathUtils.isBetweenAngles(x,y,angle)) {
						matches.add(themeSpawner);
					}
				}
			}
		}
	}
	
	/**
	 * Clears list, then adds the second child of every item whose ItemObject type equals type. A
	 * null type adds every second child, and items with no second child are skipped.
	 */
	public final void collectByType(ArrayList<Entity> list, ItemType type) {
		Entity[] items = this.items;
		ItemObject obj;
		Entity secondChild;
		
		list.clear();
		for (int i = 0; i < items.length; i++) {
			secondChild = Wheel.getSecondChild(items[i]);
			if (secondChild != null) {
				obj = ((ItemObject)secondChild.getComponent(ItemObject.typeId));
				if (obj.getType() == type || type == null) {
					list.add(secondChild);
				}
			}
		}
	}

	/**
	 * Counts items that are drawable and neither warping nor running a transition.
	 */
	public final int countAvailable() {
		int count = 0;
		for (Entity themeSpawner : this.items) {
			WarpEffect warp = (WarpEffect) themeSpawner.getComponent(WarpEffect.typeId);
			Transition frame = (Transition) themeSpawner.getComponent(Transition.typeId);

			if (!warp.isWarping() && !frame.isRunning() && themeSpawner.getRenderable().isDrawable()) {
				++count;
			}
		}
		return count;
	}
	
	public final int countUnlockable() {
		int count = 0;
		for (Entity themeSpawner : this.items) {
			if (Wheel.isUnlockable(themeSpawner)) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Unlockable means countAvailable's conditions, plus a warp that is not finished and an item
	 * list with at most one entry.
	 */
	public static boolean isUnlockable(Entity themeSpawner) {
		WarpEffect warp = ((WarpEffect)themeSpawner.getComponent(WarpEffect.typeId));
		Transition frame = (Transition) themeSpawner.getComponent(Transition.typeId);
		ItemList list = ((ItemList)themeSpawner.getComponent(ItemList.typeId));

		return (!warp.isWarping() && !warp.isFinished() && !frame.isRunning() && themeSpawner.getRenderable().isDrawable() && list.getItemCount() <= 1);
	}

	/**
	 * Finds spawner by reference and returns the slot after it, wrapping from last to first. An
	 * entity not in items leaves index at 0, so the result is items[1], or items[0] when there is
	 * a single item.
	 */
	public final Entity getNextItem(Entity spawner) {
		int lastIndex = this.items.length - 1;
		int index = 0;
		for (int i = 0; i <= lastIndex; i++) {
			if (spawner == this.items[i]) {
				index = i;
				break;
			}
		}
		if (index == lastIndex) return this.items[0];
		else return this.items[index+1];
	}

	/**
	 * Works like getNextItem in reverse, wrapping from the first slot to the last. An entity not
	 * in items also yields the last slot.
	 */
	public final Entity getPreviousItem(Entity spawner) {
		int lastIndex = this.items.length - 1;
		int index = 0;
		for (int i = 0; i <= lastIndex; i++) {
			if (spawner == this.items[i]) {
				index = i;
				break;
			}
		}
		if (index == 0) return this.items[lastIndex];
		else return this.items[index-1];
	}

	/**
	 * Starting at entity's own slot, checks each slot in turn, wrapping around, and returns the
	 * first whose checker is ready. With 8 items and a start at slot 6 it checks 6, 7, 0 through
	 * 5. If none is ready it stops after 8 checks and returns slot 5, the last one checked, not
	 * null.
	 */
	public final Entity findNextMatch(Entity entity) {
		int lastIndex = this.items.length-1;
		boolean isSearching = true;
		int depth = 0;
		int index = 0;

		for (int i = 0; i <= lastIndex; i++) {
			if (entity == this.items[i]) {
				isSearching = true;
				index = i;
				depth = 0;
				break;
			}
		}
		Entity match = null;
		while (isSearching) {
			// Indexes past the end wrap back: with lastIndex 7, index 9 reads items[1].
			if (index > lastIndex) match = this.items[(index-lastIndex-1)];
			else match = this.items[index];
			ItemChecker checker = ((ItemChecker)match.getComponent(ItemChecker.typeId));
			if (checker.isReady()) return match;
			else {
				depth++;
				index++;
				if (depth > lastIndex) isSearching = false;
			}			
		}
		return match;
	}

	/**
	 * Flips every item. A finished warp is sent out; any other warp is marked finished, and if it
	 * is not mid-warp its wobble restarts.
	 */
	public final void toggleItems() {
		for (Entity themeSpawner : this.items) {
			WarpEffect warp = (WarpEffect) themeSpawner.getComponent(WarpEffect.typeId);
			if (warp.isFinished()) {
				warp.warpOut();
			} else {
				warp.setFinished(true);
				if (!warp.isWarping()) {
					((WobbleComponent)themeSpawner.getComponent(WobbleComponent.typeId)).resetAndStart();
				}
			}
		}
	}

	/**
	 * Warping items warp in and the others drop the finished flag. Any wobble flagged to apply on
	 * end is restored to its base and stopped.
	 */
	public final void updateStates() {

		for (Entity themeSpawner : this.items) {
			WarpEffect warp = (WarpEffect) themeSpawner.getComponent(WarpEffect.typeId);
			WobbleComponent wobble = (WobbleComponent) themeSpawner.getComponent(WobbleComponent.typeId);

			if (warp.isWarping()) {
				warp.warpIn();
			} else {
				if (warp.isFinished()) {
					warp.setFinished(false);
				}
			}
			
			if (wobble.isApplyOnEnd()) {
				wobble.restoreBase();
				wobble.stop();
			} 
		}
	}

	
	/**
	 * Among ready items, picks the lowest scoreItem result, keeping the first in array order on
	 * ties. It marks that item's warp finished, starts its path mover only when its scale fader is
	 * at 1 or more, and restarts its wobble. Nothing happens when no item is ready.
	 */
	public final void selectClosestItem() {		
		this.candidates.clear();
		int size = this.items.length;
		Entity themeItem;

		// Always true right after the clear, so candidates are rebuilt on every call.
		if (candidates.size() == 0) {
			for (int i = 0; i < size; i++) {
				themeItem = this.items[i];
				if (((ItemChecker)themeItem.getComponent(ItemChecker.typeId)).isReady()) 
					candidates.add(themeItem);
			}
		}

		size = candidates.size();

		if (size > 0) {
			float bestScore = 1000;
			float score = 0;
			Entity best = null, candidate;

			for (int i = 0; i < size; i++) {
				candidate = candidates.get(i);
				score = scoreItem(candidate);
				if (score < bestScore) {
					bestScore = score;
					best = candidate;
				}
			}
			if (best == null) {
				int bi = ResourceManager.random.nextInt(size);
				best = candidates.get(bi);
			}

			WarpEffect warp = ((WarpEffect)best.getComponent(WarpEffect.typeId));
			ScaleFader scaler = (ScaleFader)best.getComponent(ScaleFader.typeId);

			warp.setFinished(true);
			if (!(scaler.getCurrent() < 1)) {
				((PathMover)best.getComponent(PathMover.typeId)).setMoving(true);
			}
			((WobbleComponent)best.getComponent(WobbleComponent.typeId)).resetAndStart();
		}
	}

	/**
	 * Among items warping out or idle, picks the highest neighbour score, then warps it in or
	 * spawns it in place. Returns null when no item qualifies.
	 */
	public final Entity pickNextAction() {
		this.candidates.clear();
		Entity[] themeItems = this.items;
		int size = this.items.length;
		Entity themeItem;

		if (candidates.size() == 0) {
			for (int i = 0; i < size; i++) {
				themeItem = this.items[i];
				WarpEffect warp = ((WarpEffect)themeItem.getComponent(WarpEffect.typeId));
				if (warp.isWarpingOut() || warp.isIdle()) candidates.add(themeItem);
			}
		}
			
		size = candidates.size();
		if (size > 0) {
			// Starting at 0 with a strict comparison keeps the first candidate on ties. When every
			// score is 0, best stays null and a random candidate is chosen.
			float bestScore = 0;
			float score = 0;
			Entity best = null, candidate;

			for (int i = 0; i < size; i++) {
				candidate = candidates.get(i);
				score = scoreItem(candidate);
				if (score > bestScore) {
					bestScore = score;
					best = candidate;
				}
			}
			if (best == null) {
				int bi = ResourceManager.random.nextInt(size);
				best = candidates.get(bi);
			}

			WarpEffect warp = ((WarpEffect)best.getComponent(WarpEffect.typeId));
			Spawner spawner = ((Spawner)best.getComponent(Spawner.typeId));
			Renderable renderer = best.getRenderable();

			// A chosen item that is warping out is reversed with warpIn; an idle one is shown in
			// place through its spawner.
			if (warp.isWarpingOut()) {
				warp.warpIn();
				return best;
			} else if (warp.isIdle()) {
				spawner.showInPlace();
				return best;				
			}
			return null;
		}
		return null;

	}
	
	// Sums the inverse distances to busy neighbours on both sides, a quarter of the wheel far.
	private float scoreItem(Entity themeItem) {
		int depth;
		int limit;
		float score = 0;

		// A quarter of the slot count minus one: 12 items check 2 neighbours per side and 8 check
		// 1. Fewer than 8 give 0 or less, so both loops are skipped and the score is 0.
		limit = this.items.length / 4 - 1;

		Entity pointer = getNextItem(themeItem);
		depth = 0;
		for (int j = 1; j < limit + 1; j++) {
			WarpEffect warp = ((WarpEffect)pointer.getComponent(WarpEffect.typeId));
			// A neighbour counts when it is idle, warping out or finished. Each neighbour that
			// doesn't count raises depth and shrinks later terms. With limit 2, a non-counting
			// first neighbour and a counting second one add 1 / (2 + 1) = 1/3, while two counting
			// neighbours add 1 + 1/2.
			if (warp.isIdle() || warp.isWarpingOut() || warp.isFinished()){
				score += 1f / (float)(j + depth);
			} else depth++;
			pointer = getNextItem(pointer);
		}

		pointer = getPreviousItem(themeItem);
		depth = 0;
		for (int j = 1; j < limit + 1; j++) {
			WarpEffect warp = ((WarpEffect)pointer.getComponent(WarpEffect.typeId));
			if (warp.isIdle() || warp.isWarpingOut() || warp.isFinished()) {
				score += (1f / (float)(j + depth));
			} else depth++;
			pointer = getPreviousItem(pointer);
		}
		return score;
	}
	/**
	 * Starts the transition of the item's first child, which is item-list slot 0.
	 */
	public static void resetFirstChild(Entity themeItem) {
		Entity firstChild = ((ItemList)themeItem.getComponent(ItemList.typeId)).getItem(0);
		firstChild.getComponent(ScaleTween.baseId);
		Transition frame = ((Transition)firstChild.getComponent(Transition.typeId));
		frame.start();
	}
	
	/**
	 * Scans items in array order. For the first item whose second child has a non-malus type and
	 * which has an unlockable neighbour, it returns the next slot if that one is unlockable,
	 * otherwise the previous slot. Returns null when no item qualifies.
	 */
	public final Entity findAdjacentCandidate() {
		for (int i = 0; i < this.items.length; i++) {
			Entity item = items[i];
			Entity next = this.getNextItem(item);
			Entity prev = this.getPreviousItem(item);
			Entity front = Wheel.getSecondChild(item);
			if (front != null) {
				ItemObject obj = ((ItemObject)front.getComponent(ItemObject.typeId));
				ItemType type = obj.getType();
				if (!type.isMalus()) {
					if (Wheel.isUnlockable(next)) return next;
					else if (Wheel.isUnlockable(prev)) return prev;
				}
			}
		}
		return null;
	}
	/**
	 * Uses each item's spawner to show in place every item that is not drawable.
	 */
	public final void activateItems() {
		for (Entity themeSpawner : this.items) {
			if (!themeSpawner.getRenderable().isDrawable()) {
				Spawner spawner = ((Spawner)themeSpawner.getComponent(Spawner.typeId));
				spawner.showInPlace();
			}
		}
	}

	@Override
	public final void update(float delta) {
		super.update(delta);

		// An enabled time scale rescales delta before both the speed ramp and the rotation use it.
		TimeScale timeScale = getTimeScale();
		if (timeScale != null && timeScale.isEnabled()) delta = timeScale.scale(delta);

		float maxChange = spinAcceleration * delta;
		float signedDiff = targetSpeed - angularVelocity;
		float absDiff = (signedDiff >= 0) ? signedDiff : -signedDiff;
		float absChange = (maxChange >= 0) ? maxChange : -maxChange;
		// Speed moves toward targetSpeed by at most spinAcceleration * delta. With target 20,
		// speed 10 and delta 0.5 the step is 2.5, giving 12.5; once the gap is no larger than the
		// step, the speed snaps to the target.
		if (absDiff > absChange) angularVelocity += ((signedDiff >= 0) ? 1 : -1) * maxChange;
		else angularVelocity = this.targetSpeed;

		// Turns the center by the negative of angularVelocity * delta, then keeps rotation within
		// 0 to 360.
		center.rotate(angularVelocity * delta * -1);
		rotation = center.angle();
		if (rotation < 0) rotation += 360;
		else if (rotation > 360) rotation -= 360;

		int size = items.length;
		for (int i = 0; i < size; i++) {
			offset.x = center.x;
			offset.y = center.y;

			// Each slot's offset is the center vector rotated by i * sliceAngle using the 2D
			// rotation matrix, so items follow the wheel at fixed spacing.
			float angleDegrees = 1f * i * sliceAngle;
			float angleRad = angleDegrees * Vector2.DEG_TO_RAD;
			float cos = FloatMath.cos(angleRad);
			float sin = FloatMath.sin(angleRad);

			float x = offset.x * cos - offset.y * sin;
			float y = offset.x * sin + offset.y * cos;
			offset.x = x;
			offset.y = y;

			Entity item = items[i];
			item.setPosition(position.x + offset.x, position.y + offset.y);
			// An item's rotation is its polar angle plus 90 degrees, wrapped to be non-negative.
			float rotation = (float) Math.atan2(offset.y, offset.x) * Vector2.RAD_TO_DEG + 90;
			if (rotation < 0) rotation += 360;
			item.setRotation(rotation);
		}	
	}

	/**
	 * Tints the first child, sets its target scale to 0.7 and spawns it in place, but only while it is still
	 * attached to this item.
	 */
	public static void applyForce(Entity themeItem, float[] color) {
		ItemList list = ((ItemList)themeItem.getComponent(ItemList.typeId));
		Entity firstChild = list.getItem(0);
		ScaleTween scaler = (ScaleTween)firstChild.getComponent(ScaleTween.baseId);
		Renderable renderer = (Renderable)firstChild.getComponent(Renderable.typeId);
		BoneFollower follower = ((BoneFollower)firstChild.getComponent(BoneFollower.typeId));
		if (follower.getParent() == themeItem) {
			renderer.addColor(color);
			scaler.setTargetScale(0.7f);
			((Spawner)firstChild.getComponent(Spawner.typeId)).showInPlace();
		}
	}

	/**
	 * Item-list slot 1 holds the object that collectByType and findAdjacentCandidate read an
	 * ItemObject type from.
	 */
	public static Entity getSecondChild(Entity parent) {
		Entity child = ((ItemList)parent.getComponent(ItemList.typeId)).getItem(1);
		return child;
	}
}
