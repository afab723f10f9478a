/*
 * Reads a vertex and a fragment shader source from assets, compiles them and links them into a
 * GLES 2.0 program, then caches the locations of the named uniforms and attributes the renderer
 * uses. The constructor runs load, which reads both files, calls createProgram (each shader goes
 * through loadShader, then the program is linked) and then getLocations. Read, compile and link
 * failures throw RuntimeException. All work happens through GLES20 calls, so a current GL context
 * is required. reload repeats the whole sequence and replaces id and every location.
 */
package com.cyverel.android.games.framework.gl;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import com.cyverel.android.games.framework.impl.AssetFileIO;

import java.io.IOException;

public class ShaderProgram {
	private final String	TAG				= "ShaderProgram object";

	/**
	 * Stays 0 if glCreateProgram fails, because createProgram returns that value unchecked.
	 */
	private int				id;				// Shader program Id.
	private int				vertexShader;
	private int				pixelShader;
	private String			fragFilename;
	private String			vertexFilename;
	private AssetManager	assets;

	// The various locations for values that the shader program needs.
	public int				MATRIX_LOCATION			= -1;
	public int				POSITION_LOCATION		= -1;
	public int				COLOR_LOCATION			= -1;
	public int				UNIFORMCOLOR_LOCATION	= -1;
	public int				PIXELVIEWPORT_LOCATION	= -1;
	public int				TEXTURECOORD_LOCATION	= -1;
	public int				USETEXTURE_LOCATION		= -1;

	// Attribute locations
	private static final int	MATRIX_INDEX			= 0;
	private static final int	POSITION_INDEX			= 1;
	private static final int	COLOR_INDEX				= 2;
	private static final int	PIXELVIEWPORT_INDEX		= 3;
	private static final int	TEXTURECOORD_INDEX		= 4;

	public ShaderProgram (String vertexFile, String fragFile, AssetManager assets) {
		this.fragFilename = fragFile;
		vertexFilename = vertexFile;
		this.assets = assets;
		load ();
	}

	/**
	 * Both files are read before any GL object is created, so a missing file fails without
	 * touching GL state.
	 */
	private void load () {
		AssetFileIO fileIO;
		String vertexCode;
		String fragCode;
		fileIO = new AssetFileIO (assets);

		// Read shader code from files.
		try {
			vertexCode = AssetFileIO.readAsString (fileIO.open (vertexFilename));
			fragCode = AssetFileIO.readAsString (fileIO.open (fragFilename));
		} catch (IOException e1) {
			e1.printStackTrace ();
			throw new RuntimeException ("Could not read shader code from file, duh.",
				e1);
		}

		// Locations can only be queried once the program is linked, so this order must hold.
		id = createProgram (vertexCode, fragCode);
		getLocations ();
	}

	public int getId () {
		return id;
	}

	/** Create a shader program using strings for the program code. */
	protected int createProgram (String vertexCode, String fragCode) {
		vertexShader = loadShader (GLES20.GL_VERTEX_SHADER, vertexCode);
		if (vertexShader == 0) {
			throw new RuntimeException ("Could not compile vertex shader - "
				+ vertexFilename);
		}

		pixelShader = loadShader (GLES20.GL_FRAGMENT_SHADER, fragCode);
		if (pixelShader == 0) {
			throw new RuntimeException ("Could not compile fragment shader - "
				+ fragFilename);
		}

		int program;
		program = GLES20.glCreateProgram ();

		// If program creation returns 0, attaching and linking are skipped and 0 is returned.
		if (program != 0) {
			GLES20.glAttachShader (program, vertexShader);
			checkGlError ("glAttachShader");
			GLES20.glAttachShader (program, pixelShader);
			checkGlError ("glAttachShader");
			GLES20.glLinkProgram (program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv (program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e (TAG, "Could not link program: ");
				Log.e (TAG, GLES20.glGetProgramInfoLog (program));
				GLES20.glDeleteProgram (program);
				throw new RuntimeException (
					"Could not link program, check log files.");
			}
		}
		return program;
	}

	/**
	 * Returns 0 when the shader cannot be created or does not compile; in the latter case the info
	 * log is written to the log and the shader is deleted.
	 */
	private int loadShader (int shaderType, String shaderCode) {
		int shader;
		shader = GLES20.glCreateShader (shaderType);

		if (shader != 0) {
			GLES20.glShaderSource (shader, shaderCode);
			GLES20.glCompileShader (shader);

			int[] compiled = new int[1];
			GLES20.glGetShaderiv (shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e (TAG, "Could not compile shader " + shaderType + ":");
				Log.e (TAG, GLES20.glGetShaderInfoLog (shader));
				GLES20.glDeleteShader (shader);
				shader = 0;
			}
		}
		return shader;
	}

	public String getVertexFilename () {
		return vertexFilename;
	}

	public String getFragFilename () {
		return fragFilename;
	}

	private void getLocations () {
		MATRIX_LOCATION = GLES20.glGetUniformLocation (id, "uMVPMatrix");
		POSITION_LOCATION = GLES20.glGetAttribLocation (id, "aPosition");
		COLOR_LOCATION = GLES20.glGetAttribLocation (id, "aColor");
		UNIFORMCOLOR_LOCATION = GLES20.glGetUniformLocation (id, "uColor");
		PIXELVIEWPORT_LOCATION = GLES20.glGetUniformLocation (id, "uPixelViewport");
		TEXTURECOORD_LOCATION = GLES20.glGetAttribLocation (id, "aTextureCoord");
		USETEXTURE_LOCATION = GLES20.glGetUniformLocation (id, "uUseTexture");
		checkGlError ("glGetLocation");
	}

	/**
	 * Looks the location up by name on every call; an unknown name gives -1, which GL ignores
	 * without error.
	 */
	public void setUniformf (String name, float... args) {
		setUniformf (GLES20.glGetUniformLocation (id, name), args);
	}

	/**
	 * The argument count selects glUniform1f through glUniform4f; zero or more than four arguments
	 * sets nothing. Like any glUniform call, it affects the program currently in use.
	 */
	public void setUniformf (int location, float... args) {
		if (args.length == 1) {
			GLES20.glUniform1f (location, args[0]);
		} else if (args.length == 2) {
			GLES20.glUniform2f (location, args[0], args[1]);
		} else if (args.length == 3) {
			GLES20.glUniform3f (location, args[0], args[1], args[2]);
		} else if (args.length == 4) {
			GLES20.glUniform4f (location, args[0], args[1], args[2], args[3]);
		}
	}

	/**
	 * Same dispatch as setUniformf, using the integer glUniform variants.
	 */
	public void setUniformi (int location, int... args) {
		if (args.length == 1) {
			GLES20.glUniform1i (location, args[0]);
		} else if (args.length == 2) {
			GLES20.glUniform2i (location, args[0], args[1]);
		} else if (args.length == 3) {
			GLES20.glUniform3i (location, args[0], args[1], args[2]);
		} else if (args.length == 4) {
			GLES20.glUniform4i (location, args[0], args[1], args[2], args[3]);
		}
	}

	public void reload () {
		load ();
	}

	/**
	 * Throws on the first pending error it reads, so at most one queued error is logged per call.
	 */
	public void checkGlError (String op) {
		int error;
		while ((error = GLES20.glGetError ()) != GLES20.GL_NO_ERROR) {
			Log.e (TAG, op + ": glError " + error);
			throw new RuntimeException (op + ": glError " + error);
		}
	}
}
