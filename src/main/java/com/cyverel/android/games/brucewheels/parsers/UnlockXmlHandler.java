/*
 * Collects unlock definitions from XML into a SparseArray keyed by unlock id, which is created
 * fresh in startDocument. Each unlock tag supplies an id and an unlockedId, enum names for type,
 * time, condition and source, and an optional param string. These are combined into one Unlock. A
 * failed read throws UnlockParseException naming the attribute and, after the id itself, the
 * unlock id. A repeated id stops the parse too.
 */
package com.cyverel.android.games.brucewheels.parsers;

import android.content.res.Resources;
import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.brucewheels.UnlockMode;
import com.cyverel.android.games.brucewheels.UnlockState;
import com.cyverel.android.games.brucewheels.UnlockTrigger;
import com.cyverel.android.games.brucewheels.UnlockType;
import com.cyverel.android.games.framework.Game;
import com.cyverel.android.games.framework.c.AttributeParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class UnlockXmlHandler extends DefaultHandler 
{
	private SparseArray<Unlock> unlocks;
	private BruceWheelsActivity activity;
	@SuppressWarnings("unused")
	private Resources resources;
	
	/**
	 * The game must be a BruceWheelsActivity; it is passed into every Unlock.
	 */
	public UnlockXmlHandler(final Game game)
	{	
		this.activity = (BruceWheelsActivity)game;
		this.resources = this.activity.getResources();
	}
	
	public final SparseArray<Unlock> getUnlocks()
	{
		return this.unlocks;
	}
	
	@Override
	public final void startDocument() throws SAXException {
		this.unlocks = new SparseArray<Unlock>();
		super.startDocument();
	}
	
	/**
	 * No throws clause is declared because every failure here is the unchecked
	 * UnlockParseException.
	 */
	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) {
		
		// Tags other than unlock are ignored, so wrapper elements need no handling.
		if(localName.equalsIgnoreCase("unlock"))
		{
			int rewardId;
			try {
				rewardId = AttributeParser.readIntAttribute(attributes, "id");
			} catch (Exception e) {
				// The id is read first so that every later message can include it.
				throw new UnlockParseException(this, "Unable to parse unlock Id from attribue id.", e);
			}
			UnlockMode type;
			
			try {
				// A missing attribute makes valueOf throw NullPointerException. An unmatched name
				// makes it throw IllegalArgumentException. Both are wrapped with the attribute's
				// name.
				type = UnlockMode.valueOf(attributes.getValue("type"));
			} catch (Exception e) {
				throw new UnlockParseException(this, "Unable to parse unlockType from attribute type. ID: " + rewardId, e);
			}
			
			UnlockTrigger time;
			try {
				time = UnlockTrigger.valueOf(attributes.getValue("time"));
			} catch (Exception e) {
				throw new UnlockParseException(this, "Unable to parse unlockTime from attribute time. ID: " + rewardId, e);
			}
			
			int unlockedId;
			try {
				unlockedId = AttributeParser.readIntAttribute(attributes, "unlockedId");
			} catch (Exception e) {
				throw new UnlockParseException(this, "Unable to parse unlockedId from attribute unlockedId. ID: " + rewardId, e);
			}
			String argument;
			try {
				// getValue returns null for an absent attribute rather than throwing, so param is
				// in effect optional and may reach Unlock as null.
				argument = attributes.getValue("param");
			} catch (Exception e) {
				throw new UnlockParseException(this, "Unable to parse unlockedParam from attribute param. ID: " + rewardId, e);
			}
			UnlockState condition;
			try {
				condition = UnlockState.valueOf(attributes.getValue("condition"));
			} catch (Exception e) {
				throw new UnlockParseException(this, "Unable to parse unlockCondition from attribute condition. ID: " + rewardId, e);
			}
			UnlockType source;
			try {
				source = UnlockType.valueOf(attributes.getValue("source"));
			} catch (Exception e) {
				throw new UnlockParseException(this, "Unable to parse unlockSource from attribute source. ID: " + rewardId, e);
			}
			
			// The Unlock is constructed before the duplicate check, so a repeated id still builds
			// an object before the parse stops.
			Unlock unlock = new Unlock(this.activity, rewardId, type, time, source, condition, unlockedId, argument);		
			
			if(this.unlocks.get(rewardId) != null)
			{
				// There is no underlying exception, so the cause is null.
				throw new UnlockParseException(this, "Duplicate Unlock id: " + rewardId, null);
			}
			
			// Reached only for a new id, so put never replaces an existing unlock.
			this.unlocks.put(rewardId, unlock);
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException {
		
		// Closing tags carry no data for unlocks, so this only delegates to the default handler.
		super.endElement(uri, localName, name);
	}
}
