/*
 * Wraps one GL_TEXTURE_2D texture whose image is read through the game's FileIO, either as an ETC1
 * .pkm file or as any image BitmapFactory can decode. Loading is normally two steps: load()
 * decodes the file into an in-memory bitmap or ETC1 texture and records its size, then upload()
 * creates a GPU texture name, sends the pixels, applies the filter and wrap settings and drops the
 * in-memory copy. reload() does both steps in one pass through loadAndUpload. textureId is the
 * shared state: upload and loadAndUpload set it, and load and dispose clear it to 0, which is what
 * isReady reports.
 */
package com.cyverel.android.games.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.impl.GLGame;
import com.cyverel.android.games.framework.impl.GLViewHolder;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
	GLGame glGame;
	GLViewHolder glGraphics;
	FileIO fileIO;
	String fileName;
	int textureId;
	Bitmap bitmap;
	ETC1Util.ETC1Texture etcTexture;
	private int width;
	private int height;
	private float scale = 1;
	private String TAG = "Texture";
	
	private static long totalBytes = 0;
	
	/**
	 * Both filters start as linear; upload and loadAndUpload apply them, and setFilters replaces
	 * them.
	 */
	private int minFilter = GLES20.GL_LINEAR;
	private int magFilter = GLES20.GL_LINEAR;
	/**
	 * Clamp-to-edge is the wrap mode kept by every constructor except the four-argument one.
	 */
	public static final int defaultWrapS = GLES20.GL_CLAMP_TO_EDGE;
	public static final int defaultWrapT = GLES20.GL_CLAMP_TO_EDGE;

	private int wrapS = defaultWrapS;
	private int wrapT = defaultWrapT;

	/**
	 * Wraps an existing GL texture name; fileIO and fileName stay null, so load or reload ends in
	 * the RuntimeException for a null object.
	 */
	public Texture(GLGame glGame, int textureId, int width, int height) {
		this.glGame = glGame;
		this.glGraphics = glGame.getGLGraphics();
		this.textureId = textureId;
		this.width = width;
		this.height = height;
	}

	/**
	 * Constructor with default wrapS and wrapT
	 * @param glGame
	 * @param fileName
	 */
	public Texture(GLGame glGame, String fileName) {
		// width and height stay 0 until load or reload reads the file.
		this.glGame = glGame;
		this.glGraphics = glGame.getGLGraphics();
		this.fileIO = glGame.getFileIO();
		this.fileName = fileName;
	}

	public Texture(GLGame glGame, String fileName, int wrapS, int wrapT) {
		this.wrapS = wrapS;
		this.wrapT = wrapT;
		this.glGame = glGame;
		this.glGraphics = glGame.getGLGraphics();
		this.fileIO = glGame.getFileIO();
		this.fileName = fileName;
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	public int getWrapS() {
		return wrapS;
	}

	public int getWrapT() {
		return wrapT;
	}

	public String getFileName(){
		return fileName;
	}

	/**
	 * Returns whether the texture has a GPU texture name assigned.
	 */
	public boolean isReady() {
		// glGenTextures never hands out 0 as a name, so 0 safely means no GPU texture.
		return (textureId != 0);
	}

	public boolean isInMemory(){
		// True only between load and upload; both upload branches null the field they used.
		return (bitmap != null || etcTexture != null);
	}

	/**
	 * Loads the bitmap or ETC1 texture from file into memory.
	 */
	public void load() {
		// Cleared so isReady stays false until upload assigns a new name.
		textureId = 0;
		InputStream in = null;
		try {
			in = fileIO.open(fileName);
			// The extension keeps the dot, for example "bg.pkm" gives ".pkm"; a name with no dot
			// makes lastIndexOf return -1, and substring then throws an exception that is not
			// wrapped. The test is case-sensitive, so ".PKM" takes the bitmap path.
			String fileType = fileName.substring(fileName.lastIndexOf('.'));
			if (fileType.endsWith("pkm")){
				etcTexture = ETC1Util.createTexture(in);
				width = etcTexture.getWidth();
				height = etcTexture.getHeight();
			}else{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Keeps the file's pixel size instead of scaling it to the screen density.
				options.inScaled = false;
				// decodeStream returns null for undecodable data; the getWidth call then throws
				// the NullPointerException that is rethrown below.
				bitmap = BitmapFactory.decodeStream(in, null, options);
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}
		} catch (IOException e) {
			throw new RuntimeException(
					"Couldn't load texture, does the file '" + fileName + "' exists?", e);
		} catch (NullPointerException e) {
			throw new RuntimeException(
					"Couldn't load texture, NULL object loading file '" + fileName + "'", e);
		} finally {
			// The stream is closed on every path; a failure to close is ignored.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Uploads bitmap in memory to the GPU, destroys the
	 * bitmap in memory (recycled).
	 */
	public void upload() {
		// Requires a prior load on a thread with a current GL context; if neither etcTexture nor
		// bitmap is set, the bitmap branch runs on null.
		int[] textureIds = new int[1];
		GLES20.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		if (etcTexture != null) {
			// ETC1Util uploads the compressed data when the device supports ETC1, and otherwise
			// decodes it to RGB 565.
			ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, etcTexture);
			etcTexture = null;
		} else {
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			// Frees the pixel memory, so calling upload again needs another load.
			bitmap.recycle();
			bitmap = null;
		}
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S, wrapS);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T, wrapT);
		glGame.checkGlError("TextureLoading phase: texture " + fileName);
	}


	/**
	 * Same work as load followed by upload, but the texture name is generated before the file is
	 * opened, and the texture is left bound.
	 */
	private void loadAndUpload(){

		InputStream in = null;
		int[] textureIds = new int[1];
		GLES20.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		try {
			in = fileIO.open(fileName);
			String fileType = fileName.substring(fileName.lastIndexOf('.'));
			if (fileType.endsWith("pkm")){
				etcTexture = ETC1Util.createTexture(in);
				width = etcTexture.getWidth();
				height = etcTexture.getHeight();

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, etcTexture);

				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_WRAP_S, wrapS);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_WRAP_T, wrapT);
				glGame.checkGlError("TextureLoading phase: texture " + fileName);
				etcTexture = null;
			}else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				width = bitmap.getWidth();
				height = bitmap.getHeight();

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_WRAP_S, wrapS);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
						GLES20.GL_TEXTURE_WRAP_T, wrapT);
				glGame.checkGlError("TextureLoading phase: texture " + fileName);
				bitmap.recycle();
				bitmap = null;
			}
		} catch (IOException e) {
			throw new RuntimeException(
					"Couldn't load texture, does the file '" + fileName + "' exists?", e);
		} catch (NullPointerException e) {
			throw new RuntimeException(
					"Couldn't load texture, NULL object loading file '" + fileName + "'", e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Loads, Format, Uploads and binds to GPU memory the texture again.
	 */
	public void reload() {
		// loadAndUpload leaves this texture bound; binding again and calling setFilters reapplies
		// the stored filters, then binding 0 leaves no texture bound.
		loadAndUpload();

		bind();
		setFilters(minFilter, magFilter);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		glGame.checkGlError("BindTexture again?");
	}

	/**
	 * Stores the filters for later uploads and applies them to whatever texture is currently
	 * bound, so the caller must bind first.
	 */
	private void setFilters(int minFilter, int magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, this.minFilter);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, this.magFilter);
	}

	public void bind() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	}

	/**
	 * Deletes only the GPU texture; any bitmap still in memory is untouched, and textureId becomes
	 * 0 so isReady turns false.
	 */
	public void dispose() {
		glGame.checkGlError("DeleteTextures start Filename: " + fileName + " Texture id: " + textureId);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		glGame.checkGlError("DeleteTextures bind Filename: " + fileName + " Texture id: " + textureId);
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		glGame.checkGlError("DeleteTextures delete Filename: " + fileName + " Texture id: " + textureId);
		Log.i(TAG, "deleted " + fileName);
		textureId = 0;
	}
}
