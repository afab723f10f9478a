/*
 * Carnivorous item variant that inherits every behaviour unchanged.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

public class CarnivorousRedItemBehaviour extends CarnivorousItemBehaviour {

	
	
}
