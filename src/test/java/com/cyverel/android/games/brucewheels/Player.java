package com.cyverel.android.games.brucewheels;

import com.cyverel.android.games.brucewheels.actors.ItemChecker;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.GameState;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidMusic;

import java.util.ArrayList;
import java.util.List;

/** A player on top of GameHost: opens a stage as the menus do, steers by tilting, reads the screen's words. */
public final class Player {
    public final GameHost host;
    public final BruceWheelsActivity game;

    public Player() throws Exception {
        host = new GameHost();
        host.onChange = s -> { };
        game = (BruceWheelsActivity) host.activity;
        if (!reach(() -> host.where().startsWith("MainMenu"))) {
            throw new AssertionError("no main menu: " + host.where());
        }
    }

    /**
     * Runs frames until the condition holds: up to 60 s of game time, and while a loading screen
     * waits on its loading thread, up to 60 s of wall time besides.
     */
    public boolean reach(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        for (float t = 0; t < 60 || host.where().startsWith("Loading") && System.currentTimeMillis() < end; t += 1f / 60f) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (host.where().startsWith("Loading")) {
                Thread.sleep(2);
            }
            host.frame();
        }
        return condition.getAsBoolean();
    }

    /** Opens a stage through the game's flow controller, as the mode, realm and level menus do. */
    public GameWorld open(GameMode mode, int realm, int stage) throws InterruptedException {
        game.getModeManager().setMode(mode);
        game.getModeManager().openStageAt((BaseScreen) game.getScreen(), new GameplayScreen(game), realm, stage);
        // a stage that brings a new item opens with its tutorial: PLAY goes on to the stage
        reach(() -> world() != null || host.where().startsWith("MessageScreen") && label("PLAY") != null);
        if (world() == null && label("PLAY") != null) {
            host.run(3);
            host.tapWorld(label("PLAY").position.x, label("PLAY").position.y);
        }
        if (!reach(() -> world() != null && world().getGameState() == GameState.RUNNING)) {
            throw new AssertionError("stage not running: " + host.where());
        }
        return world();
    }

    public GameWorld world() {
        return game.getScreen() instanceof GameplayScreen ? ((GameplayScreen) game.getScreen()).getStateOrdinals() : null;
    }

    public void aimAt(Entity target) {
        GameWorld w = world();
        host.aim(target.position.x - w.wheel.position.x, target.position.y - w.wheel.position.y);
    }

    /** The platform holding the nut to collect, or null. */
    public Entity nutPlatform() {
        for (Entity p : world().wheel.getItems()) {
            ItemChecker c = (ItemChecker) p.getComponent(ItemChecker.typeId);
            if (c != null && c.isRequested()) {
                return p;
            }
        }
        return null;
    }

    /** Plays one frame steering Bruce onto the nut, or into the pipe once the stage is won. */
    public void playFrame() {
        GameWorld w = world();
        if (w != null) {
            Entity target = nutPlatform();
            if (target == null && w.getGameState() == GameState.END_LEVEL) {
                target = w.menuButton;
            }
            if (target != null) {
                aimAt(target);
            }
        }
        host.frame();
    }

    /** Plays one frame steering Bruce away from the nut, and through a gap once platforms warp out. */
    public void loseFrame() {
        GameWorld w = world();
        Entity nut = nutPlatform();
        Entity target = null;
        for (Entity p : w.wheel.getItems()) {
            if (!p.getRenderable().isDrawable()) {
                target = p;
            } else if (target == null && p != nut) {
                target = p;
            }
        }
        aimAt(target);
        host.frame();
    }

    /** Plays one frame steering Bruce onto an empty platform: a miss. */
    public void missFrame() {
        Entity nut = nutPlatform();
        for (Entity p : world().wheel.getItems()) {
            if (p.getRenderable().isDrawable() && p != nut && Wheel.getSecondChild(p) == null) {
                aimAt(p);
                break;
            }
        }
        host.frame();
    }

    /** The asset name of the track now playing (looping), or what else is the case. */
    public String music() {
        AndroidMusic music = ((AndroidAudio) game.getAudio()).getMusic();
        for (String name : new String[] { "mainTheme", "menuMusic", "gameMusic", "gameOverMusic", "AntMarchingBand", "bongos" }) {
            if (ResourceManager.getInstance().getTyped(name, AndroidMusic.class) == music) {
                return music.isPlaying() && music.isLooping() ? name : name + " (stopped)";
            }
        }
        return String.valueOf(music);
    }

    /** Music starts on its own thread in real time. */
    public boolean hears(String name) throws InterruptedException {
        for (int i = 0; i < 300 && !music().equals(name); i++) {
            host.frame();
            Thread.sleep(16);
        }
        return music().equals(name);
    }

    public boolean playUntil(java.util.function.BooleanSupplier condition, float seconds) {
        for (float t = 0; t < seconds; t += 1f / 60f) {
            if (condition.getAsBoolean()) {
                return true;
            }
            playFrame();
        }
        return condition.getAsBoolean();
    }

    /** The words shown by the current scene's drawable actors. */
    public List<String> words() {
        List<String> words = new ArrayList<>();
        Object scene = ((com.cyverel.android.games.brucewheels.screens.BaseScreen) game.getScreen()).getScene();
        for (Entity e : ((com.cyverel.android.games.brucewheels.listeners.Screen) scene).getActors()) {
            Renderable r = e == null ? null : (Renderable) e.getComponent(Renderable.typeId);
            if (r != null && r.getText() != null && r.isDrawable()) {
                words.add(new String(r.getText(), 0, r.getTextLength()));
            }
        }
        return words;
    }

    /** The drawable actor showing the given word, or null. */
    public Entity label(String word) {
        Object scene = ((com.cyverel.android.games.brucewheels.screens.BaseScreen) game.getScreen()).getScene();
        for (Entity e : ((com.cyverel.android.games.brucewheels.listeners.Screen) scene).getActors()) {
            Renderable r = e == null ? null : (Renderable) e.getComponent(Renderable.typeId);
            if (r != null && r.getText() != null && r.isDrawable() && new String(r.getText(), 0, r.getTextLength()).equals(word)) {
                return e;
            }
        }
        return null;
    }
}
