/*
 * Holds the player's GameData in memory and stores it as a JSON string in a private
 * SharedPreferences file, together with the last chosen realms and the sign-in flag. save writes
 * the data, writes the settings, requests an Android backup, calls cloudSave, and lets the
 * achievements manager unlock achievements. cloudLoad hands a shared CloudLoadListener to c.a, and
 * that listener merges cloud data back into gameData through dataUnionWith. The stage and survival
 * methods update realm and stage records, unlock further stages and submit scores through the
 * game's API client. gameData stays null until load runs, so load has to come before any method
 * that reads it.
 */
package com.cyverel.android.games.brucewheels.settings;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.a.c;
import com.google.android.gms.common.api.r;
import com.google.b.j;
import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.brucewheels.UnlockMode;
import com.cyverel.android.games.brucewheels.UnlockTrigger;
import com.cyverel.android.games.brucewheels.UnlockType;
import com.cyverel.android.games.brucewheels.actors.ItemList;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.levels.LevelSet;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.entity.Entity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class SaveDataStore {
	public static final String PREFERENCE_FILE_NAME = "hanjectPlayData";
	public static final String KEY_DATA = "gameData";
	public static final String KEY_PLAY = "signIntoPlay";
	public static final String KEY_INSTALLID = "installId";
	
	public static final String KEY_LAST_REALM_ADV = "lastRealmAdventure";
	public static final String KEY_LAST_REALM_SURV = "lastRealmSurvival";
	
	private static final String TAG = "SaveDataStore";
	
	
	/**
	 * Supplies the preferences, API client, resources, mode manager and achievements manager used
	 * throughout.
	 */
	BruceWheelsActivity game;
	
	/**
	 * Read and written as JSON under a lock on this. CloudLoadListener replaces it with merged
	 * data.
	 */
	GameData gameData;
	
	/**
	 * Default used by load when the preference has never been written.
	 */
	private boolean signIntoPlay = true;
	
	private int lastRealmAdventure;
	public int getLastRealmAdventure() {
		return lastRealmAdventure;
	}
	public void setLastRealmAdventure(int lastRealmAdventure) {
		this.lastRealmAdventure = lastRealmAdventure;
	}
	public int getLastRealmSurvival() {
		return lastRealmSurvival;
	}
	public void setLastRealmSurvival(int lastRealmSurvival) {
		this.lastRealmSurvival = lastRealmSurvival;
	}

	private int lastRealmSurvival;
	
	/**
	 * Taken from game.getCurrentScreen() once, at construction. Realm lookups and next-stage
	 * lookups go through it.
	 */
	private LevelSet realmsFlow;
	
	
	/**
	 * Tells Android's backup service that the preferences changed; the backup itself happens
	 * later.
	 */
	private void requestBackup(){
		BackupManager bm = new BackupManager(game);
		bm.dataChanged();
	}
	
	final j gson = new j();
	
	public SaveDataStore(BruceWheelsActivity game){
		this.game = game;
		realmsFlow = game.getCurrentScreen();
	}
	
	
	
	
	/**
	 * Returns null on every failure rather than throwing. A null array fails in the String
	 * constructor and lands in the general catch; malformed JSON fails in gson.a.
	 */
	final GameData decodeGameDataBytes(final byte[] data){
		String json = null;
		try {
			json = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Unable to decode in string the byte received from cloud!! Ignored.");
			e.printStackTrace();
			return null;
		} catch (Exception e){
			Log.e(TAG, "Unable to decode in string the byte received from cloud!! Ignored.");
			e.printStackTrace();
			return null;
		}
		
		GameData data_ = null;
		try {
			data_ = gson.a(json, GameData.class);
		} catch (Exception e){
			Log.e(TAG, "Unable to deserialize json encoded data received from cloud!! Ignored.");
			e.printStackTrace();
			return null;
		}
		return data_;
		
	}
	
	/**
	 * Starts from the result of GameData(remoteData) and walks realm ids 0 to 19. A realm present
	 * remotely becomes remote.getBestData(local), where local may be null. A realm present only
	 * locally becomes local.getBestData(null). Quantities are then merged from localData. Argument
	 * order matters: callers pass the device-side data first. Example: realm 3 exists only
	 * locally, so its local record is stored into the union.
	 */
	protected GameData dataUnionWith(final GameData localData, final GameData remoteData) {
	    GameData unionData = new GameData(remoteData);
	    // save the best score on each realm
	    final int realmNumberLimit = 20;
	    int realmId;
	    for (int index = 0; index < realmNumberLimit; index++){
	    	RealmData remoteRealmData;
	    	realmId = index;
	    	remoteRealmData = remoteData.getRealmData(realmId);
	    	RealmData localRealmData = localData.getRealmData(realmId);
	    	if (remoteRealmData !=null){
	    		RealmData bestRealmData = remoteRealmData.getBestData(localRealmData);
	    		unionData.setRealmData(bestRealmData);
	    	}	else if (localRealmData != null)
	    		unionData.setRealmData(localRealmData.getBestData(remoteRealmData));

	    }
	    unionData.mergeQuantities(localData);
	    return unionData;
	}
	
	/**
	 * A fresh save unlocks realm 0 and its stage 0. The install id is read from preferences, or a
	 * new random UUID is generated that is not stored here.
	 */
	final GameData getStartData(){
		GameData startData = new GameData();
		RealmData realmData = new RealmData(0);
		StageData stageData = new StageData(0);
		
		realmData.setUnlocked(true);
		stageData.setUnlocked(true);
		
		realmData.setStageData(stageData);
		startData.setRealmData(realmData);
		SharedPreferences settings = game.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		String installId = settings.getString(KEY_INSTALLID, UUID.randomUUID().toString());
		startData.setInstallId(installId);
		return startData;
		
	}
	
	public void load() {
	    /*
	     * Load Game Data from SharedPreferences as JSON,
	     * falling back to the start data on first run
	     */
		
	    SharedPreferences settings = game.getSharedPreferences(
	    	      PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	    
	    // this is the data for a "new" device, fresh installation
	    GameData startData = getStartData();
	    // Serialized so it can serve as the getString default below, letting a first run parse the
	    // start data like any stored save.
	    String startDataJson = gson.a(startData);
	    
	    // load the data saved locally, or the startData json
	    // object if this is the first play
	    Log.d(TAG,
	    		settings.getString(KEY_DATA, startDataJson) );
	    
	    // The lock keeps save and cloudSave from serializing gameData while it is being replaced.
	    synchronized (this) {
		    gameData = gson.a(
		    		settings.getString(KEY_DATA, startDataJson), GameData.class);
		    
		    lastRealmAdventure = settings.getInt(KEY_LAST_REALM_ADV, 0);
		    lastRealmSurvival = settings.getInt(KEY_LAST_REALM_SURV, 0);
	    }

	    // if it is not present it is created
	    if (gameData.getInstallId() == null){
	    	// Fills in an id only when the parsed data has none, using the preference value or a
	    	// new random UUID.
	    	gameData.setInstallId(settings.getString(KEY_INSTALLID, 
	    			UUID.randomUUID().toString()));
	    }
	    
	    signIntoPlay = settings.getBoolean(KEY_PLAY, signIntoPlay);
	    
	    // On first run nothing is stored under KEY_DATA, so save persists the start data. That
	    // also triggers backup and cloud save.
	    if (settings.getString(KEY_DATA, null) == null){
	    	save();
	    }
	    	
	    	
	        
	}
	/**
	 * Steps run in this order: data commit under the lock, settings, backup request, cloud upload,
	 * achievement unlock. commit writes synchronously before returning.
	 */
	public void save() {
	    SharedPreferences settings = game.getSharedPreferences(
	            PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    synchronized (this) {
	    	editor.putString(KEY_DATA, gson.a(gameData));
	    	editor.commit();
	    }
	    	
	    
	    saveSettingsOnly();
	    requestBackup();
	    cloudSave();
	    
	    if(game.getAchievementsManager()!=null)
	    	game.getAchievementsManager().unlockAchievements();
	}
	
	public void saveSettingsOnly(){
		SharedPreferences settings = game.getSharedPreferences(
	            PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    synchronized (this) {
	    	editor.putInt(KEY_LAST_REALM_ADV, lastRealmAdventure);
		    editor.putInt(KEY_LAST_REALM_SURV, lastRealmSurvival);
		    editor.commit();
	    }
	}
	
	
	
	/**
	 * Does nothing unless game.getApiClient().c() is true. The upload result is not awaited.
	 */
	public void cloudSave(){
		
        if (game.getApiClient().c()) {
            byte[] persistedData = null;
		try {
			synchronized (this){
				// Serialized under the lock so a concurrent load cannot swap gameData mid-write.
				persistedData =  gson.a(gameData).getBytes("UTF-8");
			}
				
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Unable to save to cloud, UnsupportedEncodingException while encoding data.");
			e.printStackTrace();
			return ;
		}
            c.a(game.getApiClient(),
                        persistedData );
           
            Log.i(TAG, "Save to cloud requested.");
        }
		
	}
	
	/**
	 * One listener instance is shared by every cloud load.
	 */
	r<com.google.android.gms.a.j> dataLoadResultCallback = new CloudLoadListener(this);
	
	/**
	 * Set by cloudLoad. The listener runs it once on a new thread and then clears it.
	 */
	Runnable cloudLoadCallback;
	
	
	/**
	 * Returns true only when the request was issued. When it returns false, the callback is not
	 * stored and never runs. A second call before the first result arrives replaces the pending
	 * callback.
	 */
	public boolean cloudLoad(final Runnable callback){
		boolean ret = false;
		if (game.getApiClient().c()) {
			cloudLoadCallback = callback;
			c.a(game.getApiClient())
					.a(dataLoadResultCallback);
			ret = true;
        }
		return ret;
	}
	
	/**
	 * Sums getRealmScore over realm ids 0 to 19, skipping missing realms. Example: realm 0 at 1500
	 * and realm 2 at 700 give 2200 for the global leaderboard.
	 */
	public void submitTotalScore(){
		if(game.isSignedIn()){
		    SparseArray<Realm> realmList = realmsFlow.getRealms();
		    long totalScore = 0;
		    for(int i = 0;i<20;i++){
			    final RealmData realmData = gameData.getRealmData(i);
			    if(realmData != null){
				    totalScore += realmData.getRealmScore();
			    }   
		    }
			
			com.google.android.gms.games.c.h.a(game.getApiClient(), game.getResources().getString(R.string.leaderboard_global), totalScore);
			Log.d(TAG, "Submitting total score");
		}
	}
	public void submitCoins(){
		if(game.isSignedIn()){
			// Submits the count of completed objectives under the coins leaderboard string.
			com.google.android.gms.games.c.h.a(game.getApiClient(), game.getResources().getString(R.string.leaderboard_coins), gameData.getObjectivesCompletedCount());
			Log.d(TAG, "Submitting coins score");
		}
	}
	
	public void submitAllScores(){
		if(game.isSignedIn()){
		    SparseArray<Realm> realmList = realmsFlow.getRealms();
		    for(int i = 0;i<20;i++){
			    final RealmData realmData = gameData.getRealmData(i);
			    if(realmData != null){
				    // The Realm is looked up by the id stored in the record, so every recorded
				    // realm id is expected to exist in realmsFlow.
				    final Realm realm = realmList.get(realmData.getId());
					com.google.android.gms.games.c.h.a(game.getApiClient(), realm.getLeaderboardId(),
							realmData.getRealmScore() );
					Log.d(TAG, "Submitting score");
			    }   
		    }
		    submitTotalScore();
		    submitCoins();
		}
	}
	
	/**
	 * Submits this realm's score, then the recomputed total.
	 */
	public void submitScore(final Realm realm){
		if(game.isSignedIn()){
			RealmData realmData = gameData.getRealmData(realm.getId());
			if(realmData != null){
					com.google.android.gms.games.c.h.a(game.getApiClient(), realm.getLeaderboardId(),
							realmData.getRealmScore() );
					Log.d(TAG, "Submitting score realm " + realm.getId());
			}  
			submitTotalScore();
		}
	}
	
	public void submitSurvivalScore(final Realm realm){
		//SUBMIT SURVIVAL SCORE
		if(game.isSignedIn() && game.getModeManager().getMode() == GameMode.SURVIVAL){
			RealmData realmData = gameData.getRealmData(realm.getId());
			if(realmData != null){
					com.google.android.gms.games.c.h.a(game.getApiClient(), realm.getLeaderboardId(),
							realmData.getSurvivalScore() );
					Log.d(TAG, "Submitting survival for score realm " + realm.getId());
			}  
		}
	}
	
	/**
	 * Falls back to the stored preference, or "" when that is absent too.
	 */
	public String getInstallId(){
		return gameData.getInstallId() == null ? 
				game.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_INSTALLID, "") : 
				gameData.getInstallId();
	}
	
	public boolean getSignIntoPlay(){
		return signIntoPlay ;
	}
	
	/**
	 * The new value is written to preferences immediately, not deferred to save.
	 */
	public void setSignIntoPlay(final boolean signIntoPlay){
		this.signIntoPlay = signIntoPlay;
		SharedPreferences settings = game.getSharedPreferences(
	            PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    synchronized (this) {
	    	editor.putBoolean(KEY_PLAY, signIntoPlay);
	    	editor.commit();
	    }
	}
	
	/**
	 * Records a finished stage. Missing realm and stage records are created, the high score only
	 * rises, and collected items and objectives are added. The records are written back into
	 * gameData and the realm is remembered as last played. In ADVENTURE mode, further stages are
	 * unlocked. Scores are then submitted and achievements are updated. Nothing here writes to
	 * preferences.
	 */
	public void setStageCompleted(final GameWorld world) {
		final LevelDirector director = world.getDirector();
		final int realmId = world.getStage().getRealm().getId();
		final int stageId = world.getStage().getId();
		
		final long score = director.getMainScore();

		RealmData realmData = gameData.getRealmData(realmId);
		// Create realm if missing
		if(realmData == null)
			realmData = new RealmData(realmId);
		// Get stage data or create new one
		StageData stageData = realmData.getStageData(stageId);
		if(stageData == null)
			stageData = new StageData(stageId);
		// Set HiScore if higher
		if(stageData.getHiScore()<score)
			stageData.setHiScore((int)score);
		// Perfect is set only when director.isIntroShown() is true, and it is never reset here.
		if(director.isIntroShown())
			stageData.setPerfect(true);
		addInventory((ItemList) world.ball.getComponent(ItemList.typeId));
		setObjectives(world.getStage().getObjectives(), stageData);

		realmData.setStageData(stageData);
		gameData.setRealmData(realmData);
		gameData.setLastPlayedRealmId(realmId);
		
		if(game.getModeManager().getMode() == GameMode.ADVENTURE){
			unlockStage(realmsFlow.getNextStage(world.getStage()));
			
			// Unlocks are looked up by a key made of realm id and stage id, for example "2,5" for
			// stage 5 of realm 2.
			final ArrayList<Unlock> unlocks = game.getModeManager().findUnlocks(UnlockType.LEVEL, UnlockTrigger.ENDLEVEL, world.getStage().getRealm().getId()+","+world.getStage().getId());
			
			for(Unlock unlock: unlocks){
				if(unlock.getMode() == UnlockMode.REALM){
					// The realm at the button index is used when it exists; otherwise the realm at
					// getIndex() is used. Stage 0 of that realm is unlocked.
					unlockStage(realmsFlow.getRealms().get(unlock.getButtonIndex())==null ?
							realmsFlow.getRealms().get(unlock.getIndex()).getStage(0):
							realmsFlow.getRealms().get(unlock.getButtonIndex()).getStage(0));
				}
			}
			world.addPendingItems(unlocks);
		}
		
		
		submitScore(world.getStage().getRealm());
		submitTotalScore();
		submitCoins();
		
		game.getAchievementsManager().incrementAchievements(world); //Alert achievements some stuff happened!
			
	}
	
	/**
	 * Unlike setStageCompleted, this leaves the stage's unlocked flag, high score and objectives
	 * untouched. It only ensures the stage record exists, adds inventory, and keeps a per-realm
	 * survival best in a StageData with id 0.
	 */
	public void setSurvivalScore(final GameWorld world) {
		final LevelDirector director = world.getDirector();
		final int realmId = world.getStage().getRealm().getId();
		final int stageId = world.getStage().getId();
		
		final long score = director.getMainScore();

		RealmData realmData = gameData.getRealmData(realmId);
		// Create realm if missing
		if(realmData == null)
			realmData = new RealmData(realmId);
		// Get stage data or create new one
		StageData stageData = realmData.getStageData(stageId);
		if(stageData == null)
			stageData = new StageData(stageId);
		
		addInventory((ItemList) world.ball.getComponent(ItemList.typeId));
		
		realmData.setStageData(stageData);
		gameData.setRealmData(realmData);

		if(realmData.getSurvivalData()==null){
			StageData realmSurvivalData = new StageData(0);
			realmSurvivalData.setHiScore((int) score);
			realmData.setSurvivalData(realmSurvivalData);
		}else
			if(realmData.getSurvivalData().getHiScore()<score)
				realmData.getSurvivalData().setHiScore((int) score);
			
		submitSurvivalScore(world.getStage().getRealm());
		game.getAchievementsManager().incrementAchievements(world);
	}
	/**
	 * Marks both the realm and the stage unlocked, creating either record when it is missing.
	 */
	private void unlockStage(final Stage stage){
		RealmData realmData;
		StageData stageData;
		realmData = gameData.getRealmData(stage.getRealm().getId());
		// Create realm if missing
		if(realmData == null)
			realmData = new RealmData(stage.getRealm().getId());
		// Get stage data or create new one
		stageData = realmData.getStageData(stage.getId());
		if(stageData == null)
			stageData = new StageData(stage.getId());
		realmData.setUnlocked(true);
		stageData.setUnlocked(true);
		realmData.setStageData(stageData);
		gameData.setRealmData(realmData);
	}

	
	
	/**
	 * Returns null when either the realm or the stage has no record.
	 */
	private StageData getStageData(final int realmId, final int stageId){
		final RealmData realmData = gameData.getRealmData(realmId);
		return (realmData == null)? null : realmData.getStageData(stageId);
	}

	public int getHighScore(final int realmId, final int stageId){
		StageData stageData = getStageData(realmId, stageId);
		return (stageData == null)?  0: stageData.getHiScore();
	}
	
	public boolean isRealmUnlocked(final int realmId){
		return (gameData.getRealmData(realmId) != null) &&
				gameData.getRealmData(realmId).isUnlocked();
	}
	
	public boolean isSurvivalUnlocked(final int realmId){
		// Survival counts as unlocked exactly when stage 8 of the realm is unlocked.
		return isStageUnlocked(realmId, 8);
		 
	}
	
	public boolean isStageUnlocked(final int realmId, final int stageId){
		return (gameData.getRealmData(realmId) != null) &&
				gameData.getRealmData(realmId).getStageData(stageId) != null &&
				gameData.getRealmData(realmId).getStageData(stageId).isUnlocked();
	}

	public boolean isObjectiveCompleted(final Stage stage, final int objIndex) {
		final StageData stageData = getStageData(stage.getRealm().getId(), stage.getId());
		return stageData == null ? false : stageData.isObjectiveCompleted(objIndex);
	}
	
	public boolean isPerfect(final Stage stage){
		final StageData stageData = getStageData(stage.getRealm().getId(), stage.getId());
		return stageData == null? false :stageData.isPerfect();
	}
	
	/**
	 * The realm must already have a record, because the lookup result is used without a null
	 * check. The same holds for the next method.
	 */
	public int getStagesCompletedCount(final Realm realm){
		return gameData.getRealmData(realm.getId()).getStagesCompletedCount();
	}
	
	public int getObjectiveCompletedCount(final Realm realm){
		return gameData.getRealmData(realm.getId()).getObjectivesCompletedCount();
	}
	
	public int getHighScore(final Stage stage){
		final StageData stageData = getStageData(stage.getRealm().getId(), stage.getId());
		return (stageData == null)? 0: stageData.getHiScore();
	}
	
	public int getSurvivalHighScore(final Stage stage){
		final RealmData realmData = gameData.getRealmData(stage.getRealm().getId());
		return (realmData == null || realmData.getSurvivalData() == null)? 0: realmData.getSurvivalData().getHiScore();
	}
	
	public int getSurvivalHighScore(final Realm realm){
		final RealmData realmData = gameData.getRealmData(realm.getId());
		return ((realmData == null) || (realmData.getSurvivalData() == null))? 0: realmData.getSurvivalData().getHiScore();
	}
	
	public int getItemQuantity(ItemType type) {
		return gameData.getItemQuantity(type);
	}
	
	@SuppressWarnings("unchecked")
	private void addInventory(final ItemList list){
		// The cast through the raw ArrayList only changes the static element type. Each entity
		// must carry an ItemObject component.
		final ArrayList<Entity> items = (ArrayList<Entity>) (ArrayList) list.getItems();
		for (Entity entity : items) {
			ItemObject item = (ItemObject) entity.getComponent(ItemObject.typeId);
			// Each collected entity adds exactly one of its item type.
			gameData.addItemQuantity(item.getType(), 1);
		}
	}
	/**
	 * Objectives are OR-merged, so a completed objective stays completed. Example: stored true and
	 * emblem not achieved still gives true.
	 */
	private void setObjectives(final ArrayList<Emblem> emblems, final StageData stageData){
		for (int i = 0; i < emblems.size(); i++) {
			final boolean cur = stageData.isObjectiveCompleted(i);
			final Emblem emb = emblems.get(i);
			stageData.setObjectiveCompleted(i, (cur || emb.isAchieved()));
		}
	}
	
	public int getObjectivesCompletedCount(){
		return gameData.getObjectivesCompletedCount();
	}

	/**
	 * A NullPointerException during the lookup falls back to the realm with key 0. SparseArray.get
	 * returns null for an unknown id rather than throwing, so that case is returned as null.
	 */
	public Realm getLastPlayedRealm() {
		try {
			return realmsFlow.getRealms().get(gameData.getLastPlayedRealmId());
		} catch (NullPointerException nullException) {
			return realmsFlow.getRealms().get(0);
		}
	}
	
	
}
