/*
 * Menu screen that shows a diagonally scrolling pattern, a credits title that moves along y, an
 * overlay circle faded in by a MusicPlayer, and a WheelBoard holding one back button. enter loads
 * the "modeSelect" files, builds the four entities and spawns them, and moves the state from
 * UNINITIALIZED to RUNNING. update polls input each frame, turns a back-key release into selecting
 * the board's first wheel, and updates the board and entities only while RUNNING. exit unloads the
 * same files, empties the entity arrays and resets the state. getActors hands the render array to
 * the caller.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.levels.LevelSet;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class MenuScreen extends Screen {

    WheelBoard buttonGroup;
    Callback screenManager;
    protected Resources resources;
    protected final BruceWheelsActivity activity;
    protected final Camera2D camera;
    protected List<Entity> items;
    /**
     * Both arrays hold the same four entities built in enter; they are null until enter runs and
     * empty after exit.
     */
    protected Entity[] updateItems;
    protected Entity[] renderItems;
    protected final Input input;
    protected final float width;
    protected final float height;
    /**
     * Obtained once in the constructor; update iterates this stored list rather than the values
     * returned by its polling calls.
     */
    protected List<KeyEvent2> touchEvents;
    protected CollisionManager collisionManager;
    protected TouchPicker touchPicker;
    protected GravitySensor gravitySensor;
    protected final float pixelPerUnit;
    /**
     * Entity updates run only while this is RUNNING.
     */
    private AppState state;
    private ActorFactory itemFactory;
    private Entity title;
    private Entity levelScoreLabel;
    private Entity backButton;
    private Entity background;

    public MenuScreen(Callback screenManager, Camera2D camera, BruceWheelsActivity activity) {
        this.activity = activity;
        this.camera = camera;
        this.resources = activity.getResources();
        this.screenManager = screenManager;
        this.input = activity.getInput();
        this.touchEvents = this.input.getKeyEvents();
        this.width = camera.viewWidth;
        this.height = camera.viewHeight;
        this.itemFactory = new ActorFactory(activity);
        this.collisionManager = new CollisionManager();
        this.touchPicker = new TouchPicker(this.input, camera);
        this.gravitySensor = this.input.getGravitySensor();
        this.pixelPerUnit = this.resources.getDimension(R.dimen.pixel_per_unit);
        this.state = AppState.UNINITIALIZED;
    }

    @Override
    public final void enter() {
        super.enter();
        ResourceManager assetsStore = this.activity.getAssetsStore();
        this.activity.getSaveDataStore();
        final LevelSet realms = this.activity.getCurrentScreen();
        final String realmName = "modeSelect";
        // The "modeSelect" files are loaded before any region is fetched from the store; exit
        // unloads the same name.
        assetsStore.loadFiles(new String[]{realmName});
        realms.getRealms();
        assetsStore.getFont(this.resources.getString(R.string.menu_font));
        this.levelScoreLabel = this.itemFactory.createScrollingPattern(assetsStore.getRegion("levelScorePattern"), this.width, this.height);
        this.levelScoreLabel.setPosition(this.width / 2.0F, this.height / 2.0F);
        // The pattern moves along the screen diagonal at half speed. Example: a 16 by 9 view
        // normalizes to about (0.872, 0.490), giving a velocity of about (0.436, -0.245).
        Vector2 scollingDirection = (new Vector2(this.width, this.height)).normalize();
        this.levelScoreLabel.velocity.x = scollingDirection.x * 0.5F;
        this.levelScoreLabel.velocity.y = -0.5F * scollingDirection.y;
        this.background = this.itemFactory.createInverseCircle(this.width / 2.0F, this.height / 2.0F, this.width, this.height, Colors.overlayColor);
        MusicPlayer musicPlayer = new MusicPlayer(this.background);
        // The fade speed is parsed from a string resource; a non-numeric value throws
        // NumberFormatException.
        musicPlayer.setVolume(Float.parseFloat(this.resources.getString(R.string.circle_transition_speed_menu)));
        musicPlayer.fadeIn(this.width / 2.0F, this.height / 2.0F);
        // The board spans the full width and a fifth of the height.
        this.buttonGroup = new WheelBoard(this.width, this.height / 5.0F, this.touchPicker);
        ModeMenuTransition menuTransition = new ModeMenuTransition(this, musicPlayer);
        this.backButton = this.itemFactory.createMenuItem("backButton");
        // Half the button's bound radius, negated, is passed as the last argument to addWheel.
        float halfRadius = this.backButton.getBounds().getRadius() / 2.0F;
        this.buttonGroup.addWheel(this.backButton, null, 0, menuTransition, 0.0F, -halfRadius);
        this.buttonGroup.getWorld().reset();
        this.buttonGroup.resizeWorld(0.0F, 0.0F);

        this.title = this.itemFactory.createCredits();
        this.title.getComponent(TextLayout.typeId);
        Tweener tweener = (Tweener) this.title.getComponent(Tweener.typeId);
        tweener.setValue(0.65F);
        // The title starts at y -18 and its positive y velocity moves it toward and across the
        // view.
        this.title.setPosition(this.width / 2.0F, -18.0F);
        this.title.velocity.y = 0.35F;
        this.touchPicker.addObject(this.backButton);
        this.items = new ArrayList();
        this.items.add(this.levelScoreLabel);
        this.items.add(this.title);
        this.items.add(this.backButton);
        this.items.add(this.background);
        // The arrays are sized exactly to the list, so toArray fills them in place instead of
        // allocating new ones.
        this.updateItems = new Entity[this.items.size()];
        this.renderItems = new Entity[this.items.size()];
        this.items.toArray(this.updateItems);
        this.items.toArray(this.renderItems);
        Spawner levelSpawner = (Spawner) this.levelScoreLabel.getComponent(Spawner.typeId);
        levelSpawner.showInPlace();
        this.state = AppState.RUNNING;
        Spawner titleSpawner = (Spawner) this.title.getComponent(Spawner.typeId);
        titleSpawner.showInPlace();
        // Wheels are spawned after the state is RUNNING, so the board is updated from the next
        // frame onward.
        this.buttonGroup.spawnWheels(0, 0);
    }

    @Override
    public final void update(float seconds) {
        this.input.getTouchEvents();
        this.input.getKeyEvents();
        this.gravitySensor.update(seconds);
        int size = this.touchEvents.size();

        for (int i = 0; i < size; ++i) {
            KeyEvent2 event = (KeyEvent2) this.touchEvents.get(i);
            // back key released: select the first wheel
            if (event.keyCode == KeyEvent.KEYCODE_BACK && event.type == KeyEvent.ACTION_UP && this.buttonGroup.isShown()) {
                // Only the back button is added as a wheel in enter, so index 0 is that button.
                Entity wheel = (Entity) this.buttonGroup.getWheels().get(0);
                this.buttonGroup.selectWheel(wheel);
            }
        }
        // In UNINITIALIZED the input and gravity sensor are still polled, but nothing moves.
        switch (this.state) {
            case RUNNING:
                this.buttonGroup.update();
                Entity[] entities = this.updateItems;
                int count = entities.length;

                for (int j = 0; j < count; ++j) {
                    Entity entity = entities[j];
                    entity.update(seconds);
                }
        }
    }

    @Override
    public final void exit() {
        super.exit();
        ResourceManager resourceManager = ResourceManager.getInstance();
        final String realmName = "modeSelect";
        resourceManager.unloadFile(realmName);
        // Empty arrays, not null, so getActors stays iterable after exit.
        this.updateItems = new Entity[0];
        this.renderItems = new Entity[0];
        this.collisionManager.clear();
        this.touchPicker.clear();
        this.state = AppState.UNINITIALIZED;
    }

    @Override
    public final Entity[] getActors() {
        return this.renderItems;
    }
}
