package com.cyverel.android.games.brucewheels;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cyverel.android.games.brucewheels.billing.BillingHelper;
import com.cyverel.android.games.brucewheels.levels.AdventureLevelSet;
import com.cyverel.android.games.brucewheels.levels.GameFlowController;
import com.cyverel.android.games.brucewheels.levels.LevelSet;
import com.cyverel.android.games.brucewheels.levels.ShuffleLevelSet;
import com.cyverel.android.games.brucewheels.levels.SurvivalLevelSet;
import com.cyverel.android.games.brucewheels.screens.ExitScreen;
import com.cyverel.android.games.brucewheels.settings.AchievementsManager;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.BaseScreen;
import com.cyverel.android.games.framework.impl.GLGame;
import com.cyverel.android.games.framework.impl.SoundMeter;

/**
 * The game's activity. It owns the level sets of every mode, the save data, the music, the sign-in
 * client and the premium state, and starts on the splash screen.
 */
public class BruceWheelsActivity extends GLGame {

	private static float frustumWidth;
	private static float frustumHeight;

	Handler handler;
	BillingHelper billingHelper;

	private GameMusicManager musicManager;
	private GameFlowController modeManager;
	private AdventureLevelSet adventureLevels;
	private SurvivalLevelSet survivalLevels;
	private ShuffleLevelSet shuffleLevels;
	private GoogleApiClient apiClient;
	private SaveDataStore saveDataStore;
	private AchievementsManager achievementsManager;
	private GameFlow gameFlow;
	private ItemSystem stats;
	private SoundMeter soundMeter;
	// Set on the UI thread, read on the GL thread.
	private volatile boolean toggled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The configured width is kept and the height follows the display aspect.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		frustumWidth = Float.parseFloat(getString(R.string.frustum_width));
		frustumHeight = frustumWidth * metrics.heightPixels / metrics.widthPixels;
		handler = new Handler(Looper.getMainLooper());

		musicManager = new GameMusicManager(this);
		modeManager = new GameFlowController(this);
		modeManager.load(this);
		adventureLevels = new AdventureLevelSet();
		adventureLevels.load(this);
		survivalLevels = new SurvivalLevelSet();
		survivalLevels.load(this);
		apiClient = new GoogleApiClient();
		// The store reads the level set of the current mode, adventure, when it is built.
		saveDataStore = new SaveDataStore(this);
		saveDataStore.load();
		achievementsManager = new AchievementsManager(this);
		gameFlow = new GameFlow();
		stats = new ItemSystem();
		soundMeter = new SoundMeter();

		billingHelper = new BillingHelper(this);
		billingHelper.startSetup(new BillingSetupListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		if (saveDataStore.getSignIntoPlay()) {
			signInSilently();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		soundMeter.start();
	}

	@Override
	public void onPause() {
		soundMeter.stop();
		super.onPause();
	}

	/**
	 * The boot splash, built on the GL thread. The "global" asset group holds what every screen
	 * needs from its constructor on, such as the "default" shader. It stays loaded as long as the
	 * process, so a later activity of the same process finds it already there.
	 */
	@Override
	public BaseScreen getStartScreen() {
		if (getAssetsStore().getShader("default") == null) {
			getAssetsStore().loadFiles("global");
		}
		return new ExitScreen(this);
	}

	public static float getFrustumWidth() {
		return frustumWidth;
	}

	public static float getFrustumHeight() {
		return frustumHeight;
	}

	public static void seedRandom() {
		ResourceManager.random.setSeed(System.nanoTime());
	}

	public SaveDataStore getSaveDataStore() {
		return saveDataStore;
	}

	public AchievementsManager getAchievementsManager() {
		return achievementsManager;
	}

	public GameFlowController getModeManager() {
		return modeManager;
	}

	/**
	 * The level set of the current mode. Nothing offers shuffle mode, so its set is only read when
	 * first asked for.
	 */
	public LevelSet getCurrentScreen() {
		switch (modeManager.getMode()) {
		case SURVIVAL:
			return survivalLevels;
		case SHUFFLE:
			if (shuffleLevels == null) {
				shuffleLevels = new ShuffleLevelSet();
				shuffleLevels.load(this);
			}
			return shuffleLevels;
		default:
			return adventureLevels;
		}
	}

	public GameFlow getOptionsManager() {
		return gameFlow;
	}

	public GameMusicManager getStageSelector() {
		return musicManager;
	}

	public GameMusicManager getEffects() {
		return musicManager;
	}

	public ItemSystem getStats() {
		return stats;
	}

	public SoundMeter getSoundMeter() {
		return soundMeter;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.c();
	}

	/**
	 * Connects if not yet connected, then loads the cloud save.
	 */
	public void signInSilently() {
		if (!apiClient.c()) {
			apiClient.connect();
			handler.post(new CloudLoadRunnable(this));
		}
	}

	public void showAchievements() {
		handler.post(new ShowAchievementsRunnable(this));
	}

	public void showLeaderboard() {
		handler.post(new ShowLeaderboardsRunnable(this));
	}

	/**
	 * The premium purchase prompt.
	 */
	public void showRateDialog() {
		handler.post(new RateDialogRunnable(this));
	}

	/**
	 * True once premium is owned.
	 */
	public boolean isToggled() {
		return toggled;
	}

	public void markToggled() {
		toggled = true;
	}

	public void queryInventory() {
		billingHelper.queryInventoryAsync(new PremiumInventoryListener(this));
	}

	public boolean isDebuggable() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
