package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that is used in constructing texts.
 */
public final class TextLayout extends Component {

	public static int typeId = 0;
	
	private final List<Object> parts = new ArrayList<Object>();
	private StringBuilder builder;
	private Renderable graphics;
	private int capacity;
	private int length;
	private char[] buffer;
	private char[] measureBuffer;
	private boolean dirty = true;
	private float textSize;
	
	/**
	 * capacity sizes the builder, the measure buffer and any newly allocated text buffer. rebuild
	 * throws if the joined parts are longer than the text buffer.
	 */
	public TextLayout(int capacity) {
		typeId = id;
		this.capacity = capacity;
		builder = new StringBuilder(capacity);
		measureBuffer = new char[capacity];
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		graphics = (Renderable) entity.getComponent(Renderable.typeId);
		if(graphics == null) {
			throw new MissingComponentException(Renderable.class);
		}
		textSize = graphics.getPixelsPerUnit();
		// An existing text buffer is reused rather than replaced.
		if(graphics.getText() == null) {
			graphics.allocateText(capacity);
		}
		buffer = graphics.getText();
	}

	/**
	 * Set a part of this dynamic string.
	 */
	public final void setPart(int position, Object part) {
		int size = parts.size();
		// A position at or past the end appends: setPart(5, x) on two parts stores x at index 2.
		if(size <= position) {
			parts.add(part);
		} else {
			parts.set(position, part);
		}
		dirty = false;
	}
	
	/**
	 * Retrieves the buffer to directly write the text to be displayed.
	 */
	public final char[] getBuffer() { return buffer; }
	
	/**
	 * Rebuild this text. Parts will be assigned based from
	 * an internally managed list where parts are to assigned with
	 * {@link #setPart(int, Object)} before calling this method.
	 */
	public final void rebuild() {
		// Reset the text length
		builder.setLength(0);
		// Collect all parts and save to a string
		int size = parts.size();
		// Null parts are skipped; appendPart writes the others.
		for(int i = 0; i < size; i++) {
			Object part = parts.get(i);
			if(part != null) {
				appendPart(part);
			}
		}
		length = builder.length();
		graphics.setTextLength(length);
		// Copy the string to the text buffer
		builder.getChars(0, length, buffer, 0);
		graphics.setText(buffer);
		dirty = true;
	}
	
	/**
	 * Appends a char array as its characters and any other part in its toString form.
	 */
	private void appendPart(Object part) {
		if(part instanceof char[]) {
			builder.append((char[])part);
		} else {
			builder.append(part);
		}
	}
	
	/**
	 * Measures and returns the width of this string.
	 */
	public final float measureWidth(float scale) {
		builder.setLength(0);
		
		int size = parts.size();
		Object longest = null;
		int temp = 0;
		int mostCharacters = 0;
		
		for(int i = 0; i < size; i++) {
			Object part = parts.get(i);
			appendPart(part);
			// temp is the length of the current line so far.
			temp = builder.length();
			if(mostCharacters < temp) {
				longest = part;
				mostCharacters = temp;
				builder.getChars(0, mostCharacters, measureBuffer, 0);
			}
			
			// Stop counting at line breaks
			if(part instanceof char[]) {
				for(char c : (char[])part) {
					if(c == '\n') {
						builder.setLength(0);
						temp = 0;
						break;
					}
				}
			}
			// A String part holding a newline ends the scan altogether.
			if((part instanceof String) && 
				((String)part).indexOf('\n') != -1) {
				builder.setLength(0);
				break;
			}
		}
		
		builder.setLength(0);
		
		// The longest line was copied to a separate buffer, leaving the
		// text buffer untouched.
		
		float result = 0;
		// With no parts, longest stays null and the width is 0.
		if(longest != null) {
			result = graphics.getFont().measureString(measureBuffer, textSize, 0, mostCharacters) * scale;
		}
		
		return result;
	}
	
	public final float measureString(float scale, String string) {
		return graphics.getFont().measureString(string.toCharArray(), textSize, 0, 
    			string.length()) * scale;
	}
	
	/**
	 * Measures and returns the height of the resulting string.
	 */
	public final float measureHeight(float scale) {
		builder.setLength(0);
		
		int size = parts.size();
		// Starts at one line. Each newline in a char[] or String part adds one.
		int lines = 1;
		for(int i = 0; i < size; i++) {
			Object part = parts.get(i);
			if(part instanceof char[]) {
				for(char c : (char[])part) {
					if(c == '\n') {
						lines++;
					}
				}
			}
			if(part instanceof String) {
				String text = (String)part;
				for(int j = 0; j < text.length(); j++) {
					if(text.charAt(j) == '\n') {
						lines++;
					}
				}
			}
		}
		
		// Line height in pixels divided by pixels per unit gives units: 32 px at 16 px per unit is
		// 2 units per line.
		return lines * (graphics.getFont().getLineHeight()/textSize) * scale;
	}
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) { }
}
