/*
 * Gives an item entity an ItemType and a behaviour object. The behaviour is found through
 * reflection from the type's name and is initialised with this component in onStart. attachTo
 * moves the item onto a wheel: it registers the item in the wheel's ItemList, reattaches its
 * BoneFollower while keeping the same local offset, stops a running Transition and has the Spawner
 * show the item in place. detachFrom removes the item from that list and can start the Transition.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.Log;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.director.itembehaviour.ItemBehaviour;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.math.Vector2;

import java.lang.reflect.Constructor;

public final class ItemObject extends Component {
	public static int typeId = 0;
	
	private ItemType type;
	private Vector2 itemPosition = new Vector2();
	private BoneFollower itemSpawner;
	private Spawner itemSystem;
	private Transition hitState;
	private ItemBehaviour behaviour;

	public ItemObject() {
		super();
		typeId = id;
	}
	
	/**
	 * The class name is built from the full ItemBehaviour class name, with the type's toString put
	 * before "ItemBehaviour". For a type printing as Star this gives
	 * com.cyverel.android.games.brucewheels.director.itembehaviour.StarItemBehaviour. The
	 * lowercase package segment is untouched because replace is case-sensitive. If no such class
	 * exists, a warning is logged and behaviour stays null.
	 */
	public ItemObject(ItemType type) {
		this();
		this.type = type;
		
		// Attempt with reflection to load the item behaviour
		Class behaviourClass;
        Constructor constructor = null;
		try {
			behaviourClass = Class.forName(
					ItemBehaviour.class.getName().replace("ItemBehaviour", type.toString() + "ItemBehaviour"));
		} catch (ClassNotFoundException e) {
			Log.w("ItemGOC", "ItemBehaviour class '" + type.toString() + "ItemBehaviour' not found!");
			behaviour = null;
			return;
		}

        // Check for the no parameter constructor
        Constructor[] constructors = behaviourClass.getDeclaredConstructors();
        // The loop stops at the first constructor that takes no parameters.
        for (int i = 0; i < constructors.length; i++) {
        	constructor = constructors[i];
        	
        	if (constructor.getGenericParameterTypes().length == 0) {
                break;
        	}
        }

        // Make the constructor accessible
        constructor.setAccessible(true);
         
        try {
			// Any failure here is logged and rethrown as RuntimeException, so construction fails
			// instead of leaving behaviour null.
			behaviour = (ItemBehaviour) constructor.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ItemGOC", "ItemBehaviour generic or specific class failed to be instantiated.");
			throw new RuntimeException(e);
		}
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		itemSpawner = (BoneFollower) (entity
				.getComponent(BoneFollower.typeId));
		itemSystem = (Spawner) (entity.getComponent(Spawner.typeId));
		hitState = (Transition) (entity.getComponent(Transition.typeId));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (behaviour != null)
			behaviour.initialize(this);
	}

	public ItemType getType() {
		return type;
	}

	public ItemBehaviour getBehaviour() {
		return behaviour;
	}

	public void attachTo(Entity wheelEntity) {
		// The offset is read before the BoneFollower is reattached and written back afterwards, so
		// the item keeps the same local offset on the new wheel.
		float originalX = itemSpawner.getLocalOffset().x;
		float originalY = itemSpawner.getLocalOffset().y;

		ItemList itemList = (ItemList) wheelEntity
				.getComponent(ItemList.typeId);
		itemList.addItem(entity);

		itemSpawner.attachTo(wheelEntity);
		itemPosition.x = originalX;
		itemPosition.y = originalY;
		itemSpawner.setLocalOffset(itemPosition);

		if (hitState.isRunning()) {
			hitState.stop();
		}

		itemSystem.showInPlace();
	}

	/**
	 * Returns whether the item was in the wheel's list. The Transition still starts when
	 * startTransition is true, even if the item was not listed.
	 */
	public boolean detachFrom(Entity wheelEntity, boolean startTransition) {
		ItemList itemList = (ItemList) wheelEntity
				.getComponent(ItemList.typeId);

		boolean removed = itemList.removeItem(entity);
		
		if (startTransition)
			hitState.start();

		return removed;
	}

}
