/*
 * SAX handler that acts only on elements inside an AssetsGroup element whose name attribute is in
 * the group list, setting activeGroup at its start and clearing it at its end. In loading mode it
 * builds numbers, textures, regions, atlases, skeletons, fonts, animations, shaders, sounds and
 * music from each element's attributes and stores them in the game's ResourceManager. In skip mode
 * it disposes and removes them instead. Elements that reference a texture or atlas need it stored
 * by an earlier element. Calling abort stops the parse at the next element start.
 */
package com.cyverel.android.games.framework.d;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.GameException;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.c.AttributeParser;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.gl.Texture;
import com.cyverel.android.games.framework.gl.TextureAtlas;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidMusic;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.GLGame;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class AssetsXmlHandler extends DefaultHandler
{
	/**
	 * Set by abort and cleared at each document start; checked before every element.
	 */
	private boolean aborted = false;
    private String pendingName = null;
    /**
     * Group names to act on; must be set before parsing, since startElement calls contains on it.
     */
    private ArrayList<String> groups = null;
    private String currentAsset = null;
    boolean parsing;
    private boolean skipLoading;
    /**
     * Name of the matching AssetsGroup currently open, or null outside one.
     */
    private String activeGroup;
    /**
     * Names of the currently open elements, pushed on start and popped on end.
     */
    private Stack<String> elementStack;
    ResourceManager assets;
    GLGame game;
    FileIO fileIO;

    /**
     * Takes the resource store and file access from the game, so every created resource goes into
     * that game's store.
     */
    public AssetsXmlHandler(final GLGame g) {
        this.parsing = false;
        this.skipLoading = false;
        this.activeGroup = null;
        this.elementStack = new Stack<String>();
        this.assets = g.getAssetsStore();
        this.game = g;
        this.fileIO = g.getFileIO();
    }
    
    public final void setGroups(final ArrayList<String> list) {
        this.groups = list;
    }
    
    public final void setSkipLoading(final boolean skipLoading) {
        this.skipLoading = skipLoading;
    }
    
    public final void abort() {
        this.aborted = true;
    }
    
    /**
     * Resets per-parse state so an abort from a previous run does not stop this one; an abort
     * requested before parsing starts is cleared here as well.
     */
    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
        this.aborted = false;
        this.elementStack.clear();
        this.activeGroup = null;
        if (this.pendingName == null) {
            this.parsing = true;
        }
        else {
            this.parsing = false;
        }
    }
    
    @Override
    public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        // Throwing from inside the callback is how abort stops the SAX parser partway through;
        // AssetsParser rethrows this exception unchanged.
        if (this.aborted) {
            throw new AssetsParseException(this);
        }
        super.startElement(uri, localName, qName, attributes);
        if (!this.elementStack.isEmpty()) {
            this.elementStack.peek();
        }
        this.elementStack.push(qName);
        // The tag match ignores case, but the group name must match exactly; the AssetsGroup
        // element itself then falls through the checks below.
        if ("AssetsGroup".equalsIgnoreCase(qName) && this.groups.contains(attributes.getValue("name"))) {
            this.activeGroup = attributes.getValue("name");
        }
        // Elements outside a selected group are ignored entirely.
        if (this.activeGroup != null) {
            if (!this.skipLoading) {
                if (localName.equals("int")) {
                    // Malformed int or float values throw NumberFormatException directly, not the
                    // SAXException that AttributeParser would give.
                    this.assets.putInt(attributes.getValue("name"), Integer.parseInt(attributes.getValue("value")));
                }
                else if (localName.equals("float")) {
                    this.assets.putFloat(attributes.getValue("name"), Float.parseFloat(attributes.getValue("value")));
                }
                else if (localName.equals(ResourceManager.TEXTURE_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String fileName = attributes.getValue("fileName");
                    final String region = attributes.getValue("region");
                    boolean createRegion;
                    // region="1" additionally registers a region spanning the whole texture.
                    if (region != null && region.equals("1")) {
                        createRegion = true;
                    }
                    else {
                        createRegion = false;
                    }
                    final String scaleDown = attributes.getValue("scaleDown");
                    if (scaleDown != null) {
                        scaleDown.equals("1");
                    }
                    final String replaceValue = attributes.getValue("replace");
                    // replace defaults to true when the attribute is absent.
                    boolean replace = true;
                    if (replaceValue != null) {
                        replace = replaceValue.equals("1");
                    }
                    // 33071 = GL_CLAMP_TO_EDGE, 10497 = GL_REPEAT
                    final String wrapS = attributes.getValue("wraps");
                    // Wrap names match case-insensitively; a missing or unrecognized value keeps
                    // clamp-to-edge.
                    int wrapModeS = 33071;
                    if (wrapS != null) {
                        if (wrapS.toUpperCase().equals("CLAMP_TO_EDGE")) {
                            wrapModeS = 33071;
                        }
                        else if (wrapS.toUpperCase().equals("REPEAT")) {
                            wrapModeS = 10497;
                        }
                    }
                    final String wrapT = attributes.getValue("wrapt");
                    int wrapModeT = 33071;
                    if (wrapT != null) {
                        if (!wrapT.toUpperCase().equals("CLAMP_TO_EDGE")) {
                            if (wrapT.toUpperCase().equals("REPEAT")) {
                                wrapModeT = 10497;
                            }
                        }
                    }
                    // File paths are built under a fixed folder per asset type, joined with the
                    // platform separator; for example, fileName "bg.png" gives "textures/bg.png"
                    // on Android.
                    final Texture vertixTexture = new Texture(this.game, "textures" + File.separator + fileName, wrapModeS, wrapModeT);
                    final Texture storedTexture = this.assets.putTexture(name, vertixTexture, replace);
                    // The full-size region is built on the texture that putTexture returns.
                    if (createRegion) {
                        this.assets.putRegion(name, storedTexture, 0, 0, storedTexture.getWidth(), storedTexture.getHeight());
                    }
                }
                else if (localName.equals(ResourceManager.REGION_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String textureName = attributes.getValue("texture");
                    // Coordinates go through AttributeParser, so a malformed number aborts the
                    // parse as a SAXException naming the attribute.
                    final int x = AttributeParser.readIntAttribute(attributes, "x");
                    final int y = AttributeParser.readIntAttribute(attributes, "y");
                    final int width = AttributeParser.readIntAttribute(attributes, "width");
                    final int height = AttributeParser.readIntAttribute(attributes, "height");
                    final Texture texture = this.assets.getTexture(textureName);
                    // The texture must already be in the store from an earlier element in this
                    // group or a previously loaded one; otherwise loading stops with
                    // GameException.
                    if (texture == null) {
                        throw new GameException("Unable to create TextureRegion '" + name + "', Texture '" + textureName + "' not defined.");
                    }
                    this.assets.putRegion(name, texture, x, y, width, height);
                }
                else if (localName.equals(ResourceManager.ATLAS_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String textureName = attributes.getValue("texture");
                    final String fileName = attributes.getValue("fileName");
                    final Texture texture = this.assets.getTexture(textureName);
                    if (texture == null) {
                        throw new GameException("Unable to create TextureAtlas '" + name + "', Texture '" + textureName + "' not defined.");
                    }
                    this.assets.putObject(name, new TextureAtlas(this.game, "textures" + File.separator + fileName, texture));
                }
                else if (localName.equals(ResourceManager.SKELETON_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String atlasName = attributes.getValue("textureAtlas");
                    final String fileName = attributes.getValue("fileName");
                    final float scale = AttributeParser.readFloatAttribute(attributes, "scale");
                    // The skeleton's atlas must already be stored under atlasName, and scale is
                    // applied before the skeleton data is read.
                    final TextureAtlas textureAtlas = this.assets.getTyped(atlasName, TextureAtlas.class);
                    if (textureAtlas == null) {
                        throw new GameException("Unable to create Skeleton '" + name + "', TextureAtlas '" + atlasName + "' not defined.");
                    }
                    final SkeletonJson skeletonJson = new SkeletonJson(textureAtlas);
                    skeletonJson.setScale(scale);
                    this.assets.putObject(name, new Skeleton(skeletonJson.readSkeletonData(this.fileIO, "skel" + File.separator + fileName)));
                }
                else if (localName.equals(ResourceManager.FONT_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String metric = attributes.getValue("metric");
                    final String textureName = attributes.getValue("texture");
                    // A font already stored under this name is kept, so reloading a group does not
                    // rebuild it; the texture is looked up without a null check.
                    if (this.assets.getFont(name) == null) {
                        this.assets.putFont(name, new SpriteFont("fonts" + File.separator + metric, this.assets.getTexture(textureName), this.game, 1.0f));
                    }
                }
                else if (localName.equals(ResourceManager.ANIMATION_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String textureName = attributes.getValue("texture");
                    final String reverseValue = attributes.getValue("reverse");
                    boolean reverse = false;
                    if (reverseValue != null) {
                        reverse = reverseValue.equals("1");
                    }
                    // fps, width, height, offset and count must all be present and numeric, or
                    // NumberFormatException is thrown.
                    final int fps = Integer.valueOf(attributes.getValue("fps"));
                    final int width = Integer.valueOf(attributes.getValue("width"));
                    final int height = Integer.valueOf(attributes.getValue("height"));
                    final int offset = Integer.valueOf(attributes.getValue("offset"));
                    final int count = Integer.valueOf(attributes.getValue("count"));
                    final Texture texture = this.assets.getTexture(textureName);
                    if (texture == null) {
                        throw new GameException("Unable to create Animation '" + name + "', Texture '" + textureName + "' not defined.");
                    }
                    this.assets.putAnimation(name, texture, fps, width, height, offset, count, reverse);
                }
                else if (localName.equals(ResourceManager.SHADER_SUFFIX)) {
                    this.assets.putShader(attributes.getValue("name"), new ShaderProgram("shader" + File.separator + attributes.getValue("vert"), "shader" + File.separator + attributes.getValue("frag"), this.game.getAssets()));
                }
                else if (localName.equals(ResourceManager.SOUND_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    final String fileName = attributes.getValue("fileName");
                    final String useCustomPlayerValue = attributes.getValue("useCustomPlayer");
                    final String ignoreGlobalRateValue = attributes.getValue("ignoreGlobalRate");
                    final String soundPath = "sounds" + File.separator + fileName;
                    // An existing sound with the same name and path is kept as is, without
                    // updating its flags; a different path disposes it before the replacement is
                    // created. Example: with "jump" stored from sounds/a.ogg, fileName a.ogg keeps
                    // it, while fileName b.ogg disposes it and loads sounds/b.ogg.
                    final AndroidSound existingSound = this.assets.getTyped(name, AndroidSound.class);
                    boolean createSound = true;
                    // Flags accept "1" or "true" in any case; anything else, or a missing
                    // attribute, means false.
                    boolean ignoreGlobalRate = ignoreGlobalRateValue != null && (ignoreGlobalRateValue.equals("1") || ignoreGlobalRateValue.equalsIgnoreCase("true"));
                    final boolean useCustomPlayer = useCustomPlayerValue != null && (useCustomPlayerValue.equals("1") || useCustomPlayerValue.equalsIgnoreCase("true"));
                    if (existingSound != null) {
                        if (!soundPath.equals(existingSound.getFileName())) {
                            existingSound.dispose();
                        }
                        else {
                            createSound = false;
                        }
                    }
                    if (createSound) {
                        AndroidSound sound = (AndroidSound)((AndroidAudio)this.game.getAudio()).newSound(name, soundPath, useCustomPlayer);
                        sound.setIgnoreGlobalRate(ignoreGlobalRate);
                        this.assets.putObject(name, sound);
                    }
                }
                else if (localName.equals(ResourceManager.MUSIC_SUFFIX)) {
                    final String name = attributes.getValue("name");
                    // Each music element creates a new looping music object, which is stored under
                    // its name.
                    final AndroidMusic music = (AndroidMusic)((AndroidAudio)this.game.getAudio()).newMusic("music" + File.separator + attributes.getValue("fileName"));
                    music.setLooping(true);
                    this.assets.putObject(name, music);
                }
            }
            else if (localName.equals(ResourceManager.TEXTURE_SUFFIX)) {
                final String name = attributes.getValue("name");
                final Texture texture = this.assets.getTexture(name);
                if (texture != null) {
                    texture.dispose();
                    // Removal keys are the name followed by the element's suffix constant, the
                    // same constant the element tag is matched against.
                    this.assets.remove(String.valueOf(name) + ResourceManager.TEXTURE_SUFFIX);
                }
                final String region = attributes.getValue("region");
                boolean removeRegion = false;
                if (region != null) {
                    removeRegion = region.equals("1");
                }
                // The whole-texture region is removed only when the element also says region="1",
                // whether or not the texture was found.
                if (removeRegion) {
                    this.assets.remove(String.valueOf(name) + ResourceManager.REGION_SUFFIX);
                }
            }
            else if (localName.equals(ResourceManager.SOUND_SUFFIX)) {
                final String name = attributes.getValue("name");
                final AndroidSound sound = this.assets.getTyped(name, AndroidSound.class);
                if (sound != null) {
                    sound.dispose();
                    this.assets.remove(String.valueOf(name) + ResourceManager.SOUND_SUFFIX);
                }
            }
            else if (localName.equals(ResourceManager.MUSIC_SUFFIX)) {
                final AndroidMusic music = this.assets.getTyped(attributes.getValue("name"), AndroidMusic.class);
                if (music != null) {
                    music.dispose();
                }
            }
            else {
                // Any other named element, ints and floats included, is removed under its name
                // plus its tag, without a dispose call.
                final String name = attributes.getValue("name");
                if (name != null) {
                    this.assets.remove(String.valueOf(name) + localName);
                }
            }
            super.startElement(uri, localName, qName, attributes);
        }
    }
    
    @Override
    public final void endElement(final String uri, final String localName, final String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Every end pops the name pushed at its start, keeping the stack in step with the nesting.
        this.elementStack.pop();
        // Closing any AssetsGroup ends the selection, so later elements are ignored until another
        // listed group opens.
        if ("AssetsGroup".equalsIgnoreCase(qName)) {
            this.activeGroup = null;
        }
    }
    
    /**
     * Clears skip mode at the end, so a reused handler loads again unless setSkipLoading is called
     * before the next parse.
     */
    @Override
    public final void endDocument() throws SAXException {
        this.parsing = false;
        this.pendingName = null;
        this.skipLoading = false;
        super.endDocument();
    }
}
