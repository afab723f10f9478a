/*
 * Callback that ItemFadeComponent.complete invokes once it has marked the component done.
 */
package com.cyverel.android.games.brucewheels.actors;

public interface ItemFadeListener {
	public void onItemComplete(ItemFadeComponent itemFader);
}
