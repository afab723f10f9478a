/*
 * Converts a pixel rectangle on a texture into normalized u/v coordinates, for example x 64 and
 * width 32 on a 256-wide texture give u1 0.25 and u2 0.375. The inner sizes subtract 2 from the
 * truncated size, so width 34 gives 32 and then 16.
 */
package com.cyverel.android.games.framework.gl;

public class TextureRegion {
	public float u1, v1, u2, v2;
	public final int width, height, widthInner, heightInner, widthInnerHalf, heightInnerHalf;
	public Texture texture;
	
	public TextureRegion (Texture texture, float x, float y, float width, float height) {
		this.width = (int)width;
		this.height = (int)height;
		widthInner = (int)width - 2;
		heightInner = (int)height - 2;
		widthInnerHalf = widthInner / 2;
		heightInnerHalf = heightInner / 2;
		this.u1 = x / texture.getWidth();
		this.v1 = y / texture.getHeight();
		this.u2 = this.u1 + width / texture.getWidth();	
		this.v2 = this.v1 + height / texture.getHeight();
		this.texture = texture;
	}
}
