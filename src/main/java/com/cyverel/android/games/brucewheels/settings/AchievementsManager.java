/*
 * Turns one game world's progress into achievement increments. incrementAchievements reads
 * per-type pickup counts from the ball's ItemList component and event counters from the
 * LevelDirector. Each total goes to incrementAchievement, which resolves the achievement id from a
 * string resource and passes it, the count and the activity's API client to c.g.a. Every report is
 * gated on the activity being signed in, and counts of zero or less are dropped. The activity's
 * Resources are captured once at construction and reused for each id lookup.
 */
package com.cyverel.android.games.brucewheels.settings;

import android.content.res.Resources;

import com.google.android.gms.games.c;
import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.actors.ItemList;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;

public class AchievementsManager {
	
	BruceWheelsActivity game;
	SaveDataStore saveDataStore;
	Resources resources;
	
	public AchievementsManager(BruceWheelsActivity game) {
		this.game = game;
		this.saveDataStore = game.getSaveDataStore();
		this.resources = game.getResources();
	}
	
	/**
	 * Looks up the string resource for the id and passes it with the API client to c.g.a. Nothing
	 * is sent while the player is signed out.
	 */
	private void unlockAchievement(int resourceId) {
		
		if (game.isSignedIn()) {
			
			String achievementId = resources.getString(resourceId);
			
			c.g.a(game.getApiClient(),
			        achievementId);
		}	
	}

	/**
	 * Works like unlockAchievement but also passes itemCount. A count of zero or less returns
	 * before the resource lookup, so categories with nothing collected send nothing.
	 */
	private void incrementAchievement(int resourceId, int itemCount) {
		
		if (game.isSignedIn() && itemCount > 0) {
			
			String achievementId = resources.getString(resourceId);
			
			c.g.a(game.getApiClient(),
			        achievementId, itemCount);
		}
	}
	
	public void unlockAchievements() {
		
		if (!game.isSignedIn()) {
			return;
		}
	}
	
	public void incrementAchievements(GameWorld gameWorld) {
		
		// Returning here spares a signed-out player all the component and counter lookups below.
		// incrementAchievement still checks sign-in again on each call.
		if (!game.isSignedIn()) {
			return;
		}
		
		LevelDirector director = gameWorld.getDirector();
		
		// The cast assumes that the component stored under ItemList.typeId on the ball is an
		// ItemList.
		ItemList itemList = (ItemList) gameWorld.ball.getComponent(ItemList.typeId);
		
		//Nutcracker
		int nutsCount = itemList.countItemsOfType(ItemType.Nut)
				+ itemList.countItemsOfType(ItemType.NutCandy)
				+ itemList.countItemsOfType(ItemType.NutCrown)
				+ itemList.countItemsOfType(ItemType.NutDiamond)
				+ itemList.countItemsOfType(ItemType.NutHat)
				+ itemList.countItemsOfType(ItemType.NutOpen)
				+ itemList.countItemsOfType(ItemType.NutStarGold)
				+ itemList.countItemsOfType(ItemType.NutStarRuby)
				+ itemList.countItemsOfType(ItemType.NutStarSilver)
				+ itemList.countItemsOfType(ItemType.NutSweet);
		
		// The ten nut variants are pooled, so 3 Nut plus 1 NutDiamond gives 4. The same total goes
		// to each of the three nut achievements, so one run advances every tier of the family
		// together.
		incrementAchievement(R.string.achievement_nutcracker, nutsCount);
		incrementAchievement(R.string.achievement_nut_grinder, nutsCount);
		incrementAchievement(R.string.achievement_nut_crusher, nutsCount);
		
		//Jeweler
		int diamondsCount = itemList.countItemsOfType(ItemType.NutDiamond);
		
		// Only diamond nuts count here. They were already included in nutsCount above, so each
		// diamond advances both families.
		incrementAchievement(R.string.achievement_jeweler, diamondsCount);
		
		// Unlike the item counts, this value comes from the LevelDirector's event counter rather
		// than from the ball's pickups.
		int eventsCount = director.getEventCount();
		
		incrementAchievement(R.string.achievement_jumping, eventsCount);
		incrementAchievement(R.string.achievement_leaping, eventsCount);
		incrementAchievement(R.string.achievement_boing, eventsCount);
		
		int flowerCount = itemList.countItemsOfType(ItemType.Flower);
		
		incrementAchievement(R.string.achievement_novice_gardener, flowerCount);		
		incrementAchievement(R.string.achievement_experienced_gardener, flowerCount);
		incrementAchievement(R.string.achievement_expert_gardener, flowerCount);		
		
		int bigFlowerCount = itemList.countItemsOfType(ItemType.BigFlower);
		
		incrementAchievement(R.string.achievement_novice_florist, bigFlowerCount);
		incrementAchievement(R.string.achievement_experienced_florist, bigFlowerCount);
		incrementAchievement(R.string.achievement_expert_florist, bigFlowerCount);		

		
		int giantFlowerCount = itemList.countItemsOfType(ItemType.GiantFlower);
		
		incrementAchievement(R.string.achievement_novice_floriculturist, giantFlowerCount);
		incrementAchievement(R.string.achievement_experienced_floriculturist, giantFlowerCount);
		incrementAchievement(R.string.achievement_expert_floriculturist, giantFlowerCount);

		int breakerCount = itemList.countItemsOfType(ItemType.Breaker);
		
		// Ordinary breakers only. Seaside breakers have their own item type and feed the lifeguard
		// family further down.
		incrementAchievement(R.string.achievement_thaddeus_enemy, breakerCount);
		incrementAchievement(R.string.achievement_anti_thaddeus, breakerCount);
		incrementAchievement(R.string.achievement_thaddeus_nemesis, breakerCount);
		
		int note4Count = itemList.countItemsOfType(ItemType.Note4);
		
		incrementAchievement(R.string.achievement_novice_musician, note4Count);
		incrementAchievement(R.string.achievement_experienced_musician, note4Count);
		incrementAchievement(R.string.achievement_ludwig_ham_beethoven, note4Count);
		
		int giftCount = itemList.countItemsOfType(ItemType.Present);
		
		incrementAchievement(R.string.achievement_happy_birthday, giftCount);
		incrementAchievement(R.string.achievement_merry_christmas, giftCount);
		incrementAchievement(R.string.achievement_santa_claus, giftCount);
		
		int hourglassCount = itemList.countItemsOfType(ItemType.Hourglass);
		
		incrementAchievement(R.string.achievement_slow_motion, hourglassCount);
		incrementAchievement(R.string.achievement_time_travel, hourglassCount);
		incrementAchievement(R.string.achievement_who_goes_slowly, hourglassCount);
		
		int pyroCount = itemList.countItemsOfType(ItemType.Pyro);
		
		incrementAchievement(R.string.achievement_pyros_enemy, pyroCount);
		incrementAchievement(R.string.achievement_anti_pyro, pyroCount);
		incrementAchievement(R.string.achievement_pyros_nemesis, pyroCount);
		
		// Flame hits, unfreezes and cleaned stains are director counters, and each has two tiers
		// or fewer rather than three.
		int flamedCount = director.getFlameHitCount();
		
		incrementAchievement(R.string.achievement_firefighter, flamedCount);
		incrementAchievement(R.string.achievement_pfffff, flamedCount);
		
		int unfreezeCount = director.getUnfreezeCount();
		
		incrementAchievement(R.string.achievement_fear_of_the_dark, unfreezeCount);
		incrementAchievement(R.string.achievement_edison, unfreezeCount);
		
		int octopusCount = itemList.countItemsOfType(ItemType.Octopus);
		
		incrementAchievement(R.string.achievement_novice_fisherman, octopusCount);
		incrementAchievement(R.string.achievement_experenced_fisherman, octopusCount);
		incrementAchievement(R.string.achievement_expert_fisherman, octopusCount);
		
		int stainCount = director.getCleanCount();
		
		incrementAchievement(R.string.achievement_stain_remover, stainCount);
		
		// BreakerSeaside pickups are counted apart from Breaker, so neither family's total
		// includes the other.
		int lifeguardCount = itemList.countItemsOfType(ItemType.BreakerSeaside);
		
		incrementAchievement(R.string.achievement_lifeguard, lifeguardCount);
		incrementAchievement(R.string.achievement_experienced_lifeguard, lifeguardCount);
		incrementAchievement(R.string.achievement_hamwatch, lifeguardCount);
		
		// Both carnivorous item types are summed for these pickup tiers. The herbicide tiers below
		// use the director's separate getCarnivorousCount instead.
		int carnivorousCount = itemList.countItemsOfType(ItemType.Carnivorous) +
				itemList.countItemsOfType(ItemType.CarnivorousRed);
		
		incrementAchievement(R.string.achievement_boxer, carnivorousCount);
		incrementAchievement(R.string.achievement_mike_hamson, carnivorousCount);
		
		int herbicideCount = director.getCarnivorousCount();
		
		incrementAchievement(R.string.achievement_herbicide, herbicideCount);
		incrementAchievement(R.string.achievement_total_herbicide, herbicideCount);
		
		// Each vegetable type feeds a single achievement with one tier.
		int turnipCount = itemList.countItemsOfType(ItemType.Turnip);
		
		incrementAchievement(R.string.achievement_turnip_stew, turnipCount);
		
		int onionCount = itemList.countItemsOfType(ItemType.Onion);
		
		incrementAchievement(R.string.achievement_onion_soup, onionCount);
		
		int potatoCount = itemList.countItemsOfType(ItemType.Potato);
		
		incrementAchievement(R.string.achievement_mashed_potatoes, potatoCount);
		
		int carrotCount = itemList.countItemsOfType(ItemType.Carrot);
		
		incrementAchievement(R.string.achievement_vegetarian, carrotCount);
		
		// The three wizard types are counted separately, each with its own achievement, unlike the
		// nut variants, which are pooled.
		int wizardCount = itemList.countItemsOfType(ItemType.Wizard);
		
		incrementAchievement(R.string.achievement_abracadabra, wizardCount);
		
		int wizardGravityCount = itemList.countItemsOfType(ItemType.WizardGravity);
		
		incrementAchievement(R.string.achievement_gravity, wizardGravityCount);
		
		int wizardBlackCount = itemList.countItemsOfType(ItemType.WizardBlack);
		
		incrementAchievement(R.string.achievement_saruham, wizardBlackCount);
		
		int portalCount = itemList.countItemsOfType(ItemType.Portal);
		
		// Portal pickups advance all three portal tiers at once.
		incrementAchievement(R.string.achievement_teleported, portalCount);
		incrementAchievement(R.string.achievement_endless_loop, portalCount);
		incrementAchievement(R.string.achievement_headache, portalCount);
		
		int snowmanCount = itemList.countItemsOfType(ItemType.Snowman);
		
		// Snowman pickups have two tiers, like flame hits and unfreezes.
		incrementAchievement(R.string.achievement_battle_with_snowballs, snowmanCount);
		incrementAchievement(R.string.achievement_war_with_snowballs, snowmanCount);
	}
}
