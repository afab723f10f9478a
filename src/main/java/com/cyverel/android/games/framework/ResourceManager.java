package com.cyverel.android.games.framework;

import android.util.Log;

import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.framework.d.AssetsParseException;
import com.cyverel.android.games.framework.d.AssetsParser;
import com.cyverel.android.games.framework.gl.Animation;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.gl.Texture;
import com.cyverel.android.games.framework.gl.TextureAtlas;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.impl.AndroidMusic;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.GLGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Executes synchronous and asynchronous 
 * loading operations. Keeps a ConcurrentHashMap cache of objects, indexed
 * by String keys.
 * 
 * Keys are created by simply concatenating the passed identifier string
 * and the simple name of the class.
 */
public class ResourceManager {

    /**
     * Singleton instance.
     */
    private static ResourceManager instance = new ResourceManager();

    /**
     * Shared random generator.
     */
    public static Random random = new Random();

    /**
     * The tag.
     */
    public static final String TAG = ResourceManager.class.getSimpleName();

    /**
     * Indexers.
     */
    public static final String TEXTURE_SUFFIX = Texture.class
	    .getSimpleName();
    /**
     * Each suffix is a simple class name appended to the caller's key, so putTexture("bg", ...)
     * stores under "bgTexture", and getTyped("bg", Texture.class) reads the same entry.
     */
    public static final String ATLAS_SUFFIX = TextureAtlas.class
	    .getSimpleName();
    public static final String REGION_SUFFIX = TextureRegion.class
	    .getSimpleName();
    public static final String SKELETON_SUFFIX = Skeleton.class
	    .getSimpleName();
    public static final String ANIMATION_SUFFIX = Animation.class
	    .getSimpleName();
    public static final String SOUND_SUFFIX = AndroidSound.class
	    .getSimpleName();
    public static final String MUSIC_SUFFIX = AndroidMusic.class
	    .getSimpleName();
    public static final String FONT_SUFFIX = SpriteFont.class
	    .getSimpleName();
    public static final String SHADER_SUFFIX = ShaderProgram.class
	    .getSimpleName();
    /**
     * Uses the fully qualified name, unlike the suffixes above, so it does not have their key
     * form.
     */
    public static final String OBJECT_CLASS_NAME = Object.class
	    .getName();
    /**
     * Parser used only by LoadingThread, so background parsing never shares parser state with
     * syncLoader.
     */
    AssetsParser asyncLoader;

    /**
     * Game reference.
     */
    private GLGame game;

    /**
     * XML parser.
     */
    private AssetsParser syncLoader;

    /**
     * Cache.
     */
    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>(
	    100, 0.9f, 2);

    /**
     * Base path.
     */
    private String basePath = null;

    /**
     * Pending textures.
     */
    private volatile ArrayList<Texture> pendingTextures = new ArrayList<Texture>();

    /**
     * Loading threads list.
     */
    ArrayList<Thread> loadingThreads = new ArrayList<Thread>();

    /**
     * Gets the singleton instance.
     * 
     * @return the singleton instance.
     */
    public static ResourceManager getInstance() {
	return instance;
    }

    /**
     * Constructor.
     */
    private ResourceManager() {
    }

    /**
     * Links to the game reference and initialises both parsers.
     * 
     * @param basePath
     *            path to assets folder
     * @param game
     *            game reference
     */
    public final void init(String basePath, GLGame game) {
	// Must run before any load call, since both parsers are built here from the game's FileIO.
	this.game = game;
	this.basePath = basePath;
	this.syncLoader = new AssetsParser(this.game.getFileIO(), this.game,
		basePath);
	this.asyncLoader = new AssetsParser(this.game.getFileIO(), this.game,
		basePath);
    }

    /**
     * Gets the game.
     * 
     * @return the game reference
     */
    public final GLGame getGame() {
	return game;
    }

    /**
     * Commands parser to load a list of XML files synchronously.
     * 
     * @param files
     *            list of file names.
     */
    public final void loadFiles(String... files) {
	try {
	    // Parse errors are only printed, so the caller gets no sign that loading stopped.
	    syncLoader.parseLoading(files);
	} catch (AssetsParseException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Loads a list of assets.xml asynchronously.
     * 
     * It uses a different object parser and creates and stores its own copies
     * of resources.
     * 
     * @param files
     *            List of assets.xml.
     */
    public final void loadAsync(String... files) {
	LoadingThread thread = new LoadingThread(this, files);
	thread.setName("LoadingThread");
	// The thread is listed before it starts, so loadTexture running on it already finds itself in
	// loadingThreads.
	synchronized (loadingThreads) {
	    loadingThreads.add(thread);
	}
	thread.start();
    }

    /**
     * Checks for loading.
     * 
     * @return true if more loading threads are loading or there are pending
     *         textures to be uploaded.
     */
    public final boolean isLoading() {
	synchronized (loadingThreads) {
	    int size = loadingThreads.size();

	    // A thread that has finished parsing but not yet removed itself still counts as loading.
	    for (int i = 0; i < size; i++) {
		if (loadingThreads.get(i).isAlive()) {
		    return true;
		}
	    }
	    // Textures still waiting for uploadPending also count as loading.
	    return pendingTextures != null && pendingTextures.size() > 0;
	}
    }

    /**
     * Cancels loading.
     */
    public final void cancelLoading() {
	/**
	 * Cancels each thread's handler and interrupts the thread.
	 */
	int size = 0;
	synchronized (loadingThreads) {
	    size = loadingThreads.size();
	    for (int i = 0; i < size; i++) {
		// The cast holds because only loadAsync adds to this list. The handler is cancelled before
		// the interrupt, so parsing stops and a thread blocked in loadTexture wakes up.
		Thread thread = loadingThreads.get(i);
		((LoadingThread) thread).cancel();
		thread.interrupt();
	    }
	    loadingThreads.clear();
	}

	/**
	 * Clears pending textures.
	 */
	synchronized (pendingTextures) {
	    pendingTextures.clear();
	}
    }

    /**
     * Adds a Texture and calls its loading method.
     * 
     * @param key
     *            texture key.
     * @param texture
     *            Texture.
     * @param overwrite
     *            If true removes and dispose an existing texture with the
     *            same key.
     * @return Texture.
     */
    public final Texture putTexture(String key, Texture texture,
	    boolean overwrite) {
	key = key + TEXTURE_SUFFIX;
	// The new texture is in the map before the old one is disposed, so a concurrent get never
	// finds the key missing.
	if (overwrite) {
	    Texture old = (Texture) cache.put(key, texture);
	    if (old != null) {
		old.dispose();
	    }
	    loadTexture(texture);
	} else {
	    // Without overwrite an existing texture wins, and the passed one is neither cached nor
	    // loaded. Callers must use the returned object.
	    Texture old = (Texture) cache.get(key);
	    if (old != null) {
		texture = old;
	    } else {
		cache.put(key, texture);
		loadTexture(texture);
	    }
	}
	return texture;
    }

    /**
     * Loads a texture. On a loading thread the upload is left to the GL
     * thread and this thread waits for it.
     * 
     * @param texture
     *            The texture.
     */
    private void loadTexture(Texture texture) {
	// Only a thread listed in loadingThreads defers the upload. Any other caller loads and uploads
	// directly.
	boolean onLoadingThread;
	synchronized (loadingThreads) {
	    onLoadingThread = loadingThreads.contains(Thread.currentThread());
	}
	if (!texture.isInMemory()
		&& onLoadingThread) {
	    Log.i(TAG, "loading async " + texture.getFileName());
	    synchronized (pendingTextures) {
		// Decoding happens on the loading thread; only the upload is handed to uploadPending.
		texture.load();
		pendingTextures.add(texture);
		try {
		    // Blocks until uploadPending drains the list or the thread is interrupted. The wait
		    // releases the lock, so the drain can take it.
		    pendingTextures.wait();
		} catch (InterruptedException e) {
		    // unexpected interruption
		}
	    }
	} else {
	    texture.load();
	    texture.upload();
	}
    }

    /**
     * Gets a texture from cache.
     * 
     * @param key
     *            texture key.
     * @return a texture. Returns null if the map has no mapping for the
     *         given key.
     */
    public final Texture getTexture(String key) {
	return (Texture) cache.get(key + TEXTURE_SUFFIX);
    }

    /**
     * Creates a region from given Texture, range and adds it to the cache.
     * 
     * @param key
     *            Region key.
     * @param texture
     *            The region Texture.
     * @param x
     *            The region X in pixels.
     * @param y
     *            The region Y in pixels.
     * @param width
     *            The region width in pixels.
     * @param height
     *            The region height in pixels.
     */
    public final void putRegion(String key, Texture texture, int x, int y,
	    int width, int height) {
	key = key + REGION_SUFFIX;
	TextureRegion region = new TextureRegion(texture, x, y, width, height);
	cache.put(key, region);
    }

    /**
     * Gets a region from cache.
     * 
     * @param key
     *            Region key.
     * 
     * @return A texture region. Returns null if the map has no mapping for
     *         the given key.
     */
    public final TextureRegion getRegion(String key) {
	return (TextureRegion) cache.get(key + REGION_SUFFIX);
    }

    /**
     * Gets an animation from cache.
     * 
     * @param key
     *            Animation key.
     * 
     * @return An animation. Returns null if the map has no mapping for the
     *         given key.
     */
    public final Animation getAnimation(String key) {
	return (Animation) cache.get(key + ANIMATION_SUFFIX);
    }

    /**
     * Creates an animation from the given Texture and adds it to the cache.
     * 
     * @param key
     *            Animation key.
     * 
     * @param texture
     *            Texture.
     * 
     * @param frameDuration
     *            The amount of time to display each frame
     * @param x
     *            The initial region X coordinate.
     * @param y
     *            The initial region Y coordinate.
     * @param frameWidth
     *            The width of the frame
     * @param frameHeight
     *            The height of the frame
     * @param reverse
     *            optionally reverses the animation
     */

    public final void putAnimation(String key, Texture texture,
	    int frameDuration, int x, int y, int frameWidth, int frameHeight,
	    boolean reverse) {
	key = key + ANIMATION_SUFFIX;
	Animation animation = new Animation(frameDuration);
	animation.addFrames(x, y, texture, frameWidth, frameHeight);
	if (reverse) {
	    animation.reverse();
	}
	cache.put(key, animation);
    }

    /**
     * Put a shader into the cache. Throws exception if the key is duplicated
     * 
     * @param key
     *            the key in the map
     * @param obj
     *            shader object
     */
    public final void putShader(String key, ShaderProgram obj) {
	key = key + SHADER_SUFFIX;
	// Unlike textures, shaders and fonts reject a duplicate key instead of replacing the entry.
	if (cache.containsKey(key)) {
	    throw new RuntimeException("Already holding an object with '" + key
		    + "' as key.");
	}
	cache.put(key, obj);
    }

    /**
     * Gets a shader from the cache.
     * 
     * @param key
     *            shader identifier.
     * @return shader from the cache
     */
    public final ShaderProgram getShader(String key) {
	return (ShaderProgram) cache.get(key + SHADER_SUFFIX);
    }

    /**
     * Put a SpriteFont in the map. Throws exception if the key is duplicated
     * 
     * @param key
     *            the key in the map
     * @param obj
     *            object to store
     */
    public final void putFont(String key, SpriteFont obj) {
	key = key + FONT_SUFFIX;
	if (cache.containsKey(key)) {
	    throw new RuntimeException("Already holding an object with '" + key
		    + "' as key.");
	}
	cache.put(key, obj);
    }

    /**
     * Gets a SpriteFont from the cache.
     * 
     * @param key
     *            font identifier.
     * @return SpriteFont from the cache
     */
    public final SpriteFont getFont(String key) {
	return (SpriteFont) cache.get(key + FONT_SUFFIX);
    }

    /**
     * Puts an int into the cache.
     * 
     * @param key
     *            key value ("int" suffix is automatically appended).
     * @param value
     *            int value
     */
    public final void putInt(String key, int value) {
	String suffix = "int";
	key = key + suffix;
	// Example: key "score" is stored as "scoreint".
	cache.put(key, new Integer(value));
    }

    /**
     * Gets an int from cache.
     * 
     * @param key
     *            key value ("int" suffix is automatically appended).
     * @return an Integer. Returns null if the map has no mapping for the
     *         given key.
     */
    public final Integer getInt(String key) {
	String suffix = "int";
	return (Integer) cache.get(key + suffix);
    }

    /**
     * Puts a float into the cache.
     * 
     * @param key
     *            key value ("float" suffix is automatically appended).
     * @param value
     *            float value
     */
    public final void putFloat(String key, float value) {
	String suffix = "float";
	key = key + suffix;
	cache.put(key, new Float(value));
    }

    /**
     * Gets an object from map.
     * 
     * @param key
     *            object key.
     * 
     * @param type
     *            object type.
     * 
     * @return an object. Returns null if the map has no mapping for the
     *         given key.
     */
    public final <T> T getTyped(String key, Class<T> type) {
	// Unchecked cast: a value of another type under this key fails only where the caller uses it
	// as T.
	return (T) cache.get(key + type.getSimpleName());
    }

    /**
     * Puts an object in the map, replacing any object with the same key.
     * 
     * @param key
     *            object key.
     * 
     * @param value
     *            the value to store
     */
    public final <T> void putObject(String key, T value) {
	// The key uses the runtime class, so a subclass value is found by getTyped only with that
	// subclass. A null value throws NullPointerException.
	cache.put(key + value.getClass().getSimpleName(), value);
    }

    /**
     * Removes an object from the cache given its full key.
     * 
     * @param key
     *            object key, including its suffix.
     */
    public final void remove(String key) {
	// Takes the full key, e.g. "bgTexture". The removed object is not disposed.
	cache.remove(key);
    }

    /**
     * Reloads all shaders and textures stored in cache.
     */
    public final void reloadAll() {
	// All shaders are reloaded in one pass before any texture. Iterating the concurrent map's keys
	// does not throw if entries change meanwhile.
	Collection<String> keys = cache.keySet();
	String key;
	Object resource;
	Iterator<String> it;

	it = keys.iterator();

	// shaders
	while (it.hasNext()) {
	    key = it.next();
	    resource = cache.get(key);
	    if (key.endsWith(SHADER_SUFFIX)) {
		((ShaderProgram) resource).reload();
	    }
	}

	// textures
	it = keys.iterator();
	while (it.hasNext()) {
	    key = it.next();
	    resource = cache.get(key);
	    if (key.endsWith(TEXTURE_SUFFIX)) {
		// On a listed loading thread this blocks until uploadPending runs; on any other thread it
		// uploads directly.
		loadTexture((Texture) resource);
	    }
	}
    }

    /**
     * Commands the parser to unload the resources declared in the given
     * file.
     * 
     * @param filing
     *            file name
     */

    public final void unloadFile(String filing) {
	try {
	    syncLoader.parseSkipLoading(filing);
	} catch (AssetsParseException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Uploads pending textures.
     */
    public final void uploadPending() {

	int size;
	Texture texture;
	// Upload and notifyAll happen under the lock the loading thread waits on, so it resumes only
	// after its texture is uploaded.
	synchronized (pendingTextures) {
	    size = pendingTextures.size();
	    if (size > 0) {
		for (int i = 0; i < size; i++) {
		    texture = pendingTextures.get(i);
		    Log.i(TAG, "uploading " + texture.getFileName());
		    texture.upload();
		}
		pendingTextures.clear();
		pendingTextures.notifyAll();
	    }
	}
    }

    /**
     * Disposes of all textures and clears the cache.
     */

    public final void dispose() {
	// Only textures are disposed; other cached objects are just dropped with the map.
	Collection<String> keys = cache.keySet();
	Iterator<String> it;
	String key;
	Object resource;

	it = keys.iterator();
	while (it.hasNext()) {
	    key = it.next();
	    resource = cache.get(key);
	    if (key.endsWith(TEXTURE_SUFFIX)) {
		((Texture) resource).dispose();
	    }
	}

	synchronized (pendingTextures) {
	    pendingTextures.clear();
	    pendingTextures.notifyAll();
	}
	cache.clear();
	// getGame returns null from here until init runs again.
	game = null;
    }
}
