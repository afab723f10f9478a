/*
 * Draws a screen's actor array each frame through one sprite batcher, in array order, optionally
 * into offscreen framebuffer 0, which is then copied to the display. It remembers the last scissor
 * rectangle, projection, blend factors, shader program, uniforms and texture. It flushes the
 * pending batch and changes GL state only when the next drawable renderable differs. Quads,
 * skeletons, sprites and font text all feed the same batcher, and screen.getActors must return a
 * non-null array when render runs.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.opengl.GLES20;

import com.esotericsoftware.spine.SkeletonRenderer;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.RenderType;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.SpriteBatcher;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.gl.Texture;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.impl.GLGame;

import java.util.List;

public final class WorldRenderer {

	private final Camera2D camera;
	private final SpriteBatcher batcher;
	private final Screen screen;
	private final GLGame game;
	private final String tag = "WorldRenderer";
	private final float[] scratch = new float[1];
	private ShaderProgram defaultProgram;
	private ShaderProgram simpleProgram;
	private final float viewWidth;
	private final float viewHeight;
	private final float pixelsPerUnit;

	/**
	 * Cached GL state from the previous drawn actor; a mismatch with the next renderable forces a
	 * flush before the state changes, and -1 means no value yet.
	 */
	private int lastProgramId = -1;
	private int lastSrcFactor = -1;
	private int lastDstFactor = -1;
	private Entity[] actors;

	private SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
	private Texture lastTexture;
	private Texture framebufferTexture;
	private TextureRegion framebufferRegion;
	private float[] pixelViewport;
	private float[] colorBuffer = new float[4];
	private Renderable lastRenderable;
	private int[] lastScissor;

	public WorldRenderer(Screen screen, Camera2D camera, GLGame game,
			int batchSize, ShaderProgram program) {
		this.batcher = new SpriteBatcher(batchSize, game, camera.getMatrix());

		this.camera = camera;
		this.screen = screen;
		this.game = game;
		this.defaultProgram = program;
		this.simpleProgram = game.getAssetsStore().getShader("simple");
		this.viewWidth = camera.viewWidth;
		this.viewHeight = camera.viewHeight;
		this.pixelsPerUnit = game.getResources().getDimension(R.dimen.pixel_per_unit);
		this.framebufferTexture = game.getFramebufferTexture(0);
		if(this.framebufferTexture != null) {
			this.framebufferRegion = new TextureRegion(this.framebufferTexture, 0f, 0f, 
					game.getFramebufferTexture(0).getWidth(), 
					game.getFramebufferTexture(0).getHeight());
		}
		// Reciprocal of the view size in pixels, handed to shaders that declare the pixel viewport
		// uniform. Example: a view 10 units wide at 48 pixels per unit gives 1/480.
		this.pixelViewport = new float[2];
		this.pixelViewport[0] = 1f/(this.viewWidth*pixelsPerUnit);
		this.pixelViewport[1] = 1f/(this.viewHeight*pixelsPerUnit);
		
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

	}

	
	/**
	 * Two nulls compare equal and a null against a non-null differs; otherwise the four rectangle
	 * values are compared one by one.
	 */
	private static boolean isScissorDifferent(int[] scissor0, int[] scissor1) {
		boolean result = false;
		if (scissor0 == null && scissor0 == scissor1)
			return result;

		if (scissor0 == null && scissor1 != null)
			result = true;
		else if (scissor0 != null && scissor1 == null)
			result = true;
		else if (scissor0[0] != scissor1[0] || scissor0[1] != scissor1[1]
				|| scissor0[2] != scissor1[2] || scissor0[3] != scissor1[3])
			result = true;
		return result;
	}

	static final StringBuilder textBuilder = new StringBuilder(100);
	static final char[] charBuffer = new char[100];
	public final void render() {
		// With an offscreen texture, the frame is drawn into framebuffer 0 at that texture's size
		// and copied to the display at the end.
		if(framebufferTexture != null) {
			game.setFramebuffer(0);
			GLES20.glViewport(0, 0, framebufferRegion.width, framebufferRegion.height);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}

		// Each frame starts from premultiplied-alpha blending and the default program, and the
		// cache is seeded to match, so the first actor using them causes no flush.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		game.setProgram(defaultProgram);
		lastSrcFactor = GLES20.GL_ONE;
		lastDstFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
		lastProgramId = game.shaderProgram.getId();

		camera.updateIfDirty();
		batcher.setProjectionMatrix(camera.getMatrix());

		actors = screen.getActors();
		// Actors without a drawable renderable are skipped and leave the cached state untouched.
		for (Entity actor : actors) {

			Renderable renderable = actor.getRenderable();
			if (renderable != null && renderable.isDrawable()) {
				final SpriteFont font = renderable.getFont();
				final float[] color = renderable.getColor();
				final TextureRegion region = renderable.getRegion();
				final boolean dirty = renderable.isDirty();
				final RenderType type = renderable.getType();
				
				boolean isDifferent = false;
				final int srcFactor = renderable.getSrcFactor();
				final int dstFactor = renderable.getDstFactor();
				final List<float[]> uniformValues = renderable.getUniformValues();
				float rescaleX = 1f;
				float rescaleY = 1f;
				final ShaderProgram shader = renderable.getShader();
				final int programId = shader.getId();

				final int[] scissor = renderable.getMargins();
				// Entering, leaving or changing a scissor rectangle flushes pending sprites first,
				// because a batch is drawn with whatever scissor is active when it flushes.
				if (scissor != null && lastScissor == null) {
					if (batcher.getPending())
						batcher.flush();
					isDifferent = true;
					GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
					GLES20.glScissor(scissor[0], scissor[1], scissor[2],
							scissor[3]);

				} else if (scissor == null && isScissorDifferent(scissor, lastScissor)) {
					if (batcher.getPending())
						batcher.flush();
					GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
					isDifferent = true;
				} else if (isScissorDifferent(scissor, lastScissor)) {
					if (batcher.getPending())
						batcher.flush();
					isDifferent = true;
					GLES20.glScissor(scissor[0], scissor[1], scissor[2],
							scissor[3]);
				}
				lastScissor = scissor;
				
				// Renderables with their own matrix use it, and others go back to the camera
				// matrix. Matrices are compared by reference, so a new array with equal values
				// still counts as a change.
				float[] projectionMatrix = renderable.getVertices();
				if (projectionMatrix != null) {
					if (batcher.getProjectionMatrix() != projectionMatrix) {
						if (batcher.getPending())
							batcher.flush();
						batcher.setProjectionMatrix(projectionMatrix);
						isDifferent = true;
					}
				} else if (batcher.getProjectionMatrix() != camera.getMatrix()) {
					if (batcher.getPending())
						batcher.flush();
					batcher.setProjectionMatrix(camera.getMatrix());
					isDifferent = true;
				}

				if (lastSrcFactor != srcFactor || lastDstFactor != dstFactor) {
					if (batcher.getPending())
						batcher.flush();
					GLES20.glBlendFunc(srcFactor, dstFactor);
					isDifferent = true;
				}

				if (lastProgramId != programId) {
					if (batcher.getPending())
						batcher.flush();
					game.setProgram(shader);
					if (game.shaderProgram.PIXELVIEWPORT_LOCATION != -1) {
						game.shaderProgram.setUniformf(
								game.shaderProgram.PIXELVIEWPORT_LOCATION,
								this.pixelViewport);
					}
					isDifferent = true;
				}

				// Uniforms are compared by name against the previous drawn renderable. Example:
				// with the same program and names but one value at 0.5 against 0.6, all of this
				// renderable's uniforms are re-sent after a flush.
				if (uniformValues != null && uniformValues.size() > 0) {
					
					final List<String> uniformNames = renderable
							.getUniformNames();
					final int size = uniformNames.size();

					final List<String> uniformNames0 = (lastRenderable != null ? lastRenderable
							.getUniformNames() : null);
					final List<float[]> uniformValues0 = (lastRenderable != null ? lastRenderable
							.getUniformValues() : null);
					
					// uniforms are only re-sent when the program or any value changed
					boolean changedUniforms = false;
					if(lastProgramId != programId)
						changedUniforms = true;
					else if (uniformValues0 == null || size != uniformNames0.size())
						changedUniforms = true;
					else {
						for (int i = 0; i < size; i++) {
							final String name = uniformNames.get(i);
							final int found = uniformNames0.indexOf(name);
							final float[] values = uniformValues.get(uniformNames
									.indexOf(name));

							if (found == -1) {
								changedUniforms = true;
								break;
							}
							float[] values0 = uniformValues0.get(found);
							int valueSize = values.length;

							if (valueSize != values0.length) {
								changedUniforms = true;
								break;
							}
							boolean changedValues0 = false;
							for (int j = 0; j < valueSize; j++)
								if (values[j] != values0[j]) {
									changedValues0 = true;
									break;
								}
							if (changedValues0) {
								changedUniforms = true;
								break;
							}
						}
					}
					if (changedUniforms) {
						if (batcher.getPending())
							batcher.flush();

						for (int i = 0; i < size; i++) {
							final String name = uniformNames.get(i);
							final float[] values = uniformValues.get(uniformNames
									.indexOf(name));
							game.shaderProgram.setUniformf(name, values);
						}

						isDifferent = true;
					}
				}
				
				// A changed texture or any earlier state change starts a new batch. A non-dirty
				// renderable also always gets a fresh batch and is flushed right after drawing,
				// while consecutive dirty renderables with unchanged state share one batch.
				final Texture texture = renderable.getTexture();
				if (texture != this.lastTexture)
					isDifferent = true;
				if (texture != null) {
					if (isDifferent || !dirty) {
						if (batcher.getPending())
							batcher.flush();
						batcher.beginBatch(texture);
					} else if (!batcher.getPending())
						batcher.beginBatch(texture);
					lastTexture = texture;
				} else {
					if (isDifferent || !dirty) {
						if (batcher.getPending())
							batcher.flush();
						batcher.endBatch();
					} else if (!batcher.getPending())
						batcher.endBatch();
					lastTexture = texture;
				}

				// premultiply the color for GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending
				if (srcFactor == GLES20.GL_ONE
						&& dstFactor == GLES20.GL_ONE_MINUS_SRC_ALPHA) {
					// Example: color (1, 0.5, 0, 0.5) becomes (0.5, 0.25, 0, 0.5); the one buffer
					// is used for all four corners.
					this.colorBuffer[0] = color[0]*color[3];
					this.colorBuffer[1] = color[1]*color[3];
					this.colorBuffer[2] = color[2]*color[3];
					this.colorBuffer[3] = color[3];
				}
				else {
					this.colorBuffer[0] = color[0];
					this.colorBuffer[1] = color[1];
					this.colorBuffer[2] = color[2];
					this.colorBuffer[3] = color[3];
				}
				switch (type) {
				case Quad:
					batcher.addColoredSprite(
							actor.position.x,
							actor.position.y, 
							renderable.getWidth(), 
							renderable.getHeight(),
							actor.getRotation(), 
							this.colorBuffer, 
							this.colorBuffer, 
							this.colorBuffer, 
							this.colorBuffer);
					break;
				case Skeleton:

					skeletonRenderer.draw(batcher, actor);
					break;
				case Sprite:
					// With repeating wrap, the rescale is the sprite size divided by the region
					// size in world units. Example: a sprite 4 units wide and a 64-pixel region at
					// 32 pixels per unit give rescaleX 4 / 2 = 2.
					if(texture.getWrapS() == GLES20.GL_REPEAT)
						rescaleX = renderable.getWidth()/(region.width / this.pixelsPerUnit);
					if(texture.getWrapT() == GLES20.GL_REPEAT)
						rescaleY = renderable.getHeight()/(region.height / this.pixelsPerUnit);
					
					batcher.addRegionSprite(
							actor.position.x,
							actor.position.y, 
							renderable.getWidth(), 
							renderable.getHeight(),
							actor.getRotation(), 
							region,
							rescaleX,
							rescaleY,
							this.colorBuffer, 
							this.colorBuffer, 
							this.colorBuffer, 
							this.colorBuffer);
					break;
				case SpriteFont:
					
					float fontScale = renderable.getFontScale();
					char[] text = renderable.getText();
					font.drawChars(
							batcher,
							text,
							0,
							renderable.getTextLength(),
							actor.position.x,
							actor.position.y,
							actor.rotation,
							renderable.getAlignment(),
						pixelsPerUnit,
							fontScale, 
							colorBuffer,
							colorBuffer,
							colorBuffer,
							colorBuffer);
					break;
				default:
					break;
				}

				if (!dirty)
					batcher.flush();

				// The cache is updated only for actors that were actually drawn.
				lastSrcFactor = srcFactor;
				lastDstFactor = dstFactor;
				lastProgramId = programId;
				lastRenderable = renderable;
			}

		}
		// Sprites still pending from the last actors are drawn, and the scissor is switched off so
		// the copy and the next frame start unclipped.
		if (batcher.getPending())
			batcher.flush();
		
			if (lastScissor != null) {
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
				lastScissor = null;
			}
			// copy the offscreen framebuffer to the display
			if(framebufferTexture != null) {
				// Blending is off during the copy so the offscreen pixels replace the display
				// contents, and it is turned back on for the next frame.
				GLES20.glDisable(GLES20.GL_BLEND);
				game.setDefaultFramebuffer();
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				GLES20.glViewport(0, 0, game.getDisplayWidth(), game.getDisplayHeight());
				game.setProgram(defaultProgram);
				batcher.setProjectionMatrix(camera.getMatrix());
				batcher.beginBatch(game.getFramebufferTexture(0));
				batcher.addRegionSprite(
						viewWidth/2f,
						viewHeight/2f, 
						viewWidth, 
						-viewHeight,
						0f, 
						this.framebufferRegion, 1f, 1f,
						Colors.WHITE, 
						Colors.WHITE, 
						Colors.WHITE, 
						Colors.WHITE);
				batcher.flush();
				GLES20.glEnable(GLES20.GL_BLEND);
			}
			// Clearing lastRenderable makes the first uniform-using actor of the next frame
			// re-send its uniforms; lastTexture, by contrast, carries over between frames.
			lastRenderable = null;
		batcher.reset();
	}

}
