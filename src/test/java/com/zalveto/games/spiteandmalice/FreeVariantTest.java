package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.andengine.entity.IEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The free variant (package com.zalveto.games.spiteandmalicefree): the rate dialog on the fifth
 * launch, and the banner on the human's solo turns.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeVariantTest {
	static final String FREE = "com.zalveto.games.spiteandmalicefree";

	@Before
	public void inTheFreeRun() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// -Dtest overrides the pom's includes and excludes, so a named test runs in both
		// executions: skip this class in the paid one.
		assumeFalse(System.getProperty("test") != null && pkg.equals("com.zalveto.games.spiteandmalice"));
		assertEquals(FREE, pkg);
	}

	@Test
	public void fifthLaunchAsksForARatingUntilRated() {
		for (int launch = 1; launch < 5; launch++) {
			quit(new AppDriver());
		}
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		AppDriver app = new AppDriver();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog, "Remind me later");
		assertFalse(dialog.isShowing());
		quit(app);

		app = new AppDriver();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog, "Rate");
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().endsWith("=" + FREE));
		quit(app);

		quit(new AppDriver());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bannerShowsOnTheHumansTurnAndHidesOnBack() {
		AppDriver app = new AppDriver();
		app.startGame();
		View banner = banner(app);
		toHumansTurn(app, banner);
		assertEquals(View.VISIBLE, banner.getVisibility());

		app.back();
		assertSame(app.menu(), app.shown());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void bannerHidesAtGameEnd() {
		AppDriver app = new AppDriver();
		app.startGame();
		View banner = banner(app);
		playToTheEnd(app, banner);
		assertEquals(View.GONE, banner.getVisibility());
	}

	/** The ad SDK reports its start through the looper: Back and quitting before that find no banner yet. */
	@Test
	public void backAndQuitBeforeTheAdSdkHasStarted() {
		ActivityController<SpiteAndMaliceGameActivity> launch = Robolectric.buildActivity(SpiteAndMaliceGameActivity.class).create().start().resume();
		launch.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Robolectric.buildActivity(SpiteAndMaliceGameActivity.class).create().destroy();
	}

	static void quit(AppDriver app) {
		app.controller.pause().stop().destroy();
	}

	/** Runs the clock until the turn indicator comes to the human, the banner (if any) hidden until then. */
	static void toHumansTurn(AppDriver app, View banner) {
		for (int ms = 0; !humansTurn(app); ms += 250) {
			assertTrue("no turn for the human", ms < 60000);
			if (banner != null) {
				assertEquals(View.GONE, banner.getVisibility());
			}
			app.run(250);
		}
	}

	/** Discards the first hand card on each of the human's turns until the score board shows. */
	private static void playToTheEnd(AppDriver app, View banner) {
		GameTable table = app.table();
		IEntity scoreBoard = (IEntity) AppDriver.field(table, GameTable.class, "mFrame");
		int x = ((int[]) AppDriver.field(table, GameTable.class, "mPosXPlayer2DiscardPiles"))[0];
		int y = ((int[]) AppDriver.field(table, GameTable.class, "mPosYPlayer2DiscardPiles"))[0];
		for (int ms = 0; !scoreBoard.isVisible(); ms += 500) {
			assertTrue("no game end", ms < 600000);
			if (humansTurn(app)) {
				assertEquals(View.VISIBLE, banner.getVisibility());
				List<?> hand = (List<?>) ((List<?>) AppDriver.field(table, GameTable.class, "mHands")).get(GameTable.PLAYER_HUMAN);
				app.drag((CardSprite) hand.get(0), x, y);
			}
			app.run(500);
		}
	}

	private static boolean humansTurn(AppDriver app) {
		IEntity indicator = (IEntity) AppDriver.field(app.table(), GameTable.class, "mTurnIndicator");
		return indicator.isVisible() && indicator.getY() > SpiteAndMaliceGameActivity.CAMERA_HEIGHT / 2;
	}

	/** The first view of the tree of the type (and, if given, with the text). */
	private static View find(View view, Class<? extends View> type, String text) {
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View banner(AppDriver app) {
		return find(app.activity.getWindow().getDecorView(), AdView.class, null);
	}

	private static void click(Dialog dialog, String button) {
		find(dialog.getWindow().getDecorView(), android.widget.Button.class, button).performClick();
	}
}
