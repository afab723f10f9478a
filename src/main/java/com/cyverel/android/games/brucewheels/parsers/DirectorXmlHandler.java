/*
 * SAX callbacks that build director settings from XML. From the director tag they read the
 * optional name, startMood and endLevelNuts. They also fill a SparseArray of Mood objects keyed by
 * mood id. A mood start tag creates the current Mood. Each item tag becomes an ItemEntry added to
 * that mood. The mood's end tag stores the mood and clears the reference. Any other child tag of a
 * mood is copied by reflection into the Mood field of the same name, using the text that
 * characters gathered since the last start tag.
 */
package com.cyverel.android.games.brucewheels.parsers;

import android.util.Log;
import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.Mood;
import com.cyverel.android.games.framework.c.AttributeParser;

import java.lang.reflect.Field;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class DirectorXmlHandler extends DefaultHandler 
{
	// call back variables
	private StringBuilder textBuffer;
	/**
	 * Holds the names of open tags, so an end tag can see its parent once it has popped itself.
	 */
	private Stack<String> tagStack;

	/**
	 * These defaults stay if the director tag lacks the attribute: mood 0, an empty name and 0
	 * nuts.
	 */
	private int startMood = 0;
	private String directorName = "";
	private int endLevelNuts = 0;
	// holders
	private Mood currentMood;
	private SparseArray<Mood> moodsById;
	private int currentMoodId;
	
	public DirectorXmlHandler()
	{
		tagStack = new Stack<String>();
		textBuffer = new StringBuilder();
		moodsById = new SparseArray<Mood>();	
	}
	
	public final int getStartMood() {
		return startMood;
	}
	
	public final String getDirectorName() {
		return directorName;
	}

	public final int getEndLevelNuts() {
		return endLevelNuts;
	}

	public final SparseArray<Mood> getMoods() {
		return moodsById;
	}
	
	@Override
	public final void startElement(String uri, String localName, String name, Attributes atts)
	throws SAXException {
		super.startElement(uri, localName, name, atts);
		
		tagStack.push(name);
		// The buffer is cleared at every start tag, so at an end tag it holds only the text after
		// the latest opened tag. That is the leaf's own text for a mood's child tag.
		textBuffer.setLength(0);

		if ("director".equalsIgnoreCase(name)) {
			if (atts.getValue("name") != null) {
				directorName = atts.getValue("name");
			}
			if (atts.getValue("startMood") != null) {
				startMood = AttributeParser.readIntAttribute(atts, "startMood");
			}
			if (atts.getValue("endLevelNuts") != null) {
				endLevelNuts = AttributeParser.readIntAttribute(atts, "endLevelNuts");
			}
		} 
		else if ("item".equalsIgnoreCase(name)) 
		{
			// valueOf needs the exact enum constant name. A missing or unknown type throws an
			// unchecked exception and aborts the parse.
			final ItemType type = ItemType.valueOf(atts.getValue("type"));
			final int chance = AttributeParser.readIntAttribute(atts, "chance");
			// The bounces attribute becomes the entry's count and stay becomes its weight.
			final int count = AttributeParser.readIntAttribute(atts, "bounces");
			final int weight = AttributeParser.readIntAttribute(atts, "stay");
			
			
			final ItemEntry itemEntry = new ItemEntry();
			itemEntry.setType(type);
			itemEntry.setChance(chance);
			itemEntry.setCount(count);
			itemEntry.setWeight(weight);

			if (atts.getValue("startAngle") != null) {
				itemEntry.setRotationStart(AttributeParser.readFloatAttribute(atts, "startAngle"));
			}
			if (atts.getValue("endAngle") != null) {
				itemEntry.setRotationEnd(AttributeParser.readFloatAttribute(atts, "endAngle"));
			}
			// An item tag must sit inside a mood, because currentMood is set only by a mood start
			// tag and is null after each mood ends.
			currentMood.putItemChance(itemEntry);
			
			if (atts.getValue("reversed") != null)
			{
				itemEntry.setReversed(Boolean.parseBoolean(atts.getValue("reversed")));
			}
			
		} 
		else if ("mood".equalsIgnoreCase(name)) 
		{
			boolean isTimeline = false;
			boolean isSpawingNuts = false;
			if (atts.getValue("timeline") != null) {
				isTimeline = Boolean.parseBoolean(atts.getValue("timeline"));
			}
			if (atts.getValue("spawingNuts") != null) {
				isSpawingNuts = Boolean.parseBoolean(atts.getValue("spawingNuts"));
			}
			// The id is always read, and it becomes the key under which the mood is stored at its
			// end tag.
			currentMoodId = AttributeParser.readIntAttribute(atts, "id");
			currentMood = new Mood(currentMoodId);
			currentMood.isTimeline = isTimeline;
			// The duration is required only for timeline moods. Other moods keep the Mood default.
			if (isTimeline) {
				currentMood.timelineDuration = AttributeParser.readIntAttribute(atts, "duration");
			}
			currentMood.isSpawingNuts = isSpawingNuts;
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		String parent = "";
		tagStack.pop();
		if(!tagStack.empty()) {
			parent = tagStack.peek();
		}

		if ("mood".equalsIgnoreCase(name)) {
			
			// The mood is stored under its own moodId. SparseArray.append adds a further entry
			// even if that id is already stored.
			this.moodsById.append(currentMood.moodId, currentMood);
			currentMood = null;
		
		} 
		else if (!"item".equalsIgnoreCase(name) && parent.equalsIgnoreCase("mood")) {
			// child tags of a mood are written to the Mood field of the same name
			try {
				// The tag name must equal a declared Mood field exactly, including case. A tag
				// with text 2.5 inside a mood sets that float field to 2.5. Fields that are
				// neither int nor float are silently left unchanged. The text is parsed as is, so
				// surrounding whitespace makes parseInt or parseFloat throw.
				final Field declaredField = Mood.class.getDeclaredField(name);
				final Class<?> classType = declaredField.getType();
				if (classType == int.class) {
					declaredField.setInt(currentMood, Integer.parseInt(textBuffer.toString()));
				} else if (classType == float.class) {
					declaredField.setFloat(currentMood, Float.parseFloat(textBuffer.toString()));
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				Log.w("DirectorHandler", "Field '" + name + "' defined in xml was not found in mood class!");
				throw new RuntimeException("Field '" + name + "' was not found.", e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException("Field '" + name + "' is not accessible, check access modifier.", e);
			}

		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one element's text in several chunks, so chunks are appended rather
		// than assigned.
		textBuffer.append(ch, start, length);
	}

}
