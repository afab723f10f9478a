/*
 * Callback that SequenceController invokes after its last step, when it starts the Transition.
 */
package com.cyverel.android.games.brucewheels.actors;

public interface SequenceListener {
	public void onSequenceEnd();
}
