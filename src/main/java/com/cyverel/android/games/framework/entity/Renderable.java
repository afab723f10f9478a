/*
 * Describes how to draw an entity: an rgba color, blend factors, a shader with named uniform
 * values, and a source read by getType in the order region, font, skeleton, else a plain quad.
 * getTexture and isDrawable branch on that kind. Sizes are world units, pixel sizes divided by
 * pixelsPerUnit. update does nothing; a renderer reads the getters.
 */
package com.cyverel.android.games.framework.entity;

import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.framework.gl.Alignment;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.gl.Texture;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.math.Colors;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Renderable extends Component {		
	/**
	 * Alpha at index 3 decides visibility; the array is cloned so edits do not touch the shared
	 * white.
	 */
	private final float[] color;
	private SpriteFont font;
	private Skeleton skeleton;
	private float fontScale;
	/**
	 * Count of chars of text in use; the buffer can be longer.
	 */
	private int textLength;
	private Alignment alignment;
	private List<float[]> uniformValues;
	private TextureRegion region; // Sprite frame
	/**
	 * Defaults to GL_ONE with GL_ONE_MINUS_SRC_ALPHA, the usual pair for premultiplied-alpha
	 * colors.
	 */
	private int srcFactor;
	private int dstFactor;
	private ShaderProgram shader;	
	private List<String> uniformNames;
	private boolean dirty;
	private float width;
	private float height;
	private int[] margins;
	final private float pixelsPerUnit;
	private char[] text;
	private float[] vertices;
	private float baseHeight;
	private float baseWidth;
	public static int typeId;

	{
		color = Colors.WHITE.clone();
		fontScale = 1f;		
		textLength = 0;
		alignment = Alignment.Center;
		uniformNames = new ArrayList<String>();
		srcFactor = GL10.GL_ONE;
		dstFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
		shader = null;
		dirty = true;
		margins = null;
	}
	
	/**
	 * Every other constructor chains here, which publishes the class id in the static typeId.
	 */
	public Renderable(float ppu, ShaderProgram shader) {
		typeId = id;
		this.pixelsPerUnit = ppu;
		this.shader = shader;
	}
	
	public Renderable(TextureRegion texReg, float ppu, ShaderProgram shader) {
		this(ppu, shader);
		region = texReg;
		// A 64-pixel-wide region at 32 pixels per unit gives a width of 2.
		width = region.width / ppu;
		height = region.height / ppu;
		baseWidth = width;
		baseHeight = height;
	}

	/**
	 * Used for rendering quads of the given height; the width is fixed.
	 * @param height
	 * @param ppu
	 * @param shader
	 */
	public Renderable(float height, float ppu, ShaderProgram shader) {		
				
		this(ppu, shader);
		// Width is fixed here whatever ppu is; only height comes from the caller.
		this.width = 4.8f;
		this.height = height;
		baseWidth = 4.8f;
		baseHeight = height;
	}

	public Renderable(SpriteFont font, float ppu, ShaderProgram shader) {
		this(ppu, shader);
		// Font and skeleton renderables keep width and height at 0; isDrawable ignores size for
		// them.
		this.font = font;				
	}

	/**
	 * Used for displaying a skeleton.
	 * @param skeleton
	 * @param ppu
	 * @param shader
	 */
	public Renderable(Skeleton skeleton, float ppu, ShaderProgram shader) {
		this(ppu, shader);
		this.skeleton = skeleton;		
	}
	
	public final void setMargins(int top, int right, int bottom) {
		// Index 0 is always 0; top, right and bottom follow at indices 1 to 3.
		this.margins = new int[] {0, top, right, bottom };
	}
	
	public final int[] getMargins() {
		return margins;
	}
	
	public final float[] getVertices() {
		return vertices;
	}
	
	public final void setVertices(float[] vertices) {
		this.vertices = vertices;				
	}
	
	public final RenderType getType() {		
		// Region wins over font, and font over skeleton: calling setRegion on a font renderable
		// makes it a Sprite.
		return this.region != null ? RenderType.Sprite : this.font != null ? RenderType.SpriteFont : this.skeleton != null ? RenderType.Skeleton : RenderType.Quad;
	}

	public final Texture getTexture() {
		Texture texture = null;		
				
		// Quad has no case, so quads get null.
		switch(this.getType()) {
		
		case Sprite:
			texture = this.region.texture;
			break;
		case SpriteFont:
			texture = this.font.texture;
			break;
		case Skeleton:
			texture = this.skeleton.getData().getTextureAtlas().getTexture();
			break;		
		}
		
		return texture;
	}
	
	@Override
	public final void update(float deltaTime) {
	}

	/**
	 * Needs alpha above 0; a font also needs a positive fontScale and textLength, and a skeleton
	 * needs its own alpha above 0. Sprites and quads need a width and height of at least 0.001 in
	 * size: (int)(0.0009 * 1000) truncates to 0, so that size is not drawable, while -0.002 gives
	 * -2 and is drawable.
	 */
	public final boolean isDrawable() {		
		if (color[3] > 0) {			
			if (font != null && (fontScale <= 0 || textLength <= 0)) return false;
			if (font != null || skeleton != null) {	
				if (skeleton != null) {
					if (skeleton.getColor()[3] > 0) {
						return true;			
					} else {
						return false;
					}
				}
								
				return true;
			}
			return ((int)(width * 1000) != 0  && (int)(height * 1000) != 0);
		} else {
			return false;
		}
	}
	
	/**
	 * Overwrites any partial alpha from setAlpha with exactly 1 or 0.
	 */
	public final void setVisible(boolean visible) {
		if (visible)
			this.color[3] = 1f;
		else
			this.color[3] = 0f;
	}

	/**
	 * Returns the color of this renderable as rgba.
	 * @return
	 */
	public final float[] getColor() {		
		// Returns the live array, so changes to it change what is drawn.
		return color;		
	}	

	public final void multiplyColor(float[] multColor) {
		Colors.multiply(multColor, this.color);
	}	
	
	public final void addColor(float[] addColor) {
		Colors.add(addColor, this.color);
	}
	
	public final void setAlpha(float alpha) {
		color[3] = alpha;
	}		

	public final float getFontScale() {
		return fontScale;
	}

	public final void setFontScale(float fontScale) {
		this.fontScale = fontScale;
	}

	public final float getPixelsPerUnit() {
		return pixelsPerUnit;
	}
	
	public final float getWidth() {
		return width;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final float getHeight() {
		return height;
	}

	public final void setHeight(float height) {
		this.height = height;
	}
	
	/**
	 * Recomputed from region on each call, unlike getWidth, which returns what setWidth stored;
	 * needs a region.
	 */
	public final float getScaledWidth() {
		return region.width / pixelsPerUnit;
	}
	
	public final float getScaledHeight() {
		return region.height / pixelsPerUnit;
	}

	public final TextureRegion getRegion() {
		return region;
	}

	public final void setRegion(TextureRegion region) {
		this.region = region;
	}

	public final Skeleton getSkeleton() {
		return skeleton;
	}

	/**
	 * The new buffer starts with length 0, so a font renderable is not drawable until
	 * setTextLength gives a positive count.
	 */
	public final void allocateText(int size) {		
		this.text = new char[size];
		this.textLength = 0;		
	}
	
	public final int getTextLength() {
		return textLength;
	}

	public final void setTextLength(int textLength) {
		this.textLength = textLength;
	}

	public final char[] getText() {
		return text;
	}
	
	/**
	 * textLength is left unchanged; set it to match the new buffer.
	 */
	public final void setText(char[] text) {
		this.text = text;		
	}

	/**
	 * @return the font
	 */
	public final SpriteFont getFont() {
		return font;
	}

	/**
	 * @return the alignment
	 */
	public final Alignment getAlignment() {
		return alignment;
	}

	/**
	 * @param alignment
	 *            the alignment to set
	 */
	public final void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	
	
	public final List<float[]> getUniformValues() {
		return this.uniformValues;
	}
	
	public final List<String> getUniformNames() {
		return this.uniformNames;
	}
	
	/**
	 * uniformNames and uniformValues are parallel lists, index for index. A known name has its
	 * value replaced in place; a new one is appended to both. uniformValues is created here, so
	 * getUniformValues returns null before the first call.
	 */
	public final void setUniform(String name, float[] value) {
		if (this.uniformValues == null) {
			this.uniformValues = new ArrayList<float[]>();
		}				
		int i = this.uniformNames.indexOf(name);
		
		if (i != -1) {
			this.uniformValues.set(i, value);
		} else {
			this.uniformNames.add(name);
			this.uniformValues.add(value);
		}
	}
	
	public final void removeUniform(String name) {
		// Removes the same index from both lists to keep them aligned; an unknown name changes
		// nothing.
		int i = this.uniformNames.indexOf(name);
		if (i != -1) {
			i = this.uniformNames.indexOf(name);
			this.uniformNames.remove(i);
			this.uniformValues.remove(i);
		}
	}

	public final int getSrcFactor() {
		return srcFactor;
	}

	/**
	 * Sets GL_SRC_ALPHA, which differs from the initial GL_ONE.
	 */
	public final void resetSrcFactor() {
		srcFactor = GL10.GL_SRC_ALPHA;
	}

	public final int getDstFactor() {
		return dstFactor;
	}
	
	/**
	 * Sets GL_ONE, which differs from the initial GL_ONE_MINUS_SRC_ALPHA.
	 */
	public final void resetDstFactor() {
		dstFactor = GL10.GL_ONE;
	}
	
	public final ShaderProgram getShader() {
		return shader;
	}

	public final void setShader(ShaderProgram shader) {
		this.shader = shader;
	}
	
	public final boolean isDirty() {
		return dirty;
	}
	
	public final void clearDirty() {
		this.dirty = false;
	}
}
