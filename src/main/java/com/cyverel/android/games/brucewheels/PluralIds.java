/*
 * Holds int constants that Emblem.getQuantityLabel finds by name through reflection and passes to
 * Resources.getQuantityString as plural resource ids. Each name is the lowercased objective,
 * optionally followed by an underscore and the lowercased item name. If a name doesn't match, the
 * reflective lookup fails and a fallback label ending in "?" is shown instead.
 */
package com.cyverel.android.games.brucewheels;

/**
* An utility class to get plural strings
*
*/
public final class PluralIds {
	/**
	 * Lookup is by exact field name, so the spelling matters but the declaration order does not,
	 * as the out-of-order values on the next lines show.
	 */
	public static final int stage_completed = 2131492864;
	public static final int collectnuts = 2131492865;
	public static final int collect_flower = 2131492866;
	public static final int multiplier = 2131492868;
	public static final int score = 2131492867;
	public static final int combo = 2131492869;
	public static final int combo_flower = 2131492871;
	public static final int combo_nut = 2131492870;
	public static final int collect_breaker = 2131492872;
	public static final int nocollect_bigflower = 2131492874;
	public static final int nocollect_flower = 2131492873;
	public static final int collect_bigflower = 2131492875;
	public static final int combo_bigflower = 2131492876;
	public static final int collect_present = 2131492877;
	/**
	 * The plural lookup uses the item name unchanged, so this key keeps the "4" even though
	 * buildEmblemName shortens it to "note".
	 */
	public static final int collect_note4 = 2131492878;
	public static final int nocollect_glue = 2131492879;
	public static final int collect_glue = 2131492880;
	public static final int combo_glue = 2131492881;
	public static final int collect_wizard = 2131492902;
	public static final int collect_hourglass = 2131492882;
	public static final int collect_pyro = 2131492884;
	public static final int noswitchon = 2131492883;
	public static final int cleanink = 2131492891;
	public static final int nocollect_pyro = 2131492885;
	public static final int nocollect_flame = 2131492886;
	public static final int turnoffflame = 2131492887;
	public static final int noturnoffflame = 2131492888;
	public static final int collect_breakerseaside = 2131492889;
	public static final int collect_octopus = 2131492890;
	public static final int collect_giantflower = 2131492893;
	public static final int nocollect_giantflower = 2131492894;
	public static final int nocollect_urchin = 2131492892;
	public static final int nocollect_carnivorous = 2131492895;
	public static final int plantstoflowers = 2131492896;
	public static final int collect_bud = 2131492897;
	public static final int collect_turnip = 2131492898;
	public static final int collect_onion = 2131492899;
	public static final int collect_carrot = 2131492900;
	public static final int collect_potato = 2131492901;
	public static final int collect_portal = 2131492903;
	public static final int collect_wizardblack = 2131492905;
	public static final int collect_wizardgravity = 2131492906;
	public static final int combo_portal = 2131492904;
	public static final int collect_snowman = 2131492908;
	public static final int nocollect_icecube = 2131492907;
};
