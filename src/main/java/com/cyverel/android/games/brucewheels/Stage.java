package com.cyverel.android.games.brucewheels;

import java.util.ArrayList;

/**
 * One stage read from a realms file: its director file, optional instrument and tutorial, rewards
 * and objectives. A stage without objectives is a survival stage.
 */
public final class Stage {

	private final int id;
	private final int number;
	private final String name;
	private final String director;
	private final Realm realm;
	private ItemType instrument;
	private String tutorial;
	private final ArrayList<ItemType> rewards = new ArrayList<ItemType>();
	private final ArrayList<Emblem> objectives = new ArrayList<Emblem>();

	public Stage(int id, int number, String name, String director, Realm realm, BruceWheelsActivity activity) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.director = director;
		this.realm = realm;
	}

	public final int getId() {
		return id;
	}

	public final int getNumber() {
		return number;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The director file name, under director/ in the assets.
	 */
	public final String getDirector() {
		return director;
	}

	public final Realm getRealm() {
		return realm;
	}

	public final ItemType getInstrument() {
		return instrument;
	}

	public final void setInstrument(ItemType instrument) {
		this.instrument = instrument;
	}

	/**
	 * The ItemType name whose tutorial is shown before the stage, or null.
	 */
	public final String getTutorial() {
		return tutorial;
	}

	public final void setTutorial(String tutorial) {
		this.tutorial = tutorial;
	}

	public final void addReward(ItemType reward) {
		rewards.add(reward);
	}

	public final ArrayList<ItemType> getRewards() {
		return rewards;
	}

	/**
	 * The order of addition is the objective index kept in the save data.
	 */
	public final void addObjective(Emblem objective) {
		objectives.add(objective);
	}

	public final ArrayList<Emblem> getObjectives() {
		return objectives;
	}

	public final boolean hasObjectives() {
		return !objectives.isEmpty();
	}

	public final boolean isSurvival() {
		return objectives.isEmpty();
	}

	public final Emblem getMainObjective() {
		return getObjective(0);
	}

	public final Emblem getSecondaryObjective() {
		return getObjective(1);
	}

	public final Emblem getThirdObjective() {
		return getObjective(2);
	}

	private Emblem getObjective(int index) {
		return index < objectives.size() ? objectives.get(index) : null;
	}

	/**
	 * The asset groups of the objectives' emblems, one per distinct emblem.
	 */
	public final String[] getEmblemsResourceGroups() {
		ArrayList<String> groups = new ArrayList<String>();
		for (Emblem objective : objectives) {
			String group = objective.getEmblemName();
			if (!groups.contains(group)) {
				groups.add(group);
			}
		}
		return groups.toArray(new String[groups.size()]);
	}
}
