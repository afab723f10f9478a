package com.cyverel.android.games.brucewheels;

/**
 * Every item that can sit on the wheel. The name is used as it is to build asset and string
 * names, and ID is the key stored in the save data, so neither may change. A nut counts towards
 * the nut objectives; a malus is collected and scores, but counts as a miss; vegetables come with
 * the carnivorous plants.
 */
public enum ItemType {
	Flower(1, 10, Kind.ITEM),
	Poo(2, 10, Kind.MALUS),
	PlatformLight(3, 0, Kind.ITEM),
	Hourglass(4, 10, Kind.ITEM),
	Note(5, 10, Kind.ITEM),
	BigFlower(6, 10, Kind.ITEM),
	Octopus(7, 10, Kind.ITEM),
	Breaker(8, 10, Kind.ITEM),
	Guitar(9, 10, Kind.ITEM),
	TeddyBear(10, 10, Kind.ITEM),
	Nut(11, 10, Kind.NUT),
	NutHat(12, 10, Kind.NUT),
	NutSweet(13, 10, Kind.NUT),
	NutCandy(14, 10, Kind.NUT),
	NutOpen(15, 10, Kind.NUT),
	NutCrown(16, 10, Kind.NUT),
	NutStarSilver(17, 10, Kind.NUT),
	NutStarGold(18, 10, Kind.NUT),
	NutStarRuby(19, 10, Kind.NUT),
	NutDiamond(20, 10, Kind.NUT),
	Wizard(21, 10, Kind.ITEM),
	Portal(22, 10, Kind.ITEM),
	Present(23, 10, Kind.ITEM),
	GiantFlower(24, 10, Kind.ITEM),
	Carnivorous(25, 10, Kind.MALUS),
	Shark(26, 10, Kind.MALUS),
	Urchin(27, 10, Kind.MALUS),
	Pyro(28, 10, Kind.ITEM),
	Flame(29, 10, Kind.MALUS),
	WizardBlack(30, 10, Kind.ITEM),
	BlackMagic(31, 10, Kind.MALUS),
	WizardGravity(32, 10, Kind.ITEM),
	Note0(33, 10, Kind.ITEM),
	Note1(34, 10, Kind.ITEM),
	Note2(35, 10, Kind.ITEM),
	Note3(36, 10, Kind.ITEM),
	Note4(37, 10, Kind.ITEM),
	Glue(38, 10, Kind.MALUS),
	Switch(39, 0, Kind.ITEM),
	BreakerSeaside(40, 10, Kind.ITEM),
	Bud(41, 10, Kind.VEGETABLE),
	Turnip(42, 10, Kind.VEGETABLE),
	Onion(43, 10, Kind.VEGETABLE),
	Potato(44, 10, Kind.VEGETABLE),
	Carrot(45, 10, Kind.VEGETABLE),
	CarnivorousRed(46, 10, Kind.MALUS),
	IceCube(47, 10, Kind.MALUS),
	Snowman(48, 10, Kind.ITEM);

	private enum Kind {
		ITEM, NUT, MALUS, VEGETABLE
	}

	public final int ID;
	private final int points;
	private final Kind kind;

	private ItemType(int id, int points, Kind kind) {
		this.ID = id;
		this.points = points;
		this.kind = kind;
	}

	/**
	 * Points for one collect, before the multiplier.
	 */
	public final int getPoints() {
		return points;
	}

	public final boolean isNut() {
		return kind == Kind.NUT;
	}

	public final boolean isMalus() {
		return kind == Kind.MALUS;
	}

	public final boolean isVegetable() {
		return kind == Kind.VEGETABLE;
	}
}
