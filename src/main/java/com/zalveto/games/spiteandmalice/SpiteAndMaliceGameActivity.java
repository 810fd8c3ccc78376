/*
 * Hosts the card game as an AndEngine activity. It builds the engine options, loads every texture
 * and font into a SceneResource through ResourceManager, and wires in a GameServer subclass whose
 * callbacks drive the spinner, the banner and the interstitial ads. onCreateScene returns a
 * MainMenuScene that swaps in the settings, help or game scene as a child scene, and the back key
 * takes that child scene away and pauses the game. The lifecycle methods save or delete the game
 * on stop, and start or stop the engine on resume and pause. Ads and the rating prompt run only
 * when the running package name equals PACKAGE_NAME_FREE.
 */
package com.zalveto.games.spiteandmalice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalveto.games.AppRater;

import java.util.Date;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class SpiteAndMaliceGameActivity extends SimpleBaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================
	public static int CAMERA_WIDTH = 480;
	/**
	 * Logical camera size in portrait. onCreateEngineOptions builds both the camera bounds and the
	 * RatioResolutionPolicy from these values, so the 480:800 aspect is kept on screens of any
	 * other ratio.
	 */
	public static int CAMERA_HEIGHT = 800;
	/**
	 * Compared with the running package name throughout. Only an exact match turns on the rating
	 * prompt, the ads and the banner handling.
	 */
	public static final String PACKAGE_NAME_FREE = "com.zalveto.games.spiteandmalicefree";


	// ===========================================================
	// Fields
	// ===========================================================
	private GameServer mGameServer;
	private SceneResource mSceneResource;
	private ResourceManager mResourceManager;
	private MainMenuScene mMainMenuScene;
	private SettingScene mSettingScene;
	private HelpScene mHelpScene;
	private Scene mGameScene;
	/**
	 * Set once New Game is handled and never cleared in this class. onResumeGame resumes or
	 * restarts a game only after that.
	 */
	private boolean mRunning = false;
	private boolean mShouldStartNewGameOnResume;
	/**
	 * Stays null until the ad SDK finishes initializing in the free package, which is why the code
	 * that uses it checks for null.
	 */
	private AdView mBanner;
	/**
	 * The latest loaded interstitial. It is null while none has loaded or after the last load
	 * failed.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Created hidden in onSetContentView. startGame shows it for a multiplayer client, and
	 * onGameStart dismisses it.
	 */
	private ProgressDialog mWaitingDialog;
	private ProgressDialog mConnectingDialog;
	private RelativeLayout mLayout;
	private View mProgressbar;
	/**
	 * The GameServer callbacks post this through View.post, so the visibility change runs on the
	 * UI thread whichever thread the server calls from.
	 */
	private Runnable mShowSpinnerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mProgressbar.setVisibility(View.VISIBLE);
		}
	};
	private Runnable mHideSpinnerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mProgressbar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Time of the last interstitial. It is seeded at construction, so launchAd shows none during
	 * the first 30 seconds after the activity is created.
	 */
	private Date mLastLaunch;

	// ===========================================================
	// Constructors
	// ===========================================================
	public SpiteAndMaliceGameActivity() {
		mLastLaunch = new Date();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		// The rating prompt is started only for the free package.
		if (getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE)) {
			AppRater.app_launched(this);
		}
		
		// Created after super.onCreate. Its spinner callbacks assume onSetContentView has already
		// inflated mProgressbar.
		mGameServer = new GameServer(getApplicationContext()) {
			
			@Override
			public void onHideWaitingDialog() 
			{
				mProgressbar.post(mHideSpinnerRunnable);
			}

			@Override
			public void onShowWaitingDialog() 
			{
				mProgressbar.post(mShowSpinnerRunnable);
			}
			
			@Override
			public void onGameStart() {
				// Only a multiplayer client shows the waiting dialog (see startGame), so it is
				// dismissed only in that mode.
				if (mGameServer.getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT )
					mWaitingDialog.dismiss();
			}
			
			@Override
			public void onHumanPlay() {
				// The banner appears on the human's turn in a solo game of the free package, and
				// onGameEnd hides it again.
				if (SpiteAndMaliceGameActivity.this.getApplicationContext().getPackageName().contentEquals(
						PACKAGE_NAME_FREE) 
						&& getMode() == HybridEngine.MODE.SOLO) {
					setBannerVisible();
				}
			}

			@Override
			public void onCompPlay() {
				if (SpiteAndMaliceGameActivity.this.getApplicationContext().getPackageName().contentEquals(
						PACKAGE_NAME_FREE)) {
				}
			}

			@Override
			public void onGameEnd() {
				if (SpiteAndMaliceGameActivity.this.getApplicationContext().getPackageName().contentEquals(
						PACKAGE_NAME_FREE) && mBanner != null) {
					mBanner.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLaunchAppWall() {
				if (SpiteAndMaliceGameActivity.this.getApplicationContext().getPackageName().contentEquals(
						PACKAGE_NAME_FREE)) {
					trackEvent("End Game", "New game");

					// Passing true makes onResumeGame open the settings scene for a new game once
					// the ad closes, instead of resuming.
					launchAd(true);
				}
			}
			
			@Override
			public void onMultiplayerGameEnded() {
			}
			
			@Override
			public void onPostScoreToLeaderBoard(long score) {
			}

			@Override
			public void onBroadcastMessage(byte[] message) {
			}
		};
		// GameServer is passed as the Handler's callback. Messages sent through this handler are
		// therefore handled by the server, on the looper of the thread that runs onCreate.
		mGameServer.setHandler(new Handler(mGameServer));
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera spans 0 to CAMERA_WIDTH by 0 to CAMERA_HEIGHT in scene units, and clips z
		// outside -45 to 45.
		Camera camera = new Camera(0, 0, CAMERA_WIDTH,CAMERA_HEIGHT);
		camera.setZClippingPlanes(-45.0f, 45.0f);
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Music and sound must be enabled here so that getMusicManager and getSoundManager work
		// when onCreateResources hands them to ResourceManager.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// Stats are loaded first because GameStats.Deck selects the card deck that ResourceManager
		// starts with.
		GameStats.load(getApplicationContext());
		mResourceManager = new ResourceManager(getApplicationContext(),
				mEngine.getVertexBufferObjectManager(),
				mEngine.getTextureManager(),
				mEngine.getFontManager(), getSoundManager(),
				getMusicManager(), GameStats.Deck);
		mSceneResource = new SceneResource();

		// Each button image is split into 2 tiles.
		mSceneResource.LocalButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.localbutton, 2);
		mSceneResource.NewGameButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.newgamebutton, 2);
		mSceneResource.ContinueButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.continuebutton,
						2);
		mSceneResource.HelpButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.helpbutton, 2);
		mSceneResource.AboutButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.aboutbutton, 2);
		mSceneResource.GameLogoTextureRegion = mResourceManager
				.loadTextureRegionFromResource(R.drawable.gamelogo);
		mSceneResource.MenuBackground = mResourceManager
				.loadSpriteBackground(R.drawable.main_bg);
		mSceneResource.InGameBackground = mResourceManager
				.loadSpriteBackground(R.drawable.bg);
		mSceneResource.HelpBackground = mResourceManager
				.loadSpriteBackground(R.drawable.help);
		mSceneResource.OkButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.okbutton, 2);
		mSceneResource.MultiplayerButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.onlinebutton, 2);
		mSceneResource.RandomMatchButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.randommatchbutton, 2);
		mSceneResource.LeaderboardButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.leaderboardbutton, 2);
		mSceneResource.InvitePlayerButtonTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.inviteplayerbutton, 2);
		mSceneResource.InvitationButtonsTextureRegion = mResourceManager
				.loadTiledTextureRegionFromResource(R.drawable.invitationsbutton, 2);
		mSceneResource.CompanyFont = mResourceManager.loadFont(
				16, Color.WHITE, 2);
		mSceneResource.PrivacyPolicyFont = mResourceManager.loadFont(
				20, Color.WHITE);
		mSceneResource.ScoreBoardFont = mResourceManager.loadFont(
				"RAPSCALL.TTF", 40, Color.YELLOW);
		mSceneResource.ScoreBoardLabelFont = mResourceManager.loadFont(
				 "RAPSCALL.TTF", 40, Color.WHITE);
		mSceneResource.WinOrLoseFont = mResourceManager.loadFont(
				 "RAPSCALL.TTF", 68, Color.RED);
		mSceneResource.CardLeftFont = mResourceManager.loadFont(
				"RAPSCALL.TTF", 36, Color.WHITE);
		mSceneResource.MenuLabelFont = mResourceManager.loadFont(
				 "RAPSCALL.TTF", 52, Color.WHITE);
		mSceneResource.MenuOptionFont = mResourceManager.loadFont(
				 "RAPSCALL.TTF", 52, Color.YELLOW);
		mSceneResource.HeadingFont = mResourceManager.loadFont(
				 "RAPSCALL.TTF", 68, Color.WHITE);

		// The card faces and back come from the manager's current deck. changeCardDeck, called
		// from the settings scene, can replace that deck later.
		mSceneResource.CardTextureRegionMap = mResourceManager
				.getCardTextureRegionMap();
		mSceneResource.TextureRegionBack = mResourceManager
				.getBackTextureRegion();
		mSceneResource.TextureRegionDiscardPilePlaceholder = mResourceManager
				.loadTextureRegionFromResource(R.drawable.placeholder);
		mSceneResource.TextureRegionCentrePilePlaceholder = mResourceManager
				.loadTextureRegionFromResource(R.drawable.placeholder_reserve);
		mSceneResource.TextureRegionFrame = mResourceManager
				.loadTextureRegionFromResource(R.drawable.frame);
		mSceneResource.mTextureTurnIndicator = mResourceManager
				.loadTextureRegionFromResource(R.drawable.turn_indicator);
		// Called only after every region and font above has been requested. The server receives
		// the manager only after this call.
		mResourceManager.loadResources();
		
		mGameServer.setResources(mResourceManager);
	}

	@Override
	protected Scene onCreateScene() {
		// Built once and reused for every game, always shown as a child of the main menu.
		mGameScene = new Scene();
		mGameScene.setCullingEnabled(true);
		// Front-to-back traversal, together with binding on down and move, keeps a touched area
		// receiving move events even after the finger leaves its bounds.
		mGameScene.setOnAreaTouchTraversalFrontToBack();
		mGameScene.setTouchAreaBindingOnActionDownEnabled(true);
		mGameScene.setTouchAreaBindingOnActionMoveEnabled(true);
		mGameServer.setScene(mGameScene, mSceneResource);
		mHelpScene = new HelpScene(getApplicationContext(), mSceneResource,
				mResourceManager, mEngine.getVertexBufferObjectManager());
		
		mSettingScene = new SettingScene(getApplicationContext(),
				mSceneResource,
				mResourceManager,
				mEngine.getVertexBufferObjectManager())
		{
			@Override
			public void onStartButtonClicked(int deckCount, int cardsDealt, int deck, float speed)
            {
                // Speed and deck are applied before the game scene is attached and startNewGame
                // deals, so the first deal already uses them.
                GameTable.setSpeed(speed);
                SpiteAndMaliceGameActivity.this.mResourceManager.changeCardDeck(deck);
				// Attaches the game scene over the menu with modal update and touch, so the menu
				// stops updating and taking touches while the game is up.
				mMainMenuScene.setChildScene(mGameScene, false, true, true);
				mGameServer.startNewGame(deckCount, cardsDealt);
			}
		};
		
		// canResumeGame is read only once here. onKeyDown refreshes it through setCanResume each
		// time the player comes back to the menu.
		mMainMenuScene = new MainMenuScene(getApplicationContext(),
				mSceneResource,
				mResourceManager,
				mEngine.getVertexBufferObjectManager(),
				mGameServer.canResumeGame(),
				new MainMenuScene.Listener() {
					@Override
					public void onPrivacyPolicyClicked() {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy.html")));
					}
		}) {
			@Override
			public void onNewGameButtonClicked() {
				// The mode is forced to SOLO first, so the resume check and the later server
				// callbacks see a solo game.
				mGameServer.setMode(HybridEngine.MODE.SOLO);
				if (mGameServer.canResumeGame()) {
					// The dialog is built through runOnUiThread, because Android dialogs must be
					// created on the UI thread and this menu callback is not assumed to run there.
					SpiteAndMaliceGameActivity.this
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											SpiteAndMaliceGameActivity.this);
									builder.setMessage(
											R.string.confirm_resume_game)
											.setTitle(R.string.resume_game);
									// OK resumes the saved game. Cancel goes to the settings scene
									// to set up a new one.
									builder.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													trackEvent("Main Menu", "Continue");

													mMainMenuScene
															.setChildScene(
																	mGameScene,
																	false,
																	true, true);
													mGameServer
															.resumeGame();
												}
											});
									builder.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													trackEvent("Main Menu", "New game");

													mMainMenuScene
															.setChildScene(
																	mSettingScene,
																	false,
																	true, true);
												}
											});
									AlertDialog dialog = builder.create();
									dialog.show();
								}
							});
				} else {
					trackEvent("Main Menu", "New game");

					mMainMenuScene.setChildScene(mSettingScene, false, true,
							true);
				}
				// Set as soon as the button is handled, before any dialog answer, which lets
				// onResumeGame act on later resumes.
				mRunning = true;
			}

			@Override
			public void onContinueButtonClicked() {

			}

			@Override
			public void onHelpButtonClicked() {
				trackEvent("Main Menu", "Help");
				mMainMenuScene.setChildScene(mHelpScene, false, true, true);
			}
			@Override
			public void onMultiplayerButtonClicked() {
				trackEvent("Main Menu", "Multiplayer");

				// No multiplayer game is started; the button only shows a short toast.
				SpiteAndMaliceGameActivity.this.runOnUiThread(
						new Runnable() { @Override
						public void run() {

							CharSequence text = "This feature is coming back soon...";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(SpiteAndMaliceGameActivity.this, text, duration);
							toast.show();

						}
						});

			};
		};

		return mMainMenuScene;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void startGame() {

		if (mGameServer.getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			mGameServer.resetGame();
			mMainMenuScene.setChildScene(mGameScene, false, true, true);

			mWaitingDialog.show();
		} else
			mMainMenuScene.setChildScene(mSettingScene, false, true, true);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent pKeyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& pKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {

			if (getApplicationContext().getPackageName().contentEquals(
					PACKAGE_NAME_FREE) && mBanner != null)
				mBanner.setVisibility(View.GONE);

			// A child scene means settings, help or the game is showing. Back then returns to the
			// menu and consumes the key instead of leaving.
			if (mMainMenuScene.hasChildScene()) {
				leaveRoom();
				mMainMenuScene.enable();
				// Only a resumable game is paused.
				if (mGameServer.canResumeGame()) {
					mGameServer.pauseGame();
				}
				// launchAd(false) may or may not show an ad, depending on the 30-second gap. The
				// flag is cleared here in both cases so that onResumeGame resumes rather than
				// restarts.
				if (mGameServer.showAds()) {
					launchAd(false);
					mShouldStartNewGameOnResume = false;
				}

				// The menu's resume state is refreshed before back(), so it reflects the game just
				// left.
				mMainMenuScene.setCanResume(mGameServer.canResumeGame());
				mMainMenuScene.back();
				return true;
			}

		} else {
			return super.onKeyDown(keyCode, pKeyEvent);
		}
		// Reached for back when no child scene is showing, so the superclass handles it.
		return super.onKeyDown(keyCode, pKeyEvent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onResumeGame() {
		// Acts only in the free package and only after a game has been started. A pending new-game
		// flag left by an ad leads to the settings scene; otherwise the game resumes.
		if (getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE)
				&& mRunning) {
			if (mShouldStartNewGameOnResume) {
				// Cleared before use, so the next resume does not restart the game again.
				mShouldStartNewGameOnResume = false;
				mMainMenuScene.setChildScene(mSettingScene, false, true, true);
			} else {
				mGameServer.resumeGame();
			}
		}

		super.onResumeGame();
	}
	
	@Override
	protected void onSetContentView() {
		// The content view is built by hand so that the banner and the spinner can share one
		// RelativeLayout on top of the render surface.
		mLayout = new RelativeLayout(this);

		final FrameLayout.LayoutParams layoutParamsFill = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// createSurfaceViewLayoutParams sizes the surface from the resolution policy, and centring
		// it splits any leftover space evenly on both sides.
		final RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(
				createSurfaceViewLayoutParams());
		cameraLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine, this);
		this.mRenderSurfaceView.setFocusableInTouchMode(false);
		mLayout.addView(this.mRenderSurfaceView, cameraLayoutParams);

		// Both progress dialogs are prepared hidden, not cancelable and indeterminate, ready to be
		// shown later.
		mWaitingDialog = new ProgressDialog(this);
		mWaitingDialog.setMessage(getString(R.string.waiting));
		mWaitingDialog.setCancelable(false);
		mWaitingDialog.setIndeterminate(true);
		mWaitingDialog.hide();

		mConnectingDialog = new ProgressDialog(this);
		mConnectingDialog.setMessage(getString(R.string.connecting));
		mConnectingDialog.setCancelable(false);
		mConnectingDialog.setIndeterminate(true);
		mConnectingDialog.hide();

		if (getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE)) {
			// The banner is created and its ad requested only inside this init callback, so
			// mBanner stays null until the SDK is ready.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override

				public void onInitializationComplete(InitializationStatus initializationStatus) {
					getAdmobBannerView();


					AdRequest.Builder builder = new AdRequest.Builder();
					AdRequest ar = builder.build();
					mBanner.loadAd(ar);
					loadInterstitial();
				}
			});
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The spinner reuses the surface's centred layout params, so it sits centred over the
		// game. It starts hidden until onShowWaitingDialog.
		mProgressbar = inflater.inflate(R.layout.progress_bar, null);
		mProgressbar.setVisibility(View.GONE);
		mLayout.addView(mProgressbar, cameraLayoutParams);

		setContentView(mLayout, layoutParamsFill);
	}

	/*********** Life Cycle **************/

	@Override
	protected void onStop() {
		if (mGameServer != null) {
			// A resumable game is paused and saved. Otherwise any saved game is deleted, so no
			// stale game can be resumed later.
			if (mGameServer.canResumeGame()) {
				mGameServer.pauseGame();
				mGameServer.saveGame();
			} else {
				mGameServer.deleteSavedGame();
			}

		}
		leaveRoom();
		
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The engine is restarted only if onPause stopped it; an engine that is already running is
		// left alone.
		if (mEngine != null && !mEngine.isRunning())
		{
			mEngine.start();
		}
		// The banner is hidden on every resume, and onHumanPlay shows it again.
		if (mBanner != null) {
			mBanner.setVisibility(View.GONE);
		}

		// A fresh interstitial is requested on every resume. It replaces the stored one only once
		// it loads.
		loadInterstitial();
	}
	
	@Override
	protected void onPause() {
		if (mEngine != null && mEngine.isRunning()){
			mEngine.stop();
		}
		if (getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE) )
		{
		}

		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE) && mBanner != null) 
		{
			// Only the free package creates a banner, once the ad SDK has started, so only then is
			// one destroyed.
			mBanner.destroy();
		}
		super.onDestroy();
	}

	/************* Multiplayer Callbacks ***************/
	private void leaveRoom () {
	}

	/****************** Helpers **********************/
	
	private void trackVersion() {
		try {
			String  version = getPackageManager().getPackageInfo(
					getApplicationInfo().packageName, 0).versionName;
			String deviceModel = Build.MODEL;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public void trackEvent(String category, String action) {
		if (!getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE)) {
			return;
		}
	}

	/**
	 * Returns true only when the hash code of the last signature listed for this package equals
	 * the fixed constant. If the lookup throws, legit_key keeps its initial 1 and the result is
	 * false.
	 */
	public static boolean isMarket(Context context) {

		int legit_key = 1;

		try {
			Signature[] sigs = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures;
			for (Signature sig : sigs) {
				legit_key = sig.hashCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (legit_key == -1188554332)
			return true;
		else
			return false;
	}

	public static void openApp(Context context) {
		// The store is chosen by isMarket: a market: details link when it returns true, a web
		// store page otherwise. Both links name the current package.
		if (isMarket(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ context.getPackageName()));
			// NEW_TASK is needed because the context passed in need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
							+ context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static void openPaidApp(Context context) {
		// On the market branch the link names a fixed package rather than the current one.
		if (isMarket(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.zalveto.games.spiteandmalice"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
							+ context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	private RelativeLayout.LayoutParams createTopAdViewLayoutParams(int width, int height)
	{
	    // Anchors the ad to the top edge of mLayout, centred horizontally.
	    RelativeLayout.LayoutParams topAdViewLayout = new RelativeLayout.LayoutParams(width, height);
	        topAdViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        topAdViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    return topAdViewLayout;
	}
	
	private float dpToPixel(float dp) {
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
	    float px = dp * (metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT);
	    return Math.round(px);
	}
	
	/**
	 * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
	 * density 3.0 gives 360 dp. Any fraction is dropped by the int cast.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		return AdSize
				.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Creates the banner, adds it at the top of mLayout, stores it hidden in mBanner and brings it
	 * in front of the surface and spinner. The caller then loads an ad into mBanner.
	 */
	private AdView getAdmobBannerView() {
		AdView bannerView = new AdView(this);
		bannerView.setAdSize(getAdSize());
		bannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mLayout.addView(bannerView, createTopAdViewLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    mBanner = bannerView;
        mBanner.setVisibility(View.GONE);
		mBanner.bringToFront();
		
		return bannerView;
	}

	private boolean isConnectedToInternet() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    if(activeNetworkInfo==null)
	        return false;
	    return activeNetworkInfo.isConnectedOrConnecting();
	}

	
	private void setBannerVisible() {
		// The banner only exists once the ad SDK has finished initializing.
		try {
			mBanner.setVisibility(View.VISIBLE);
			mBanner.setFocusable(true);
			mBanner.requestFocus();
		} catch (NullPointerException e) {
			
		}
	}

	/**
	 * Shows an interstitial only in the free package, and only when more than 30 whole seconds
	 * have passed since the last one. Because the division truncates, 30999 ms counts as 30 and
	 * shows nothing, while 31000 ms counts as 31 and shows. mLastLaunch moves only when an ad is
	 * attempted.
	 */
	private void launchAd(boolean startNewGameOnResume) {
		
		if (getApplicationContext().getPackageName().contentEquals(
				PACKAGE_NAME_FREE)) 
		{
				Date now = new Date();
				long duration  = now.getTime() - mLastLaunch.getTime();
				long seconds = duration / 1000;
				if (seconds > 30)
				{
					showInterstitial(startNewGameOnResume);
					mLastLaunch = now;
				}
		}
	}

	public void showInterstitial(boolean startNewGameOnResume) {
		// The flag is stored before the ad is posted, so onResumeGame reads this choice when the
		// activity resumes. The flag is set even when no interstitial is loaded and nothing is
		// shown.
		mShouldStartNewGameOnResume = startNewGameOnResume;
		runOnUiThread(showAdRunnable());
	}
	
	private void loadInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder().build();

		// A successful load stores the ad for showAdRunnable. A failure sets the field to null, so
		// no ad is shown until a later load succeeds.
		InterstitialAd.load(
				getApplicationContext(),
				"ca-app-pub-0000000000000000/1111111111",
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
						Log.i("XXX", "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.i("XXX", loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
	}
	
	private Runnable showAdRunnable() {
		return new Runnable() {
			public void run() {
				// Nothing is shown when no interstitial has loaded.
				if (mInterstitialAd != null) {
					mInterstitialAd.show(SpiteAndMaliceGameActivity.this);
				}
			}
		};
	}


}
