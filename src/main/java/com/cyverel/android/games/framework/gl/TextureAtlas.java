/*
 * Parses a line-based atlas description file while it is being constructed and maps each region
 * name to a TextureRegion on the given texture. The texture's width and height must already be
 * known, because each region divides by them. Lookups afterwards are plain map reads.
 */
package com.cyverel.android.games.framework.gl;

import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.impl.GLGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class TextureAtlas {

	private Texture texture;
    private FileIO fileIO;
    private String fileName;
    /**
     * A repeated region name overwrites the earlier entry.
     */
    private HashMap<String, TextureRegion> regions = new HashMap<String, TextureRegion>();

    public TextureAtlas(GLGame glGame, String fileName, Texture texture) {
        this.fileIO = glGame.getFileIO();
        this.fileName = fileName;
        this.texture = texture;
        this.load();
    }

    public Texture getTexture() {
        return this.texture;
    }

    private void load() {
        InputStream in;
        try {
            in = fileIO.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;

        // regionName, xy and size carry parse state across lines until a name, an xy and a size
        // have all been seen.
        String regionName = "";
        int[] xy = {0, 0};
        boolean assignedXY = false;

        int[] size = {0, 0};
        boolean assignedSize = false;

        try {
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        while (line != null) {

            //check if region name
            if (!line.contains(":")) {
                // A line without ':' starts a new region, and blank lines count too; it resets
                // both flags so that xy and size must follow the name.
                regionName = line;
                assignedXY = false;
                assignedSize = false;
            } else if (line.contains("xy:")) {
                // "  xy: 12, 34" becomes "12,34" and then 12 and 34; only spaces are stripped, so
                // a tab makes Integer.valueOf throw NumberFormatException, which is not caught.
                // Other keyed lines are ignored.
                line = line.replace("xy:", "");
                line = line.replaceAll(" +","");
                String[] split = line.split(",");
                xy[0] = Integer.valueOf(split[0]);
                xy[1] = Integer.valueOf(split[1]);
                assignedXY = true;

            } else if (line.contains("size:")) {
                line = line.replace("size:", "");
                line = line.replaceAll(" +","");
                String[] split = line.split(",");
                size[0] = Integer.valueOf(split[0]);
                size[1] = Integer.valueOf(split[1]);
                assignedSize = true;
            }
            // xy and size may appear in either order; clearing the flags stops later lines from
            // adding the region again.
            if (assignedSize && assignedXY) {
                regions.put(regionName, new TextureRegion(texture, xy[0], xy[1], size[0], size[1]));
                assignedSize = false;
                assignedXY = false;
            }

            try {
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        }

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a name the file did not define.
     */
    public TextureRegion getTextureRegion(String regionName){
        return this.regions.get(regionName);
    }
}
