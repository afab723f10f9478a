/*
 * Emblem models one level goal: an objective, a target count, an optional item and an achieved
 * flag, all set through setters after construction. updateAchieved checks a measured count against
 * the target. getQuantityLabel builds a field name from the objective and item, reads the matching
 * constant from PluralIds by reflection, and formats a plural string that is then cached.
 * buildEmblemName maps the objective and item to a name ending in "Emblem".
 */
package com.cyverel.android.games.brucewheels;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Locale;

public final class Emblem {
	private ObjectiveType objective;
	private int count;
	private ItemType item;
	private boolean achieved;
	private Resources resources;
	private String label = null;
	
	public Emblem(Context context) {
		resources = context.getResources();
	}

	public ObjectiveType getObjective() {
		return objective;
	}

	public void setObjective(ObjectiveType objective) {
		this.objective = objective;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public ItemType getItem() {
		return item;
	}
	
	public void setItem(ItemType item) {
		this.item = item;
	}
	
	public boolean isAchieved() {
		return achieved;
	}
	
	public void clearAchieved() {
		this.achieved = false;
	}
	
	/**
	 * Most objectives pass at or above the target, but the NO* objectives pass only strictly below
	 * it. For example, SCORE with target 500 and count 500 passes, while NOCOLLECT with target 3
	 * and count 3 fails.
	 */
	public boolean updateAchieved(int count) {
		switch (this.objective) {
		case BOUNCES:
		case COMBO:
		case COLLECT:
		case COLLECTNUTS:
		case SCORE:
		case PLANTSTOFLOWERS:
			this.achieved = (count >= this.count);
			break;
		case NOCOLLECT:
		case NOTURNOFFFLAME:
		case NOSWITCHON:
		case NOCLEANINK:
			this.achieved = (count < this.count);
			break;
		default:
			this.achieved = (count >= this.count);
			break;
		}
		return this.achieved;
	}

	public String getQuantityLabel() {
		// The label is computed once and then kept, so later calls to setCount, setObjective or
		// setItem do not change it.
		if (this.label == null) {
			int id = 0; 
			try {
				// the plural resource id is looked up by field name: objective[_item]
				String fieldName = this.objective.toString().toLowerCase(Locale.ROOT);
				if (this.item != null) {
					fieldName += "_" + this.item.toString().toLowerCase(Locale.ROOT);
				}
				Field field = PluralIds.class.getDeclaredField(fieldName);
				// The constants are static, so the object passed to getInt is ignored.
				id = field.getInt(field);
			} catch (Exception e) {
				e.printStackTrace();
				// When no constant matches, a readable fallback such as "collect <item>?" is built
				// and cached instead.
				this.label = this.objective.toString().toLowerCase();
				if (this.item != null) {
					this.label += " " + this.item.toString();
				}
				this.label += "?";
				return this.label;
			}
			// The count both chooses the plural form and fills the format argument.
			this.label = this.resources.getQuantityString(id, this.count, this.count);
		} 
		return this.label;
	}

	public String getEmblemName() {
		return buildEmblemName();
	}
	
	/**
	 * COLLECT and NOCOLLECT read the item's name, so they need an item to be set. For example, an
	 * item named "Note4" lowercases to "note4", which maps to "note" and gives "noteEmblem".
	 */
	public String buildEmblemName() {
		String prefix;
		switch (this.objective) {
		case BOUNCES:
			prefix = "bounce";
			break;
		case COLLECT:
		case NOCOLLECT:
			prefix = this.item.toString();
			prefix = prefix.substring(0, 1).toLowerCase(Locale.ROOT) + prefix.substring(1, prefix.length());
			if (prefix.equals("note4")){
				prefix = "note";
			}
			break;
		case COLLECTNUTS: 
			prefix = "nut";
			break;
		case COMBO:
			if (this.item != null) {
				prefix = this.item.toString();
				prefix = prefix.substring(0, 1).toLowerCase(Locale.ROOT) + prefix.substring(1, prefix.length()) + "Combo";
			} else {
				prefix = "combo";
			}
			break;
		case NOSWITCHON:
			prefix = "switch";
			break;
		case NOTURNOFFFLAME:
		case TURNOFFFLAME:
			prefix = "flame";
			break;
		case NOCLEANINK:
		case CLEANINK:
			prefix = "ink";
			break;
		case PLANTSTOFLOWERS:
			prefix = "carnivorous";
			break;
		default:
			prefix = this.objective.toString().toLowerCase(Locale.ROOT);
			break;
		}
		return prefix + "Emblem";
	}
	

}
