package com.zalveto.games.spiteandmalice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.GameState;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays games through the table on show: the deal, the computer's turn, the human's drags and the
 * game's end. A set table comes from a crafted saved game, which New Game offers to resume. Cards
 * are suit * 13 + rank, rank 0 the ace and 12 the king; player 0 is the computer, 1 the human.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private static final int NONE = -1;
	private static final String PLAY = "mRectPlayingPiles";
	private static final String DISCARD = "mRectPlayer2DiscardPiles";

	private AppDriver app;
	private GameTable table;
	private HybridEngine engine;

	@Test
	public void dealFillsGoalPilesAndHandsFromTheDrawPileAndTheHigherGoalCardStarts() {
		launch();
		SettingScene settings = (SettingScene) app.shown();
		int decks = option(settings, "mDeckCountOption");
		int deal = option(settings, "mCardsDealOption");
		app.tap(AppDriver.okButton(settings));
		bindTable();

		// Both hands are drawn by 5 s; the first turn comes at 5.5 s.
		app.run(5000);
		for (int player = 0; player < 2; player++) {
			assertEquals(deal, goal(player).size());
			assertEquals(engine.getGoalPile(player).peek(), goal(player).peek().getCardValue());
			assertTrue(goal(player).peek().isVisible());
			assertEquals(5, hand(player).size());
		}
		for (int slot = 0; slot < 5; slot++) {
			assertNull(hand(0).get(slot).getCardValue());
			assertAt("Player1Hand", slot, hand(0).get(slot));
			assertEquals(engine.getHand(1).get(slot), card(slot).getCardValue());
			assertTrue(card(slot).isVisible());
			assertAt("Player2Hand", slot, card(slot));
		}
		assertEquals(52 * decks - 2 * deal - 10, this.<Stack<?>>get("mDrawPile").size());

		boolean humanFirst = goal(1).peek().getCardValue() % 13 > goal(0).peek().getCardValue() % 13;
		app.run(500);
		Sprite indicator = get("mTurnIndicator");
		assertTrue(indicator.isVisible());
		assertEquals(humanFirst, indicator.getY() > SpiteAndMaliceGameActivity.CAMERA_HEIGHT / 2);
		assertEquals(humanFirst, card(0).isEnabled());
	}

	@Test
	public void computerPlaysCardAfterCardUntilItDiscardsThenTheHumanDrawsBackToFive() throws IOException {
		GameState s = set(0, 20);
		put(s.goalPiles.get(0), 10, 4);
		put(s.goalPiles.get(1), 22, 9);
		put(s.hands.get(0), 0, 1, 2, 3, 8);
		put(s.hands.get(1), 21, 23, NONE, NONE, NONE);
		resume(s);

		// Its ace to 4, then its goal 5, on play pile 0, one move at a time (the first at 0.5 s);
		// then the 9 on a discard pile.
		List<String> steps = new ArrayList<>();
		for (int t = 0; t < 300 && !card(0).isEnabled(); t++) {
			String step = play(0).size() + " played, " + discard(0, 0).size() + " discarded";
			if (steps.isEmpty() || !step.equals(steps.get(steps.size() - 1))) {
				steps.add(step);
			}
			app.run(100);
		}
		assertEquals(asList("1 played, 0 discarded", "2 played, 0 discarded", "3 played, 0 discarded",
				"4 played, 0 discarded", "5 played, 0 discarded", "5 played, 1 discarded"), steps);
		assertEquals(asList(0, 1, 2, 3, 4), values(play(0)));
		assertAt("PlayingPiles", 0, play(0).peek());
		assertEquals(asList(10), values(goal(0)));
		assertEquals(asList(8), values(discard(0, 0)));
		assertEquals(0, hand(0).size());

		for (int slot = 0; slot < 5; slot++) {
			assertEquals(engine.getHand(1).get(slot), card(slot).getCardValue());
			assertTrue(card(slot).isEnabled());
			assertAt("Player2Hand", slot, card(slot));
		}
		assertTrue(this.<Sprite>get("mTurnIndicator").getY() > SpiteAndMaliceGameActivity.CAMERA_HEIGHT / 2);
	}

	@Test
	public void humanDragsCardsOntoPilesRefusedOrMissedOnesGoBackAndADiscardEndsTheTurn() throws IOException {
		GameState s = set(1, 20);
		put(s.goalPiles.get(0), 44, 45);
		put(s.goalPiles.get(1), 23, 13);
		put(s.hands.get(0), 46, 47, 48, 49, 50);
		put(s.hands.get(1), 15, 20, 22, 24, 18);
		put(s.playPiles.get(1), 0, 1);
		put(s.playPiles.get(2), 0, 1, 2, 3, 4);
		put(s.discardPiles.get(1).get(0), 30, 31);
		resume(s);

		// An 8 on the empty play pile is refused, a 10 dropped on no pile is missed: both go back.
		dropOn(PLAY, 0, card(1));
		app.drag(card(2), 0, 0);
		app.run(1000);
		for (int slot = 1; slot <= 2; slot++) {
			assertAt("Player2Hand", slot, card(slot));
			assertTrue(card(slot).isEnabled());
		}
		assertEquals(0, play(0).size());
		assertEquals(asList(15, 20, 22, 24, 18), engine.getHand(1));

		// The goal's ace, the hand's 3 and the discard pile's 6 go on the piles that take them.
		dropOn(PLAY, 0, goal(1).peek());
		dropOn(PLAY, 1, card(0));
		dropOn(PLAY, 2, discard(1, 0).peek());
		assertEquals(asList(13), values(play(0)));
		assertEquals(asList(0, 1, 15), values(play(1)));
		assertEquals(asList(0, 1, 2, 3, 4, 31), values(play(2)));
		for (int pile = 0; pile < 3; pile++) {
			assertAt("PlayingPiles", pile, play(pile).peek());
		}
		assertEquals(asList(23), values(goal(1)));
		assertTrue(goal(1).peek().isEnabled());
		assertEquals(asList(30), values(discard(1, 0)));
		assertTrue(discard(1, 0).peek().isEnabled());
		assertEquals(asList(20, 22, 24, 18, NONE), engine.getHand(1));
		for (int slot = 0; slot < 4; slot++) {
			assertEquals(engine.getHand(1).get(slot), card(slot).getCardValue());
			assertAt("Player2Hand", slot, card(slot));
		}

		// The queen on a discard pile ends the turn, and the computer's follows.
		CardSprite queen = card(2);
		dropOn(DISCARD, 1, queen);
		assertSame(queen, discard(1, 1).peek());
		assertAt("Player2DiscardPiles", 1, queen);
		assertFalse(card(0).isEnabled());
		app.run(3000);
		assertTrue(this.<Sprite>get("mTurnIndicator").getY() < SpiteAndMaliceGameActivity.CAMERA_HEIGHT / 2);
	}

	@Test
	public void kingShowsAsItsCardFullPileGoesUnderTheDrawPileAndAnEmptiedHandDrawsFive() throws IOException {
		GameState s = set(1, 20);
		put(s.goalPiles.get(0), 44, 45);
		put(s.goalPiles.get(1), 20, 21);
		put(s.hands.get(0), 46, 47, 48, 49, 50);
		put(s.hands.get(1), 38, 24, NONE, NONE, NONE);
		put(s.playPiles.get(0), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		put(s.playPiles.get(1), 13, 14, 15);
		put(s.playPiles.get(2), 26, 38, 28);
		resume(s);
		// A saved king shows as the card for its own place in its pile.
		assertEquals(asList(26, 27, 28), values(play(2)));

		// The king of spades on A, 2, 3 shows as the 4 of spades.
		CardSprite king = card(0);
		dropOn(PLAY, 1, king);
		assertFalse(king.isVisible());
		assertEquals(asList(13, 14, 15, 29), values(play(1)));
		assertTrue(play(1).peek().isVisible());
		assertAt("PlayingPiles", 1, play(1).peek());

		// The queen makes pile 0 twelve cards, which go face down under the draw pile, and the
		// emptied hand draws five.
		dropOn(PLAY, 0, card(0));
		app.run(3000);
		assertEquals(0, play(0).size());
		Stack<CardSprite> drawPile = get("mDrawPile");
		assertEquals(20 + 12 - 5, drawPile.size());
		for (int i = 0; i < 12; i++) {
			assertNull(drawPile.get(i).getCardValue());
			assertTrue(drawPile.get(i).isVisible());
			assertAt("DrawPile", 0, drawPile.get(i));
		}
		for (int slot = 0; slot < 5; slot++) {
			assertEquals(engine.getHand(1).get(slot), card(slot).getCardValue());
			assertTrue(card(slot).isEnabled());
			assertAt("Player2Hand", slot, card(slot));
		}
	}

	@Test
	public void anEmptiedHandDrawsWhatIsLeftOfTheDrawPile() throws IOException {
		GameState s = set(1, 3);
		put(s.goalPiles.get(0), 44, 45);
		put(s.goalPiles.get(1), 20, 21);
		put(s.hands.get(0), 46, 47, 48, 49, 50);
		put(s.hands.get(1), 38, NONE, NONE, NONE, NONE);
		resume(s);

		dropOn(PLAY, 0, card(0));
		app.run(3000);
		for (int slot = 0; slot < 3; slot++) {
			assertEquals(engine.getHand(1).get(slot), card(slot).getCardValue());
			assertTrue(card(slot).isEnabled());
		}
		assertNull(card(3));
	}

	@Test
	public void emptiedGoalPileWinsAndTheScoreBoardsNewGameDealsAgain() throws IOException {
		GameState s = set(1, 20);
		put(s.goalPiles.get(0), 40, 41, 42, 43, 44, 45, 46);
		put(s.goalPiles.get(1), 16);
		put(s.hands.get(0), 47, 48, 49, 50, 51);
		put(s.hands.get(1), 5, 6, 7, 8, 9);
		put(s.playPiles.get(0), 0, 1, 2);
		resume(s);
		long[] before = stats();

		// The last goal card, a 4, on A, 2, 3: 50 points and 10 for each of the computer's seven.
		dropOn(PLAY, 0, goal(1).peek());
		assertEnded("You won", before, 50 + 7 * 10);

		app.tap(this.<Button>get("mNewGameButton"));
		app.run(5000);
		assertFalse(this.<Sprite>get("mFrame").isVisible());
		for (int player = 0; player < 2; player++) {
			assertEquals(GameStats.CardsDeal, goal(player).size());
			assertEquals(5, hand(player).size());
		}
		assertEquals(52 * GameStats.DeckCount - 2 * GameStats.CardsDeal - 10, this.<Stack<?>>get("mDrawPile").size());
	}

	@Test
	public void drawPileThatCannotRefillTheNextHandEndsInADraw() throws IOException {
		GameState s = set(1, 2);
		put(s.goalPiles.get(0), 40, 41);
		put(s.goalPiles.get(1), 20, 21);
		put(s.hands.get(0), 47, NONE, NONE, NONE, NONE);
		put(s.hands.get(1), 5, 6, 7, 8, 9);
		resume(s);
		long[] before = stats();

		dropOn(DISCARD, 0, card(0));
		assertEnded("Draw", before, 0);
	}

	@Test
	public void computerEmptyingItsGoalPileLoses() throws IOException {
		GameState s = set(0, 20);
		put(s.goalPiles.get(0), 3);
		put(s.goalPiles.get(1), 20, 21);
		put(s.hands.get(0), 47, 48, 49, 50, 51);
		put(s.hands.get(1), 5, 6, 7, 8, 9);
		put(s.playPiles.get(0), 0, 1, 2);
		long[] before = stats();
		resume(s);

		assertEnded("You lost", before, 0);
	}

	/** Launches the app and taps New Game on the menu. */
	private void launch() {
		app = new AppDriver();
		app.newGame();
	}

	private void bindTable() {
		table = app.table();
		engine = (HybridEngine) AppDriver.field(AppDriver.field(app.activity, SpiteAndMaliceGameActivity.class, "mGameServer"),
				GameServer.class, "mGameEngine");
	}

	private static int option(SettingScene settings, String name) {
		return Integer.parseInt(((Text) AppDriver.field(settings, SettingScene.class, name)).getText().toString().trim());
	}

	/** An empty table: whose turn it is and a draw pile of the given size. */
	private static GameState set(int player, int drawCount) {
		GameState s = new GameState();
		s.currentPlayer = player;
		s.goalPiles = new ArrayList<>();
		s.hands = new ArrayList<>();
		s.discardPiles = new ArrayList<>();
		for (int p = 0; p < 2; p++) {
			s.goalPiles.add(new Stack<Integer>());
			s.hands.add(new ArrayList<Integer>());
			s.discardPiles.add(new ArrayList<Stack<Integer>>());
			for (int i = 0; i < 4; i++) {
				s.discardPiles.get(p).add(new Stack<Integer>());
			}
		}
		s.playPiles = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			s.playPiles.add(new Stack<Integer>());
		}
		s.drawPile = new Stack<>();
		for (int i = 0; i < drawCount; i++) {
			s.drawPile.push(i * 5 % 52);
		}
		return s;
	}

	private static void put(List<Integer> pile, Integer... cards) {
		pile.addAll(asList(cards));
	}

	/** Saves the table as the app saves a game, launches the app and resumes it from New Game. */
	private void resume(GameState state) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication().openFileOutput("game_state", 0))) {
			out.writeObject(state);
		}
		launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(1000);
		bindTable();
	}

	/** Drags the card to the middle of a pile's drop area and lets it settle. */
	private void dropOn(String areas, int pile, CardSprite card) {
		RectF area = this.<RectF[]>get(areas)[pile];
		app.drag(card, area.centerX() - card.getWidth() / 2, area.centerY() - card.getHeight() / 2);
		app.run(1000);
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) {
		return (T) AppDriver.field(table, GameTable.class, name);
	}

	private Stack<CardSprite> goal(int player) {
		return this.<List<Stack<CardSprite>>>get("mGoalPiles").get(player);
	}

	private Stack<CardSprite> play(int pile) {
		return this.<List<Stack<CardSprite>>>get("mPlayingPiles").get(pile);
	}

	private Stack<CardSprite> discard(int player, int pile) {
		return this.<List<List<Stack<CardSprite>>>>get("mDiscardPiles").get(player).get(pile);
	}

	private List<CardSprite> hand(int player) {
		return this.<List<List<CardSprite>>>get("mHands").get(player);
	}

	/** The human's card in a hand slot. */
	private CardSprite card(int slot) {
		return this.<Map<Integer, CardSprite>>get("mPlayer2HandToCardMap").get(slot);
	}

	private static List<Integer> values(List<CardSprite> pile) {
		List<Integer> values = new ArrayList<>();
		for (CardSprite card : pile) {
			values.add(card.getCardValue());
		}
		return values;
	}

	/** The card rests at the named spot of the table (mPosX..., mPosY...), give or take a pile's depth. */
	private void assertAt(String spot, int index, CardSprite card) {
		Object x = get("mPosX" + spot);
		Object y = get("mPosY" + spot);
		assertEquals(x instanceof int[] ? ((int[]) x)[index] : (Integer) x, card.getX(), 4);
		assertEquals(y instanceof int[] ? ((int[]) y)[index] : (Integer) y, card.getY(), 4);
	}

	/** Games won, games played and the highest score, as the stats would load them now. */
	private static long[] stats() {
		return saved(GameStats.NumberofGamesWon, GameStats.NumberofGamesPlayed, GameStats.HighestScore);
	}

	/** The stats saved in the preferences named after the package, else the given ones. */
	private static long[] saved(long won, long played, long highest) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getPackageName(), 0);
		return new long[] { prefs.getLong("NumberofGamesWon", won), prefs.getLong("NumberofGamesPlayed", played),
				prefs.getLong("HighestScore", highest) };
	}

	/**
	 * The score board shows the result, the time, its bonus (a win's only: 3000 less 10 a second),
	 * the score, the highest score and the games won; the stats saved count the game.
	 */
	private void assertEnded(String result, long[] before, long points) {
		app.run(1500);
		assertTrue(this.<Sprite>get("mFrame").isVisible());
		List<String> texts = AppDriver.texts(this.<Sprite>get("mFrame"));
		Map<String, String> board = new LinkedHashMap<>();
		for (int i = 1; i <= 5; i++) {
			board.put(texts.get(i), texts.get(i + 5));
		}
		assertEquals(result, texts.get(0));
		assertEquals(asList("Time bonus:", "Time:", "Score:", "Highest score:", "Games won:"), new ArrayList<>(board.keySet()));

		boolean won = result.equals("You won");
		String[] time = board.get("Time:").split(":");
		long seconds = Long.parseLong(time[0]) * 60 + Long.parseLong(time[1]);
		long bonus = Long.parseLong(board.get("Time bonus:"));
		assertTrue(won ? bonus <= 3000 - 10 * seconds && bonus >= 3000 - 10 * (seconds + 1) : bonus == 0);
		long score = points + bonus;
		assertEquals(Long.toString(score), board.get("Score:"));

		long[] after = { before[0] + (won ? 1 : 0), before[1] + 1, Math.max(before[2], score) };
		assertArrayEquals(after, saved(NONE, NONE, NONE));
		assertEquals(Long.toString(after[2]), board.get("Highest score:"));
		assertEquals(after[0] + " out of " + after[1], board.get("Games won:"));
	}
}
