/*
 * One test walks the settings end to end. It puts the static GameStats at known defaults, opens
 * the settings through New Game with no save, and taps each option through a cycle that stops one
 * step past its start. OK is then checked against the statics, the shared preferences, the table's
 * speed factor, the card texture and the dealt table. Last, the activity is destroyed, the statics
 * are reset as in a new process, and a second launch must show the saved choices.
 */
package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Stack;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * New Game with nothing to resume opens the settings; taps cycle each option, and OK saves them,
 * applies the speed and the deck art, and deals a game of the chosen size; the next launch shows
 * the saved choices.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void optionsCycleAndOkStartsThatGame() {
		// Known starting values fix the first texts shown, which are the starting points of the
		// cycles below: "Spite and Malice", " 2 ", " 10 " and "Normal".
		GameStats.Deck = 0;
		GameStats.DeckCount = 2;
		GameStats.CardsDeal = 10;
		GameStats.Speed = 0.8f;
		GameTable.setSpeed(GameTable.SPEED_NORMAL);
		AppDriver app = new AppDriver();
		app.newGame();
		SettingScene settings = (SettingScene) app.shown();

		Text deck = option(settings, "mDeckOption");
		Text decks = option(settings, "mDeckCountOption");
		Text deal = option(settings, "mCardsDealOption");
		Text speed = option(settings, "mSpeedOption");
		// A tap beside an option changes nothing.
		app.tapAt(AppDriver.centre(deck)[0] - 60, AppDriver.centre(deck)[1]);
		assertEquals("Spite and Malice", deck.getText().toString());
		// Each sequence wraps back to its start and ends one step later, so OK saves a changed
		// value for every option: Classic, 3 decks, 15 cards and Fast.
		assertCycles(app, deck, "Classic", "Royal", "Spite and Malice", "Classic");
		assertCycles(app, decks, " 3 ", " 2 ", " 3 ");
		assertCycles(app, deal, " 15 ", " 20 ", " 10 ", " 15 ");
		assertCycles(app, speed, "Fast", "Slow", "Normal", "Fast");

		app.tap(AppDriver.okButton(settings));

		assertEquals(1, GameStats.Deck);
		assertEquals(3, GameStats.DeckCount);
		assertEquals(15, GameStats.CardsDeal);
		// Fast is stored as 0.5, and the table's speed factor becomes SPEED_FAST.
		assertEquals(0.5f, GameStats.Speed, 0);
		SharedPreferences prefs = app.activity.getSharedPreferences(app.activity.getPackageName(), 0);
		assertEquals(1, prefs.getInt("Deck", -1));
		assertEquals(3, prefs.getInt("DeckCount", -1));
		assertEquals(15, prefs.getInt("CardsDeal", -1));
		assertEquals(0.5f, prefs.getFloat("Speed", -1), 0);
		assertEquals(GameTable.SPEED_FAST, GameTable.SPEED_FACTOR, 0);
		// The card loader's texture atlas holds a single source, the classic drawable, so the deck
		// choice reached the card art.
		Object loader = AppDriver.field(AppDriver.field(app.activity, SpiteAndMaliceGameActivity.class, "mResourceManager"),
				ResourceManager.class, "mCardResourceLoader");
		Object atlas = AppDriver.field(loader, CardResourceLoader.class, "mTexture");
		List<?> sources = (List<?>) AppDriver.field(atlas, atlas.getClass(), "mSources");
		assertEquals(1, sources.size());
		assertEquals(R.drawable.classic, AppDriver.field(sources.get(0), sources.get(0).getClass(), "mDrawableResourceID"));

		// Both hands are dealt 3 s after the start; the first turn begins at 5.5 s.
		app.run(4000);
		GameTable table = app.table();
		assertSame(table.getScene(), app.shown());
		Object engine = AppDriver.field(AppDriver.field(app.activity, SpiteAndMaliceGameActivity.class, "mGameServer"), GameServer.class, "mGameEngine");
		int drawn = ((Stack<?>) AppDriver.field(table, GameTable.class, "mDrawPile")).size();
		for (int player = 0; player < 2; player++) {
			assertEquals(15, table.getGoalPileCardCount(player));
			assertEquals(15, ((HybridEngine) engine).getGoalPile(player).size());
			assertEquals(5, table.getHandCardCount(player));
		}
		// Three decks are 156 cards: 30 goal cards, 10 hand cards and 116 in the draw pile, so the
		// deal loses and duplicates none.
		assertEquals(3 * 52, 2 * 15 + 2 * 5 + drawn);

		// The next launch, in a new process with the static defaults, shows the saved choices.
		app.controller.pause().stop().destroy();
		// The statics are reset so that the options shown next can only come from the saved
		// preferences.
		GameStats.Deck = 0;
		GameStats.DeckCount = 2;
		GameStats.CardsDeal = 10;
		GameStats.Speed = 0.8f;
		app = new AppDriver();
		app.newGame();
		// The stopped game leaves a save, so New Game asks to resume first; its negative button
		// opens the settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.run(100);
		settings = (SettingScene) app.shown();
		assertEquals("Classic", option(settings, "mDeckOption").getText().toString());
		assertEquals(" 3 ", option(settings, "mDeckCountOption").getText().toString());
		assertEquals(" 15 ", option(settings, "mCardsDealOption").getText().toString());
		assertEquals("Fast", option(settings, "mSpeedOption").getText().toString());
	}

	private static Text option(SettingScene settings, String name) {
		return (Text) AppDriver.field(settings, SettingScene.class, name);
	}

	/**
	 * Taps the option once per expected text and checks the text after each tap, in order.
	 */
	private static void assertCycles(AppDriver app, Text option, String... texts) {
		for (String text : texts) {
			app.tap(option);
			assertEquals(text, option.getText().toString());
		}
	}
}
