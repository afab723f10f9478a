/*
 * Builds and runs the end-of-level results screen. enter loads the assets from getAssetNames and
 * creates every sprite: a scrolling background, an overlay, the per-word stage title, one row per
 * objective, the score and best values, both menus and the pending unlocks. It registers the menu
 * items for touch picking, schedules their staggered appearance and then sets state to Running.
 * update reads key events and updates the sprites and menus. Once a menu listener sets
 * TransitionFinish, it waits for every sprite to stop drawing and then calls the LevelListener for
 * the chosen end-menu entry. exit empties everything and resets state.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.layout.Alignment;
import com.cyverel.android.games.brucewheels.layout.ItemArranger;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;
import com.cyverel.android.games.brucewheels.levels.GameFlowController;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class LevelScreen extends Screen {

	protected final BruceWheelsActivity activity;

	protected final Camera2D viewport;
	protected Resources resources;
	protected final Input input;
	/**
	 * update reads this list after calling input.getKeyEvents() and discarding its return, so new
	 * events reach it only if that call refills this same list object.
	 */
	protected List<KeyEvent2> touchEvents;

	protected final float width;
	protected final float height;
	protected final float pixelsPerUnit;

	protected CollisionManager collisionManager;
	protected TouchPicker uiLayer;

	protected GravitySensor gravitySensor;
	
	protected ActorFactory spriteFactory;
	
	/**
	 * Scratch list used only inside enter: it is filled, copied into updateSprites and
	 * renderSprites in the same order, then cleared.
	 */
	protected List<Entity> allSprites;
	/**
	 * Both arrays hold the same entities; update iterates updateSprites and getActors hands out
	 * renderSprites.
	 */
	protected Entity[] updateSprites;
	protected Entity[] renderSprites;
	
	/**
	 * The package-private sprite fields and lists from here on are read directly by
	 * RetryMenuListener and NextMenuListener when they start the exit animations.
	 */
	Entity levelScoreSprite;
	Entity[] stageSprites;
	Entity headerSprite;
	
	private Entity scoreLabelSprite;
	private Entity bestLabelSprite;
	List<Entity> labelSprites;
	
	private Entity scoreSprite;
	private Entity highScoreSprite;
	ArrayList<Entity> scoreValueSprites;
	
	ArrayList<Entity> objectiveTextSprites;
	ArrayList<Entity> objectiveStatusSprites;
	ArrayList<Entity> objectiveSprites;
	Entity centerSprite;
	
	/**
	 * Created once with the screen and cleared at the start of each enter; each list holds one
	 * entry per pending unlock, in pending-list order.
	 */
	ArrayList<Entity> emblemSprites = new ArrayList<Entity>();
	ArrayList<Entity> emblemLabelSprites = new ArrayList<Entity>();
	
	/**
	 * End-menu entries 0, 1 and 2 (the last only in adventure mode) line up with the cases in
	 * RetryMenuListener and in update's dispatch switch.
	 */
	WheelBoard endMenu;
	/**
	 * Holds a single wheel in adventure mode and none otherwise.
	 */
	WheelBoard nextMenu;
	
	LevelListener listener;
	
	/**
	 * Uninitialized until enter finishes, Running while shown, TransitionFinish after a menu
	 * choice; update acts only in the last two.
	 */
	ScreenState3 state;
	
	GameWorld context;
	
	public LevelScreen(LevelListener listener, Camera2D camera, BruceWheelsActivity activity, GameWorld context) {
		this.activity = activity;
		this.viewport = camera;
		
		resources = activity.getResources();
		input = activity.getInput();
		touchEvents = input.getKeyEvents();
		
		// All positions in enter are offsets from, or fractions of, these view dimensions.
		width = camera.viewWidth;
		height = camera.viewHeight;
		pixelsPerUnit = resources.getDimension(R.dimen.pixel_per_unit);

		collisionManager = new CollisionManager();
		uiLayer = new TouchPicker(input, camera);
		
		gravitySensor = input.getGravitySensor();
		

		spriteFactory = new ActorFactory(activity);

		this.listener = listener;
		
		state = ScreenState3.Uninitialized;
		this.context = context;
	}
	
	@Override
	public final void enter() {
		super.enter();
		ResourceManager assets = activity.getAssetsStore();
		// Must run before the getRegion and getFont lookups below, which read from the files
		// loaded here.
		assets.loadFiles(getAssetNames());

		SaveDataStore store = activity.getSaveDataStore();
		GameFlowController flowController = activity.getModeManager();
		
		assets.getRegion("backNavButton");  
		assets.getRegion("replayNavButton");  
		assets.getRegion("playNavButton");  
	
		
		SpriteFont font = assets.getFont(resources.getString(R.string.menu_font));
		String bestText = resources.getString(R.string.label_best);
		String scoreText = resources.getString(R.string.label_score);
		LevelDirector director = context.getDirector();
		
		levelScoreSprite = spriteFactory.createScrollingPattern(assets.getRegion("levelScorePattern"), width, height);
		levelScoreSprite.setPosition(width / 2f, height / 2f);
		// The background scrolls at speed 0.5 along the view's diagonal. For an 8 by 4.8 view, d
		// is about (0.857, 0.514), giving a velocity of (0.43, -0.26), with x increasing and y
		// decreasing.
		Vector2 d = (new Vector2(width, height)).normalize();
		levelScoreSprite.velocity.x = 0.5f * d.x;
		levelScoreSprite.velocity.y = -0.5f * d.y;
		headerSprite = spriteFactory.createTranslucentRectangle(width / 2f, height / 2f, height, Colors.OVERLAY);
		headerSprite.getComponent(Spawner.typeId);
		
		// The stage-completed plural, chosen and formatted by the stage number, is split on spaces
		// so that each word becomes its own popping sprite; a three-word text yields three
		// sprites.
		String[] stageLabels = resources.getQuantityString(R.plurals.stage_completed, director.getLevel().getStage().getNumber(), director.getLevel().getStage().getNumber()).split(" ");
		stageSprites = new Entity[stageLabels.length];
		int numLabels = stageLabels.length;
		// Width of the centred content column: (width - tw) / 2 is its left edge, and the same 4.8
		// sizes both menus.
		float tw = 4.8f;
		ItemArranger textSprites = new ItemArranger(tw, 0);
		textSprites.setAlignment(Alignment.CENTER_HORIZONTAL);
		for (int i = 0; i < numLabels; i++){
			Entity text = spriteFactory.createPoppingText(stageLabels[i], font, Colors.TEXT);
			stageSprites[i] = text;
			textSprites.addItem(text);
		}
		textSprites.setSpacingX(0.2f);
		textSprites.scaleToFit(0.4f);
		// Puts the title row at the column's left edge, 0.3 below the top of the view.
		textSprites.setOffset((width - tw)/ 2f, height - 0.3f);

		textSprites.arrange();	
		
		// Objective rows start 0.9 below the top and step down 0.7 each. Text starts at tx, right
		// of the coin at +0.6 and the emblem at +1.3. For an 8-wide view the column starts at 1.6,
		// so the coin is at x 2.2, the emblem at 2.9 and the text at 3.25.
		float cy = height - 0.9f;
		float tx = width / 2f - tw / 2f + 1.65f;
		objectiveTextSprites = new ArrayList<Entity>();
		objectiveStatusSprites = new ArrayList<Entity>();
		objectiveSprites = new ArrayList<Entity>();
		// smallest font scale over all objective labels
		float scale = 0.75f;
		// Counts objectives in list order, so each coin shows the saved completion of the
		// objective at the same position.
		int index = 0;
		for (Emblem e : context.getStage().getObjectives()){
			Entity coin = spriteFactory.createCoin(width / 2f - tw / 2f + 0.6f, cy, store.isObjectiveCompleted(context.getStage(), index));
			objectiveStatusSprites.add(coin);
			Entity emblem = spriteFactory.createEmblem(width / 2f - tw / 2f + 1.3f, cy, e);
			objectiveSprites.add(emblem);
			String[] labels = e.getQuantityLabel().split(" ");
			int numItems = labels.length;
			ItemArranger objectiveLabel = new ItemArranger(3.15f, 0);
			objectiveLabel.setAlignment(Alignment.CENTER_HORIZONTAL);
			for (int i = 0; i < numItems; i++){
				Entity text = spriteFactory.createPoppingText(labels[i], font, Colors.TEXT);
				text.getComponent(TextLayout.typeId);
				objectiveLabel.addItem(text);
				objectiveTextSprites.add(text);

			}
			objectiveLabel.setSpacingX(0.07f);
			// The rows' fitted scales are compared so that all objective words later share the
			// smallest one and every row uses one text size.
			float fontScale = objectiveLabel.scaleToFit(0.1f);
			if (fontScale < scale) scale = fontScale;
			// This first arrangement mainly gives each word its row's y; the next loop recomputes
			// the x positions and detects rows from those y values.
			objectiveLabel.setOffset(tx, cy);
			objectiveLabel.arrange();
			cy -= 0.7f;
			index++;
		}
		
		// lay the words of each objective out in a row with the common scale
		float x = 0;
		// y holds the previous word's row. Starting at 0 makes the first word open a new row,
		// unless its row itself sits at y 0.
		float y = 0f;
		// Each word is centred at tx plus half its width plus the running x, which then grows by
		// the full width plus one space. Widths of 1.0 and 0.6 with a 0.2 space give centres at tx
		// + 0.5 and tx + 1.5.
		for (Entity item : objectiveTextSprites){
			Tweener tw2 = (Tweener) item.getComponent(Tweener.typeId);
			tw2.setLength(scale);
			
			TextLayout layout = (TextLayout) item.getComponent(TextLayout.typeId);
			float mx = layout.measureWidth(scale) / 2f;
			// A change in y means the next objective row has started, so x resets to the row start
			// and cy takes that row's y.
			if (item.getPosition().y != y){
				cy = item.getPosition().y;
				x = 0;
			}
			item.setPosition(tx + mx + x, cy);
			x += mx *2 + layout.measureString(scale, " ");
			y = item.getPosition().y;
		}
		
		labelSprites = new ArrayList<Entity>();
		// The labels form a right-aligned column anchored at the content column's left edge at y
		// 2.15; the values below form a left-aligned column starting 0.25 right of centre at the
		// same y.
		scoreLabelSprite = spriteFactory.createPoppingText(scoreText, font, Colors.TEXT, 0.675f);
		
		bestLabelSprite = spriteFactory.createPoppingText(bestText, font, Colors.TEXT, 0.675f);
		ItemArranger labelLayout = new ItemArranger(2.15f, 0.00f);
		labelLayout.setAlignment(Alignment.RIGHT_VERTICAL);
		labelLayout.setSpacingY(0);
		labelLayout.addItem(scoreLabelSprite);
		labelLayout.addItem(bestLabelSprite);
		labelLayout.scaleFromItem(scoreLabelSprite);
		labelLayout.setOffset((width - tw) / 2f, 2.15f);
		labelLayout.arrange();

		labelSprites.add(scoreLabelSprite);
		labelSprites.add(bestLabelSprite);
		
		// The cast truncates a fractional score, so 1234.9 shows as 1234.
		int score = (int) director.getMainScore();
		int highScore = store.getHighScore(context.getStage());
		scoreValueSprites = new ArrayList<Entity>();
		scoreSprite = spriteFactory.createPoppingText(String.valueOf(score), font, Colors.TEXT, 0.675f);
		highScoreSprite = spriteFactory.createPoppingText(String.valueOf(highScore), font, Colors.TEXT, 0.675f);
		ItemArranger itemLayout = new ItemArranger(2.15f, 0.00f);
		itemLayout.setAlignment(Alignment.LEFT_VERTICAL);
		itemLayout.setSpacingY(0);
		itemLayout.addItem(scoreSprite);
		itemLayout.addItem(highScoreSprite);
		itemLayout.scaleFromItem(scoreSprite);
		itemLayout.setOffset(width / 2f + 0.25f, 2.15f);
		itemLayout.arrange();
		scoreValueSprites.add(scoreSprite);
		scoreValueSprites.add(highScoreSprite);
		
		float cx = width / 2f;
		// Midway between the two value rows, so the separator sits between score and best; values
		// at y 2.8 and 2.2 put it at 2.5.
		cy = highScoreSprite.getPosition().y + (scoreSprite.getPosition().y - highScoreSprite.getPosition().y) / 2f;

		centerSprite = spriteFactory.createScoreSeparator(cx, cy);
		
		// One listener serves every end-menu wheel and branches on the entry's index.
		RetryMenuListener retryListener = new RetryMenuListener(this);
		endMenu = new WheelBoard(4.8f, height / 3f, uiLayer);
		List<Entity> endButtons = new ArrayList<Entity>();
		Entity backButton = spriteFactory.createMenuButton("backButton");
		endButtons.add(backButton);
		endButtons.add(spriteFactory.createMenuButton("restartButton"));
		// Outside adventure mode endButtons has only two entries, so the same mode check guards
		// endButtons.get(2) below.
		if (flowController.getMode() == GameMode.ADVENTURE) 
			endButtons.add(spriteFactory.createMenuButton("playButton"));

		// Each label is offset by -padding, which is half the back button's bounds radius.
		float padding = backButton.getBounds().getRadius() / 2f;
		Entity quitLabel = spriteFactory.createNavMenuItemText(resources.getString(R.string.menu_quit), font, Colors.TEXT);
		Entity retryLabel = spriteFactory.createNavMenuItemText(resources.getString(R.string.menu_retry), font, Colors.TEXT);
		Entity playLabel = spriteFactory.createNavMenuItemText(resources.getString(R.string.menu_play), font, Colors.TEXT);
		endMenu.addWheel(quitLabel, endButtons.get(0), 0, retryListener, 0, -padding);
		endMenu.addWheel(retryLabel, endButtons.get(1), 1, retryListener, 0, -padding);
		if (flowController.getMode() == GameMode.ADVENTURE)
			endMenu.addWheel(playLabel, endButtons.get(2), 2, retryListener, 0, -padding);
		endMenu.getWorld().reset();
		endMenu.resizeWorld((width - tw)/ 2f, 0);
		
		NextMenuListener nextListener = new NextMenuListener(this);
		nextMenu = new WheelBoard(4.8f, height / 3f, uiLayer);
		List<Entity> nextButtons = new ArrayList<Entity>();
		
		// Outside adventure mode nextButtons stays empty and nextMenu gets no wheel, so get(0) is
		// reached only under the same check.
		if (flowController.getMode() == GameMode.ADVENTURE) 
			nextButtons.add(spriteFactory.createMenuButton("playButton"));
		
		padding = backButton.getBounds().getRadius() / 2f;
		Entity nextLabel = spriteFactory.createNavMenuItemText(resources.getString(R.string.menu_next), font, Colors.TEXT);
		if (flowController.getMode() == GameMode.ADVENTURE)
			nextMenu.addWheel(nextLabel, nextButtons.get(0), 0, nextListener, 0, -padding);
		nextMenu.getWorld().reset();
		nextMenu.resizeWorld((width - tw)/ 2f, 0);
		
		// These lists outlive a single enter, so without this clear a second visit would keep the
		// previous visit's unlock sprites.
		emblemSprites.clear();
		emblemLabelSprites.clear();
		// Every unlock sprite shares one position at 55% of the height, with its name at 93%.
		// RetryMenuListener reveals only the first pair, and NextMenuListener then drops the first
		// pending item.
		ArrayList<Unlock> items = context.getPendingItems();
		if (items != null){
			for (Unlock unlock : items){
				if (context.getPendingItems().size() > 0){
					Entity unlockSprite = unlock.spawn(spriteFactory);
					unlockSprite.setPosition(width / 2f, height* 0.55f);
					emblemSprites.add(unlockSprite);
					
					Entity unlockText = spriteFactory.createPoppingText(unlock.getUnlockName(), font, Colors.TEXT);
					unlockText.setPosition(width / 2f, height* 0.93f);
					emblemLabelSprites.add(unlockText);
				}
			}
		}
		// Cleared first so that re-entering does not register menu items twice.
		collisionManager.clear();
		uiLayer.clear();
		uiLayer.addObjects(endMenu.getWheels());
		uiLayer.addObjects(endButtons);
		uiLayer.addObjects(nextMenu.getWheels());
		uiLayer.addObjects(nextButtons);
		
		// The order of this list becomes the order of updateSprites and renderSprites.
		allSprites = new ArrayList<Entity>();
		allSprites.add(levelScoreSprite);
		allSprites.add(headerSprite);
		allSprites.add(centerSprite);
		for (Entity e : stageSprites) allSprites.add(e);
		for (Entity s : labelSprites) allSprites.add(s);
		for (Entity s : scoreValueSprites) allSprites.add(s);
		for (Entity s : endButtons) allSprites.add(s);
		for (Entity s : endMenu.getWheels()) allSprites.add(s);
		for (Entity s : emblemSprites) allSprites.add(s);
		for (Entity s : emblemLabelSprites) allSprites.add(s);
		for (Entity s : nextButtons) allSprites.add(s);
		for (Entity s : nextMenu.getWheels()) allSprites.add(s);
		for (Entity s : objectiveTextSprites) allSprites.add(s);
		for (Entity s : objectiveStatusSprites) allSprites.add(s);
		for (Entity s : objectiveSprites) allSprites.add(s);
		
		
		updateSprites = new Entity[allSprites.size()];
		renderSprites = new Entity[allSprites.size()];
		
		allSprites.toArray(updateSprites);
		allSprites.toArray(renderSprites);

		allSprites.clear();
		// The background appears at once and the overlay waits 1000. The schedule below brings in
		// the stage words at 2000, objectives from 2500, labels from 3500, and values and the
		// separator at 3900; the end-menu wheels start at 2000 with a step of 200.
		Spawner headerSpawner = (Spawner) levelScoreSprite.getComponent(Spawner.typeId);
		headerSpawner.showInPlace();
		
		headerSpawner = (Spawner) headerSprite.getComponent(Spawner.typeId);
		headerSpawner.setDelay(1000);
		headerSpawner.showInPlace();
		
		ItemPlacer animateSpawnLevelDisplay = new ItemPlacer();
		animateSpawnLevelDisplay.place(stageSprites, 2000);
		
		ItemPlacer.placeInRow(objectiveTextSprites, 2000 + 500, 200);
		ItemPlacer.placeInRow(objectiveStatusSprites, 2000 + 500, 200);
		ItemPlacer.placeInRow(objectiveSprites, 2000 + 500, 200);
		ItemPlacer.placeInRow(labelSprites, 2000 + 1500, 200);
		ItemPlacer.placeInRow(scoreValueSprites, 2000 + 1900, 200);

		Spawner centerSpawner = (Spawner) centerSprite.getComponent(Spawner.typeId);
		centerSpawner.setDelay(2000 + 1900);
		centerSpawner.showInPlace();

		endMenu.spawnWheels(2000, 200);
	
		// Set last, so update ignores the screen until every sprite and menu exists.
		state = ScreenState3.Running;

	}
	
	@Override
	public final Entity[] getActors(){
		return renderSprites;
	}
	
	@Override
	public final void exit() {
		super.exit();
		// Empty arrays rather than null keep getActors and the loops in update valid after exit.
		updateSprites = new Entity[0];
		renderSprites = new Entity[0];
		collisionManager.clear();
		uiLayer.clear();
		state = ScreenState3.Uninitialized;
	}
	
	@Override
	public final void update(float deltaTime){

		// Return values are ignored; only the touchEvents list captured in the constructor is read
		// below.
		input.getTouchEvents();
		input.getKeyEvents();
		gravitySensor.update(deltaTime);
		
		int len = this.touchEvents.size();
		
		for(int i = 0; i < len; i++) {
            KeyEvent2 event = this.touchEvents.get(i);
            // 82 and 4 are Android's menu and back key codes
            if(event.keyCode == KeyEvent.KEYCODE_MENU || event.keyCode == KeyEvent.KEYCODE_BACK) {
	        	// Only releasing the menu key acts, re-spawning the end-menu wheels with no start
	        	// delay; the back key passes the outer test but triggers nothing.
	        	if (event.type == KeyEvent.ACTION_UP){
	        		if (event.keyCode == KeyEvent.KEYCODE_MENU){
	        			endMenu.spawnWheels(0, 200);
	        		}
	        	}
	        }
	    }

		switch(state){
        case Running:
        	
        	for (Entity sprite : updateSprites){
        		sprite.update(deltaTime);
        	}

        	endMenu.update();
        	nextMenu.update();
        	
        break;
        case TransitionFinish:
        	
        	// Despite its name, allDone turns true as soon as any sprite is still drawable, so the
        	// listener below is called only once no sprite draws at all.
        	boolean allDone = false;
        	for (Entity sprite : updateSprites){
        		sprite.update(deltaTime);
        		if (!allDone) 
        			allDone |= sprite.getRenderable().isDrawable();
        	}
        	
        	endMenu.update();
        	nextMenu.update();
        	
        	if (!allDone){
	    		
        		// After the next menu's item completes, this still reads the end menu's active
        		// index, so the earlier end-menu choice decides the call.
        		switch(endMenu.getActiveIndex()){
        		case 0:
        			listener.onBack();
        			break;
        		case 1:
        			listener.onRestart();
        			break;
        		case 2:
        			listener.onPlay();
        			break;
        		}
        	}
        break;
        default:
        break;
		}
	}

	@Override
	public final String[] getAssetNames(){
		// The superclass result is discarded. The names are the stage's emblem resource groups,
		// "endLevel" and each pending unlock's button name, all of which enter loads.
		super.getAssetNames();

		ArrayList<String> names = new ArrayList<String>();
		for(String name: context.getStage().getEmblemsResourceGroups()) {
			names.add(name);
		}
		names.add("endLevel");
		
		ArrayList<Unlock> items = context.getPendingItems();
		if (items != null){
			for (Unlock unlock : items){
				if (context.getPendingItems().size() > 0){
				names.add(unlock.getButtonName());
			}
			}
		}
	
		String[] result = new String[names.size()];
		return names.toArray(result);
	}



}
