/*
 * Decides whether its entity is ready. onEntityChanged caches the entity's WarpEffect, ItemList,
 * Renderable and Transition, and isReady combines their states with the flag set through
 * setRequested. update does nothing, so the check runs only when isReady is called, after those
 * components are attached.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;

import java.util.List;

/**
 * A component that checks whether its entity is ready, based on its
 * warping state, its remaining items and its transition.
 */
public final class ItemChecker extends Component {

	public static int typeId = 0;
	
	private boolean warpRequested = false;
	private ItemList itemList;
	private Transition gate;
	private Renderable controller;
	private WarpEffect warp;
	
	public ItemChecker() {
		typeId = id;
	}
	
	public final boolean isReady() {
		boolean ready = true;
		
		//check if there are items.	
		List<Entity> items = itemList.getItems();
		int size = items.size();
		
		boolean empty = false;
		
		// Example: items of types Nut and PlatformLight leave empty false. A third item of any
		// other type sets it and ends the scan.
		for(int i = 0; i < size; i++) {
			ItemObject item = (ItemObject) items.get(i).getComponent(ItemObject.typeId);
			if(item.getType().ID == ItemType.PlatformLight.ID ||
					item.getType().ID == ItemType.Nut.ID) continue;
			else {
				empty = true;
				break; // Toggle ready to false
			}
		}
		
		// Any single condition here makes the result false. An empty item list leaves empty false.
		if(warp.isFinished() || 
				warp.isWarping() || 
				warpRequested || 
				empty || 
				!controller.isDrawable() ||
				gate.isRunning()) {
			ready = false;
		}
		
		return ready;
	}
	
	public final boolean isRequested() {
		return warpRequested;
	}
	
	public final void setRequested(boolean requested) {
		warpRequested = requested;
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		warp = (WarpEffect) entity.getComponent(WarpEffect.typeId);
		itemList = (ItemList) entity.getComponent(ItemList.typeId);
		controller = (Renderable) entity.getComponent(Renderable.typeId);
		gate = (Transition) entity.getComponent(Transition.typeId);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) { }
}
