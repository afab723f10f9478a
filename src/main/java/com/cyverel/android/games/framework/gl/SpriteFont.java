/*
 * Bitmap font that parses an XML list of character entries (key, x, y, width, height) into one
 * texture region per character and lays strings out as sprites through a SpriteBatcher. A glyph's
 * slot is its character code minus 32. measureString sums inner glyph widths up to a newline.
 * drawChars uses that sum to center each line, advances the draw position along the rotation by
 * the half widths of adjacent glyphs, and steps back one line height at each newline. The three
 * Vector2 fields are scratch state reused on every drawChars call.
 */
package com.cyverel.android.games.framework.gl;

import com.cyverel.android.games.framework.impl.GLGame;
import com.cyverel.android.games.framework.math.Vector2;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SpriteFont {
	public final Texture						texture;
	/**
	 * Slot = character code - 32, so the 96 slots cover codes 32 to 127; characters with no XML
	 * entry leave their slot null.
	 */
	public final TextureRegion[]				glyphs	= new TextureRegion[96];

	Vector2						drawPosition	= new Vector2 ();
	/**
	 * Overwritten in drawChars before use; it holds the unit direction in which text advances.
	 */
	Vector2						tempPosition	= new Vector2 (1, 0)
														.normalize ();
	Vector2						linePosition	= new Vector2 ();

	private float								baseScale	= 1.0f;

	public SpriteFont (String fontDefinitionFilePath, Texture fontTextureRegion,
		GLGame game, float baseScale) {

		DocumentBuilder builder;
		Document document;

		String fileName = fontDefinitionFilePath;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
		try {
			builder = factory.newDocumentBuilder ();
			document = builder.parse (game.getFileIO ().open (fileName));

		} catch (SAXException e) {
			e.printStackTrace ();
			throw new RuntimeException (
				"Error while parsing XML for assets loading - check XML code", e);
		} catch (IOException e) {
			e.printStackTrace ();
			throw new RuntimeException ("Error while opening XML assets file '"
				+ fileName + "' - check file existence", e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace ();
			throw new RuntimeException (e);
		}

		Element root = (Element) document.getDocumentElement ();

		this.texture = fontTextureRegion;

		NodeList charactersNodeList = root
			.getElementsByTagName ("character");

		for (int i = 0; i < charactersNodeList.getLength (); i++) {
			Element character = (Element) charactersNodeList.item (i);
			// The key is the character code, e.g. 65 for 'A' goes to slot 33; a key outside
			// 32..127 throws ArrayIndexOutOfBoundsException.
			int key = Integer.parseInt (character.getAttributes ()
				.getNamedItem ("key").getTextContent ());

			int x = Integer.parseInt (character.getElementsByTagName ("x")
				.item (0).getTextContent ());
			int y = Integer.parseInt (character.getElementsByTagName ("y")
				.item (0).getTextContent ());
			int width = Integer.parseInt (character.getElementsByTagName ("width")
				.item (0).getTextContent ());
			int height = Integer.parseInt (character.getElementsByTagName ("height")
				.item (0).getTextContent ());

			// The region is grown by one pixel on every side, e.g. an entry at 10,20 of size 8x12
			// becomes 9,19 at 10x14; drawing uses the full size while spacing uses the inner
			// widths.
			glyphs[key - 32] = new TextureRegion (texture, x - 1, y - 1,
				width + 2, height + 2);
		}
	}

	/**
	 * Reads slot 0, so the XML must define key 32.
	 */
	public float getLineHeight () {
		return glyphs[0].heightInner;
	}

	/**
	 * Sums widthInner / pixelStepsPerUnit over [startIndex, endIndex) or up to the first newline,
	 * skipping codes with no slot; e.g. inner widths 10 and 6 at 2 steps per unit give 8.
	 */
	public float measureString (char[] chars, float pixelStepsPerUnit,
		int startIndex, int endIndex) {
		TextureRegion currentGlyph;
		int currentGlyphIndex;

		float width = 0;

		for (int i = startIndex; i < endIndex; i++) {
			currentGlyphIndex = chars[i] - 32;

			// -22 is the newline character ('\n' is 10); it ends the measured
			// line.
			if (currentGlyphIndex == -22) {
				break;
			}
			if (currentGlyphIndex >= 0
				&& currentGlyphIndex <= this.glyphs.length - 1) {
				currentGlyph = this.glyphs[currentGlyphIndex];
				width += (currentGlyph.widthInner / pixelStepsPerUnit);
			}
		}
		return width;
	}

	public float measureString (char[] chars, float pixelStepsPerUnit,
		int startIndex, int endIndex, float scale) {
		return measureString (chars, pixelStepsPerUnit, startIndex, endIndex)
			* scale * baseScale;
	}

	public void drawChars (SpriteBatcher spriteBatcher, char[] chars, int start,
		int end, float x, float y, float rotation, Alignment alignment,
		float textHeightPixels, float scale, float[] c0, float[] c1, float[] c2,
		float[] c3) {
		// Also keeps the next line from dividing by zero.
		if (scale <= 0f)
			return;

		// With textHeightPixels 32, scale 2 and baseScale 1 this gives 16, so a 32-pixel glyph
		// height becomes a line height of 2 units.
		float pixelStepsPerUnit = textHeightPixels / (baseScale * scale);
		// Get what is assumed to be our line height.
		float lineHeight = this.glyphs[0].heightInner / pixelStepsPerUnit;

		float halfLineWidth;
		TextureRegion currentGlyph;
		TextureRegion nextGlyph;
		int index;

		int lineCount = 1;

		// Reset the direction in which lines advance.
		linePosition.x = 1f;
		linePosition.y = 0f;

		// Count how many lines will be rendered.
		for (int i = start; i < end; i++) {
			if (chars[i] == '\n') {
				lineCount++;
			}
		}

		// Adjust x,y to be origin so that the text will be centered at the
		// point.
		// I also orient text to be on the line perpendicular to the heading.
		if (lineCount > 1) {
			linePosition.rotate (rotation + 90f);
			x += linePosition.x * lineHeight * lineCount / 2;
			y += linePosition.y * lineHeight * lineCount / 2;

			x -= (lineHeight / 2f) * linePosition.x;
			y -= (lineHeight / 2f) * linePosition.y;
		}

		// measureString stops at the first newline, so this is the first line's width only.
		float halfStringWidth = this.measureString (chars, pixelStepsPerUnit, start,
			end) / 2f;

		drawPosition.x = x;
		drawPosition.y = y;
		tempPosition.x = 1f;
		tempPosition.y = 0f;
		tempPosition.rotate (rotation);

		if (alignment == Alignment.Center) {
			drawPosition.x -= halfStringWidth * tempPosition.x;
			drawPosition.y -= halfStringWidth * tempPosition.y;
		}

		// Sprites are placed by their centers, so the start moves by half the inner width of the
		// glyph at chars[start].
		index = chars[start] - 32;
		if (index >= 0 && index < this.glyphs.length) {
			drawPosition.x += (this.glyphs[index].widthInnerHalf / pixelStepsPerUnit)
				* tempPosition.x;
			drawPosition.y += (this.glyphs[index].widthInnerHalf / pixelStepsPerUnit)
				* tempPosition.y;
		}

		for (int i = start; i < end; i++) {
			index = chars[i] - 32;

			if (index >= 0 && index < this.glyphs.length) {
				currentGlyph = this.glyphs[index];

				nextGlyph = null;
				// Skips characters that have no glyph, stopping at a newline.
				for (int j = i + 1; j < end && chars[j] != '\n'; j++) {
					int nextIndex = chars[j] - 32;
					if (nextIndex >= 0 && nextIndex < this.glyphs.length) {
						nextGlyph = this.glyphs[nextIndex];
						break;
					}
				}

				spriteBatcher
					.addRegionSprite (drawPosition.x, drawPosition.y,
						currentGlyph.width / pixelStepsPerUnit, currentGlyph.height
							/ pixelStepsPerUnit, rotation, currentGlyph, 1f, 1f, c0, c1,
						c2, c3);

				// Centers are spaced by half the current plus half the next inner width, e.g.
				// (10+6)/2/2 = 4 units; no advance follows the last glyph of a line.
				float half = currentGlyph.widthInnerHalf / pixelStepsPerUnit;

				if (nextGlyph != null) {
					half += nextGlyph.widthInnerHalf / pixelStepsPerUnit;

					drawPosition.x += half * tempPosition.x;
					drawPosition.y += half * tempPosition.y;
				}
			} else if (index == -22) {
				nextGlyph = null;
				if (i + 1 < end) {
					if (index + 1 < glyphs.length) {
						index = chars[i + 1] - 32;
						if (index >= 0 && index <= glyphs.length - 1) {
							nextGlyph = glyphs[index];
						}
					}
				}

				// The remaining text is measured from the newline, so each line is centered on its
				// own width.
				halfLineWidth = measureString (chars, pixelStepsPerUnit, i + 1, end) / 2f;

				x -= linePosition.x * lineHeight;
				y -= linePosition.y * lineHeight;

				drawPosition.x = x;
				drawPosition.y = y;
				if (alignment == Alignment.Center) {
					drawPosition.x -= halfLineWidth * tempPosition.x;
					drawPosition.y -= halfLineWidth * tempPosition.y;
				}

				if (nextGlyph != null) {
					drawPosition.x += (nextGlyph.widthInnerHalf / pixelStepsPerUnit)
						* tempPosition.x;
					drawPosition.y += (nextGlyph.widthInnerHalf / pixelStepsPerUnit)
						* tempPosition.y;
				}
			}
		}
	}
}
