/*
 * SAX callbacks that turn realm XML into Realm objects. Each realm tag opens a Realm, and its
 * stage tags become Stages. Reward and objective tags inside a stage attach to the open Stage.
 * Closing a stage adds it to its realm. Closing a realm checks that it has stages and a new id,
 * then stores it in a SparseArray keyed by id. The array is created in startDocument, so the
 * handler must be driven through a full document parse before getRealms returns anything but null.
 */
package com.cyverel.android.games.brucewheels.parsers;

import android.content.res.Resources;
import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.ObjectiveType;
import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.framework.Game;
import com.cyverel.android.games.framework.c.AttributeParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class RealmXmlHandler extends DefaultHandler
{
	private SparseArray<Realm> realms;
	private Realm currentRealm;
	private Stage currentStage;
	private ItemType currentReward;
	
	private BruceWheelsActivity activity;
	private Resources resources;
	
	public RealmXmlHandler(final Game game)
	{	
		// The game must be a BruceWheelsActivity, or the cast throws ClassCastException. The
		// activity is passed into every Realm, Stage and Emblem built here.
		activity = (BruceWheelsActivity)game;
		resources = this.activity.getResources();
	}
	
	public final SparseArray<Realm> getRealms()
	{
		return this.realms;
	}
	
	@Override
	public final void startDocument() throws SAXException {
		// A new array for each document, so reusing the handler does not keep realms from an
		// earlier parse.
		realms = new SparseArray<Realm>();
		super.startDocument();
	}
	
	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		if(localName.equalsIgnoreCase("realm"))
		{
			currentRealm = new Realm(
					AttributeParser.readIntAttribute(attributes, "id"),
					attributes.getValue("name"),
					attributes.getValue("resourceGroup"),
					attributes.getValue("leaderboardId"),
					activity);
		}
		else if (localName.equalsIgnoreCase("stage"))
		{
			// A stage needs an open realm because it is built with currentRealm as its owner.
			if (currentRealm == null)
			{
				throw new SAXException("Unable to parse stage outside of a realm");
			}
			// Instrument and tutorial are optional. getValue returns null when they are absent,
			// and then the stage keeps its defaults.
			final String instrumentString = attributes.getValue("instrument");
			final String tutorialString = attributes.getValue("tutorial");
			
			currentStage = new Stage(
					AttributeParser.readIntAttribute(attributes, "id"),
					AttributeParser.readIntAttribute(attributes, "number"),
					attributes.getValue("name"),
					attributes.getValue("director"),
					currentRealm,
					activity);
			
			if (instrumentString != null)
			{
				currentStage.setInstrument(ItemType.valueOf(instrumentString));
			}
			if (tutorialString != null)
			{
				currentStage.setTutorial(tutorialString);
			}
		}
		else if (localName.equalsIgnoreCase("reward"))
		{
			// The reward is only remembered here. It is added to the stage when the reward tag
			// closes.
			currentReward = ItemType.valueOf(attributes.getValue("name"));
		}
		else if (localName.equalsIgnoreCase("objective"))
		{
			// Each objective tag becomes a new Emblem added to the stage currently open. The
			// itemType attribute is optional and targetAmount is required.
			final Emblem emblem = new Emblem(activity);
			emblem.setObjective(ObjectiveType.valueOf(attributes.getValue("type")));
			
			final String objectiveItemType = attributes.getValue("itemType");
			
			if (objectiveItemType != null)		
			{
				emblem.setItem(ItemType.valueOf(objectiveItemType));
			}
			emblem.setCount(AttributeParser.readIntAttribute(attributes, "targetAmount"));
			currentStage.addObjective(emblem);
			
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException {
		
		super.endElement(uri, localName, name);
		
		// Exit the current realm by setting it to null
		if(localName.equalsIgnoreCase("realm"))
		{
			// Check if the Realm was empty
			if (currentRealm.getStagesCount() == 0)
			{
				throw new SAXException("Realm with no stages tag. Realm ID: " + currentRealm.getId());
			}
			// Realm ids must be unique across the file. A repeated id aborts the parse instead of
			// replacing the earlier realm.
			if (realms.indexOfKey(currentRealm.getId()) >= 0)
				// Check for duplicate IDs
			{
				throw new SAXException("Can't add another realm with the same ID: " + currentRealm.getId());
			}
			// SparseArray.append is cheapest when ids rise through the file, but it accepts any
			// order.
			realms.append(currentRealm.getId(), currentRealm);
			currentRealm = null;
		}
		else if (localName.equalsIgnoreCase("reward"))
		{
			// Uses the value set by the matching start tag, so rewards attach in document order.
			currentStage.addReward(currentReward);
		}
		else if(localName.equalsIgnoreCase("stage"))
		{
			currentRealm.addStage(currentStage);
			// Clearing the stage after adding it means later reward or objective tags cannot reach
			// it.
			currentStage = null;
		}
		
	}
}
