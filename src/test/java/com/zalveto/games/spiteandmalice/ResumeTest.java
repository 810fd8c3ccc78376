/*
 * Checks pausing with Back, resuming from New Game's dialog, and carrying a game across launches
 * through the save file. Every test drives AppDriver's simulated clock with small fast games set
 * up before each test. Progress is judged by reading the table's private fields: the turn
 * indicator, the human's hand and the discard counts. humanTurn polls once a simulated second
 * until the human can play, and discard ends that turn, so a rise in the computer's discard count
 * shows that play went on.
 */
package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Back during a game pauses it and New Game offers to resume it; leaving the app saves the game
 * and the next launch resumes it on the same table.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	/**
	 * These settings are static and outlive a test, so each test resets them: two decks and ten
	 * goal cards each keep deals short, and fast speed shortens the waits.
	 */
	@Before
	public void fastTenCardGames() {
		GameStats.Deck = 0;
		GameStats.DeckCount = 2;
		GameStats.CardsDeal = 10;
		GameStats.Speed = GameTable.SPEED_FAST;
	}

	@Test
	public void backPausesTheGameAndOkResumesIt() {
		AppDriver app = new AppDriver();
		app.startGame();
		app.run(4000); // dealt; the first turn is due at 5.5 s

		app.back();
		// Back returns to the menu and sets the server's paused flag instead of ending the game.
		assertSame(app.menu(), app.shown());
		Object server = AppDriver.field(app.activity, SpiteAndMaliceGameActivity.class, "mGameServer");
		assertTrue((Boolean) AppDriver.field(server, GameServer.class, "mIsPaused"));
		// 20 simulated seconds are far past the 5.5 s first turn, so byte-equal saved states show
		// that no move was made while paused.
		byte[] paused = engine(app).saveGameState();
		app.run(20000);
		assertArrayEquals(paused, engine(app).saveGameState());
		assertFalse(indicator(app).isVisible());

		AlertDialog dialog = newGameAsksToResume(app);
		// OK shows the table again; one human turn, a discard and the next human turn leave the
		// computer's piles non-empty, so the paused game continues.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(100);
		assertSame(app.table().getScene(), app.shown());
		humanTurn(app);
		discard(app);
		humanTurn(app);
		assertTrue(discards(app, 0) > 0);
	}

	@Test
	public void cancelOpensTheSettings() {
		AppDriver app = new AppDriver();
		app.startGame();
		app.run(4000);
		app.back();

		// Cancel on the resume dialog goes to the settings instead of the saved game.
		newGameAsksToResume(app).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.run(100);
		assertTrue(app.shown() instanceof SettingScene);
	}

	@Test
	public void leavingSavesTheGameAndTheNextLaunchResumesIt() {
		AppDriver first = new AppDriver();
		first.startGame();
		humanTurn(first);
		// The table is described before the stop so the next launch can be compared with it;
		// pause().stop() is what writes the game_state file.
		String table = describe(first);
		first.controller.pause().stop();
		assertTrue(Arrays.asList(first.activity.fileList()).contains("game_state"));

		AppDriver next = new AppDriver();
		// A saved game does not open by itself: the next launch shows the menu and only New Game
		// offers it.
		assertSame(next.menu(), next.shown());
		newGameAsksToResume(next).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next.run(1000);
		assertSame(next.table().getScene(), next.shown());
		assertEquals(table, describe(next));
		// The computer's count is taken first, because the restored table already holds its
		// earlier discards; after a human discard and turn it must have grown.
		int computerDiscards = discards(next, 0);
		humanTurn(next);
		discard(next);
		humanTurn(next);
		assertTrue(discards(next, 0) > computerDiscards);
	}

	@Test
	public void leavingWithoutAGameSavesNone() throws Exception {
		// A damaged save is a harmless mistake: it is dropped and not offered.
		FileOutputStream damaged = org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("game_state", 0);
		damaged.write("not a game".getBytes());
		damaged.close();

		AppDriver app = new AppDriver();
		// Launching with a damaged save deletes it, so New Game opens the settings with no resume
		// dialog.
		assertFalse(Arrays.asList(app.activity.fileList()).contains("game_state"));
		app.newGame();
		assertTrue(app.shown() instanceof SettingScene);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		app.back();

		// Stopping with no game in progress must not write a save file.
		app.controller.pause().stop();
		assertFalse(Arrays.asList(app.activity.fileList()).contains("game_state"));
	}

	/**
	 * Taps New Game and requires a showing dialog titled with the resume string; the caller picks
	 * its button.
	 */
	private static AlertDialog newGameAsksToResume(AppDriver app) {
		app.newGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("New Game asks nothing", dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app.activity.getString(R.string.resume_game), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** Runs the clock until the human's turn: the indicator at the bottom and the hand playable. */
	private static void humanTurn(AppDriver app) {
		// Up to 90 simulated seconds: the turn counts as the human's when the indicator shows on
		// the human's side, beyond half the camera height, every hand card is enabled and the hand
		// holds five, so the refill has landed.
		for (int second = 0; second < 90; second++) {
			boolean playable = indicator(app).isVisible() && indicator(app).getY() > SpiteAndMaliceGameActivity.CAMERA_HEIGHT / 2;
			for (CardSprite card : hand(app)) {
				playable &= card.isEnabled();
			}
			if (playable && hand(app).size() == 5) {
				app.run(1000); // the last moves come to rest
				return;
			}
			app.run(1000);
		}
		throw new AssertionError("The human's turn never came");
	}

	/** The human drops a hand card on the first discard pile, which ends the turn. */
	private static void discard(AppDriver app) {
		// The human's discard pile positions are the Player2 arrays, while counts use player index
		// 1; the drop aims at the first pile.
		int[] x = (int[]) AppDriver.field(app.table(), GameTable.class, "mPosXPlayer2DiscardPiles");
		int[] y = (int[]) AppDriver.field(app.table(), GameTable.class, "mPosYPlayer2DiscardPiles");
		int before = discards(app, 1);
		app.drag(hand(app).get(0), x[0], y[0]);
		app.run(1000);
		// The drop must add exactly one card to the human's discard piles.
		assertEquals(before + 1, discards(app, 1));
	}

	/**
	 * Sums the card counts of all of the player's discard piles.
	 */
	private static int discards(AppDriver app, int player) {
		int count = 0;
		for (int pile = 0; pile < GameTable.NUM_OF_DISCARD_PILES; pile++) {
			count += app.table().getDiscardPileCardCount(player, pile);
		}
		return count;
	}

	/** The table as laid out: goal piles, hands, discard and play piles, and the draw pile. */
	@SuppressWarnings("unchecked")
	private static String describe(AppDriver app) {
		// Human hand values are sorted so that a resumed hand in another order still matches; peek
		// on an empty goal pile would throw, so both goal piles must still hold cards.
		GameTable table = app.table();
		StringBuilder text = new StringBuilder();
		List<Stack<CardSprite>> goals = (List<Stack<CardSprite>>) AppDriver.field(table, GameTable.class, "mGoalPiles");
		List<List<Stack<CardSprite>>> discards = (List<List<Stack<CardSprite>>>) AppDriver.field(table, GameTable.class, "mDiscardPiles");
		for (int player = 0; player < 2; player++) {
			text.append("goal ").append(goals.get(player).size()).append(" top ").append(goals.get(player).peek().getCardValue());
			text.append("; hand ").append(table.getHandCardCount(player));
			for (Stack<CardSprite> pile : discards.get(player)) {
				text.append("; discard ").append(values(pile));
			}
			text.append('\n');
		}
		List<Integer> hand = values(hand(app));
		Collections.sort(hand);
		text.append("human hand ").append(hand);
		for (Stack<CardSprite> pile : (List<Stack<CardSprite>>) AppDriver.field(table, GameTable.class, "mPlayingPiles")) {
			text.append("; play ").append(values(pile));
		}
		text.append("; draw ").append(((Stack<?>) AppDriver.field(table, GameTable.class, "mDrawPile")).size());
		return text.toString();
	}

	private static List<Integer> values(List<CardSprite> cards) {
		List<Integer> values = new ArrayList<Integer>();
		for (CardSprite card : cards) {
			values.add(card.getCardValue());
		}
		return values;
	}

	/**
	 * The human's hand is the mHands entry at PLAYER_HUMAN.
	 */
	@SuppressWarnings("unchecked")
	private static List<CardSprite> hand(AppDriver app) {
		return ((List<List<CardSprite>>) AppDriver.field(app.table(), GameTable.class, "mHands")).get(GameTable.PLAYER_HUMAN);
	}

	private static Sprite indicator(AppDriver app) {
		return (Sprite) AppDriver.field(app.table(), GameTable.class, "mTurnIndicator");
	}

	private static HybridEngine engine(AppDriver app) {
		// The engine is reached through the activity's game server.
		return (HybridEngine) AppDriver.field(AppDriver.field(app.activity, SpiteAndMaliceGameActivity.class, "mGameServer"), GameServer.class, "mGameEngine");
	}
}
