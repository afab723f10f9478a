/*
 * Describes one unlock: its mode, trigger, type, state, button slot and level, plus a display name
 * resolved when it is built. matchesTrigger decides whether a game event fires it. getButtonName
 * and spawn turn it into a stage button entity, and toString joins all fields with underscores.
 */
package com.cyverel.android.games.brucewheels;

import com.google.analytics.tracking.android.as;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.c.CamelCaseBuilder;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

import java.lang.reflect.Field;
import java.util.Locale;

public final class Unlock {

	private int index;
	private int buttonIndex;
	private UnlockMode mode;
	private UnlockTrigger trigger;
	private UnlockType type;
	private UnlockState state = UnlockState.COMPLETED;
	private String levelName;
	private String unlockName;
	public Unlock() {
	}

	public Unlock(BruceWheelsActivity activity, int index, UnlockMode mode, UnlockTrigger trigger, UnlockType type, UnlockState state, int buttonIndex, String levelName) {
		super();
		this.index = index;
		this.mode = mode;
		this.trigger = trigger;
		this.type = type;
		this.state = state;
		this.buttonIndex = buttonIndex;
		this.levelName = levelName;

		// Looks up the name by reflection. Mode SHUFFLE reads the static int field unlock_shuffle
		// on StringIds and loads that string resource, and Locale.ROOT keeps the field name the
		// same on every device locale. Any failure falls back to unlock_default; if that fails
		// too, unlockName stays null.
		try {
			Class<StringIds> stringClazz = StringIds.class;
			String str = "unlock_"+mode.toString().toLowerCase(Locale.ROOT);
			Field f = stringClazz.getDeclaredField(str);
			int resId = f.getInt(f);
			unlockName = activity.getResources().getString(resId);
		} catch (Exception e) {
			try {
				String str = mode.toString().toLowerCase();
				Field f = StringIds.class.getDeclaredField("unlock_default");
				int resId = f.getInt(f);
				unlockName = activity.getResources().getString(resId);
				as.a("Unlock name not found: unlock_"+mode.toString().toLowerCase());
			} catch (Exception e2) {
				as.a("Unlock name not found: unlock_default");
			}
		}
	}



	/**
	 * @return the unlockName
	 */
	public final String getUnlockName() {
		return unlockName;
	}

	public final UnlockMode getMode() {
		return this.mode;
	}

	public final int getIndex() {
		return this.index;
	}

	public final int getButtonIndex() {
		return this.buttonIndex;
	}

	/**
	 * Returns true only when type and trigger equal this unlock's, the type is LEVEL, the trigger
	 * is ENDLEVEL and levelName equals this unlock's level, so a BOUNCE trigger never matches.
	 */
	public final boolean matchesTrigger(UnlockType type, UnlockTrigger trigger, String levelName) {
		if (type == this.type && trigger == this.trigger) {
			switch (type) {
			case LEVEL:
				if (trigger == UnlockTrigger.ENDLEVEL) {
					if (this.levelName.equals(levelName)) return true;
				}
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public final String toString() {
		// Enums are written as ordinals: index 3, REALM, ENDLEVEL, LEVEL, COMPLETED, button 2 and
		// level L1 give 3_0_0_0_0_2_L1, so reordering enum constants changes the output.
		return ""+this.index+"_"+this.mode.ordinal()+"_"+this.trigger.ordinal()
				+"_"+this.type.ordinal()+"_"+this.state.ordinal()+"_"+this.buttonIndex+"_"+this.levelName;
	}

	/**
	 * REALM and SURVIVAL both give a name like realm2Button for buttonIndex 2, the same name spawn
	 * uses. Other modes join unlock, the mode name and the index with CamelCaseBuilder.
	 */
	public final String getButtonName() {
		String buttonName = "";

		if (this.mode == UnlockMode.REALM) buttonName = "realm" + this.buttonIndex + "Button";
		else if (this.mode == UnlockMode.SURVIVAL) buttonName = "realm" + this.buttonIndex + "Button";
		else {
			CamelCaseBuilder b = new CamelCaseBuilder();
			b.addWord("unlock");
			b.addWord(this.mode.toString());
			b.addWord(String.valueOf(this.index));
			buttonName = b.build();
		}
		return buttonName;
	}

	/**
	 * For REALM or SURVIVAL, builds a stage button, names its spawner spawnNoCoin and attaches a
	 * listener holding two sounds. PUPPET and SHUFFLE throw.
	 */
	public final Entity spawn(ActorFactory actorFactory) {
		Entity entity;
		ResourceManager resourceManager = ResourceManager.getInstance();
		switch (this.mode) {
		case REALM:
			entity = actorFactory.createStageButton("realm" + buttonIndex + "Button");
			((Spawner)entity.getComponent(Spawner.typeId)).setName("spawnNoCoin");
			break;

		case SURVIVAL:
			entity = actorFactory.createStageButton("realm" + buttonIndex + "Button");
			((Spawner)entity.getComponent(Spawner.typeId)).setName("spawnNoCoin");
			break;

		default:
			throw new UnsupportedOperationException("Object creation not yet implemented for unlock " + this.toString());
		}
		if (entity != null) {
			AndroidSound noteDisappearHit = resourceManager.getTyped("note4DisappearHit", AndroidSound.class);
			AndroidSound applause = resourceManager.getTyped("applause", AndroidSound.class);
			((Spawner)entity.getComponent(Spawner.typeId)).setListener(new UnlockSpawnListener(this, noteDisappearHit, applause));
		}
		return entity;
	}

}
