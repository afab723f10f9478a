/*
 * Completes a realm selection: once the shrink finishes, passes the tapped item's level to the
 * realm menu listener's onRealmSelected.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class RealmTransitionCallback implements ShrinkListener {

	final RealmTapListener parent;
	/**
	 * Keeps the tapped item so its level can be read when the shrink ends.
	 */
	private final ItemFadeComponent realm;

	RealmTransitionCallback(RealmTapListener realmTapListener, ItemFadeComponent item) {
		this.parent = realmTapListener;
		this.realm = item;

	}

	@Override
	public void onShrinkFinished() {
		parent.parent.listener.onRealmSelected(realm.getLevel());
	}

}
