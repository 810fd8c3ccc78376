/*
 * Tests the card game model directly: whole games between computer players, the play-pile rule,
 * the deal, refilling hands, clearing full play piles, both ways a game ends, the helper checks
 * the players rely on, saving and loading, and which moves the players pick. Most tests build a
 * GameState by hand, serialize it and load it into a fresh CardGame, so each one starts from an
 * exact table.
 */
package ai;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Test;

/**
 * Cards are given as ranks of the first suit: 0 is the ace, 12 the king.
 */
public class CardGameTest {

	private static final int KING = Cards.KING;

	/**
	 * Empty piles, five empty hand slots each, player 1 to move.
	 */
	private static GameState emptyState() {
		GameState s = new GameState();
		s.goalPiles = new ArrayList<Stack<Integer>>(Arrays.asList(new Stack<Integer>(), new Stack<Integer>()));
		s.playPiles = new ArrayList<Stack<Integer>>(Arrays.asList(new Stack<Integer>(), new Stack<Integer>(), new Stack<Integer>()));
		s.discardPiles = new ArrayList<ArrayList<Stack<Integer>>>();
		s.hands = new ArrayList<ArrayList<Integer>>();
		for (int p = 0; p < 2; ++p) {
			s.discardPiles.add(new ArrayList<Stack<Integer>>(Arrays.asList(new Stack<Integer>(), new Stack<Integer>(), new Stack<Integer>(), new Stack<Integer>())));
			// -1 marks an empty hand slot, and assertLegal leaves such slots out of its card
			// count.
			s.hands.add(new ArrayList<Integer>(Arrays.asList(-1, -1, -1, -1, -1)));
		}
		s.drawPile = new Stack<Integer>();
		s.currentPlayer = CardGame.PLAYER_1;
		return s;
	}

	/**
	 * Takes the same byte-array path as saveGameState output, so the hand-built state is read as a
	 * saved game; both players get the given type.
	 */
	private static CardGame load(GameState s, int playerType) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(s);
		CardGame game = new CardGame(playerType, playerType);
		assertTrue(game.loadGameState(out.toByteArray()));
		return game;
	}

	/**
	 * Cards are pushed in argument order, so the last one ends up on top.
	 */
	private static void push(Stack<Integer> pile, int... cards) {
		for (int card : cards) {
			pile.push(card);
		}
	}

	/**
	 * Only the leading slots change and the rest keep what they held, which the last test relies
	 * on when it reuses a state.
	 */
	private static void setHand(GameState s, int player, int... cards) {
		for (int i = 0; i < cards.length; ++i) {
			s.hands.get(player).set(i, cards[i]);
		}
	}

	/**
	 * Checks two invariants after each move. Every play pile stays under 12 cards and holds rank i
	 * at height i unless the card is a king. The cards in the draw pile, play piles, goal piles,
	 * discard piles and hands add up to cardCount, so no move loses or duplicates a card.
	 */
	private static void assertLegal(CardGame game, int cardCount) {
		int count = game.getDrawPile().size();
		for (Stack<Integer> playPile : game.getPlayPiles()) {
			// A pile that reaches 12 cards leaves the table, as fullPlayPileGoesUnderTheDrawPile
			// shows, so 12 or more here means the pile stayed.
			assertTrue(playPile.size() < 12);
			for (int i = 0; i < playPile.size(); ++i) {
				int rank = Cards.rankOf(playPile.get(i));
				assertTrue("rank " + rank + " at " + i, rank == i || rank == KING);
			}
			count += playPile.size();
		}
		for (int p = 0; p < 2; ++p) {
			count += game.getGoalPile(p).size();
			for (Stack<Integer> discardPile : game.getDiscardPiles(p)) {
				count += discardPile.size();
			}
			for (int card : game.getHand(p)) {
				count += card == -1 ? 0 : 1;
			}
		}
		assertEquals(cardCount, count);
	}

	/**
	 * Driven as the app drives it: play() until a discard ends the turn, then switchPlayer().
	 * Several games each, as a stall shows in only some deals.
	 */
	@Test
	public void computerPlayersFinishWholeGames() {
		for (int playerType : new int[] { CardGame.PLAYER_BASIC, CardGame.PLAYER_ADVANCE }) {
			for (int n = 0; n < 10; ++n) {
				CardGame game = new CardGame(playerType, playerType);
				// 15 goal cards each from two decks: 104 cards, the count passed to assertLegal,
				// with 104 - 30 - 10 = 64 left to draw.
				game.startNewGame(15, 2);
				for (int moves = 0; game.getWinner() == -1; ++moves) {
					// Bounds the game so that a stall fails the test instead of hanging it.
					assertTrue("game stuck", moves < 2000);
					Move move = game.play();
					assertNotNull("no move for player type " + playerType, move);
					assertLegal(game, 104);
					// Move type 2 is a discard, which ends a turn, and only then is switchPlayer
					// called.
					if (move.moveType == 2) {
						game.switchPlayer();
					}
				}
			}
		}
	}

	@Test
	public void playPileAcceptsAceOnEmptyRankEqualToSizeAndKingAnywhere() {
		Stack<Integer> pile = new Stack<Integer>();
		// An empty pile takes an ace of any suit or a king, but not a 2 (rank 1). After A, 2, 3
		// the pile takes rank 3 of any suit or a king, but not rank 2 or 4.
		assertTrue(CardGame.canMoveCardToPlayingPile(Cards.makeCard(2, 0), pile));
		assertFalse(CardGame.canMoveCardToPlayingPile(1, pile));
		assertTrue(CardGame.canMoveCardToPlayingPile(KING, pile));
		push(pile, 0, 1, 2);
		assertTrue(CardGame.canMoveCardToPlayingPile(Cards.makeCard(3, 3), pile));
		assertFalse(CardGame.canMoveCardToPlayingPile(2, pile));
		assertFalse(CardGame.canMoveCardToPlayingPile(4, pile));
		assertTrue(CardGame.canMoveCardToPlayingPile(Cards.makeCard(1, KING), pile));
	}

	/**
	 * Dealt again and again, so that either player gets the higher goal card.
	 */
	@Test
	public void dealFillsGoalPilesHandsAndDrawPileAndHigherGoalRankStarts() {
		CardGame game = new CardGame(CardGame.PLAYER_BASIC, CardGame.PLAYER_BASIC);
		for (int n = 0; n < 20; ++n) {
			game.startNewGame(20, 3);
			for (int p = 0; p < 2; ++p) {
				assertEquals(20, game.getGoalPile(p).size());
				assertEquals(5, game.getHand(p).size());
				assertFalse(game.getHand(p).contains(-1));
			}
			// Three decks less 20 goal cards and 5 hand cards for each player: 156 - 50 = 106.
			assertEquals(3 * 52 - 50, game.getDrawPile().size());
			int rank1 = Cards.rankOf(game.getGoalPile(0).peek()), rank2 = Cards.rankOf(game.getGoalPile(1).peek());
			// Player 2 starts only when its top goal rank is strictly higher, so a tie goes to
			// player 1.
			assertEquals(rank2 > rank1 ? CardGame.PLAYER_2 : CardGame.PLAYER_1, (int) game.getCurrentPlayer());
		}
	}

	@Test
	public void handsAreDrawnBackToFive() throws Exception {
		GameState s = emptyState();
		push(s.goalPiles.get(0), 9);
		push(s.goalPiles.get(1), 9);
		// Nine draw cards with 28 on top. Five go to player 0's emptied hand and three to player
		// 1's empty slots, leaving only 20. The 9s on the goal piles keep the game going.
		push(s.drawPile, 20, 21, 22, 23, 24, 25, 26, 27, 28);
		setHand(s, 0, 0);
		setHand(s, 1, 5, 6);
		CardGame game = load(s, CardGame.PLAYER_BASIC);
		// Playing the last card of a hand draws five at once, from the top of the draw pile.
		game.moveCardFromHandToPlayingPile(0, 0, 0);
		assertEquals(Arrays.asList(28, 27, 26, 25, 24), game.getHand(0));
		// At the switch the new player fills its empty slots.
		game.switchPlayer();
		assertEquals(Arrays.asList(5, 6, 23, 22, 21), game.getHand(1));
		assertEquals(Arrays.asList(20), game.getDrawPile());
	}

	@Test
	public void fullPlayPileGoesUnderTheDrawPile() throws Exception {
		GameState s = emptyState();
		// The 5 under the queen keeps goal pile 0 from emptying, so the move does not end the
		// game.
		push(s.goalPiles.get(0), 5, Cards.QUEEN);
		push(s.goalPiles.get(1), 9);
		// Ranks 0 to 10 make 11 cards, and the queen from the goal makes 12, which clears the
		// pile.
		push(s.playPiles.get(1), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		push(s.drawPile, 40, 41);
		CardGame game = load(s, CardGame.PLAYER_BASIC);
		game.moveCardFromGoalToPlayingPile(0, 1);
		assertTrue(game.getPlayPile(1).isEmpty());
		// The 12 cards go under the two draw cards: 14 in all, with 40 and 41 still on top at
		// indices 12 and 13.
		assertEquals(14, game.getDrawPile().size());
		assertEquals(Arrays.asList(40, 41), game.getDrawPile().subList(12, 14));
	}

	@Test
	public void emptiedGoalPileWinsAndScores() throws Exception {
		GameState s = emptyState();
		push(s.goalPiles.get(0), 2);
		push(s.goalPiles.get(1), 9, 9, 9, 9);
		push(s.playPiles.get(2), 0, 1);
		push(s.drawPile, 40);
		CardGame game = load(s, CardGame.PLAYER_BASIC);
		// Player 0's only goal card, rank 2, goes on ranks 0 and 1. Player 0 wins with 90 points
		// while the opponent holds four goal cards, and the loser scores 0.
		game.moveCardFromGoalToPlayingPile(0, 2);
		assertEquals(0, game.getWinner());
		assertEquals(90, game.getScore(0));
		assertEquals(0, game.getScore(1));
	}

	@Test
	public void gameEndsWhenTheDrawPileRunsOut() throws Exception {
		GameState s = emptyState();
		push(s.goalPiles.get(0), 9);
		push(s.goalPiles.get(1), 9);
		push(s.drawPile, 40, 41);
		setHand(s, 0, 1, 2, 3, 4, 5);
		// Two draw cards fill a hand of two empty slots, but not one of three.
		setHand(s, 1, 1, 2, 3);
		CardGame game = load(s, CardGame.PLAYER_BASIC);
		// Each load serializes s, so this switch leaves s as it was and the state can be reused
		// below.
		game.switchPlayer();
		assertEquals(-1, game.getWinner());
		// With slot 2 emptied too, player 1 has three empty slots but only two draw cards, so the
		// switch ends the game with winner code 3.
		s.hands.get(1).set(2, -1);
		game = load(s, CardGame.PLAYER_BASIC);
		game.switchPlayer();
		assertEquals(3, game.getWinner());
	}

	@Test
	public void kingStandsInForAMissingRank() {
		GameState s = emptyState();
		push(s.goalPiles.get(0), 6);
		setHand(s, 0, 4, 8);
		// From rank 3 up, the hand gives 4 and the goal gives 6, so only 5 is missing, and one
		// king fills the gap. From rank 2 up, both 3 and 5 are missing, and one king cannot cover
		// both.
		assertFalse(CardGame.hasAllTopCardsInBetween(0, 3, 6, s));
		push(s.discardPiles.get(0).get(2), KING);
		assertTrue(CardGame.hasAllTopCardsInBetween(0, 3, 6, s));
		assertFalse(CardGame.hasAllTopCardsInBetween(0, 2, 6, s));
	}

	@Test
	public void discardPileRisingFromItsBottomIsInSequence() {
		GameState s = emptyState();
		push(s.discardPiles.get(0).get(1), 3, 4, 5);
		// A run rising from the bottom, 3, 4, 5, counts, but the two-card 3, 4 on pile 2 does not.
		assertTrue(CardGame.hasInSequenceCardsInDiscardPile(0, 1, s));
		push(s.discardPiles.get(0).get(2), 3, 4);
		assertFalse(CardGame.hasInSequenceCardsInDiscardPile(0, 2, s));
	}

	@Test
	public void saveAndLoadRoundTrip() {
		CardGame game = new CardGame(CardGame.PLAYER_ADVANCE, CardGame.PLAYER_ADVANCE);
		game.startNewGame(15, 2);
		// Loops until a discard, relying on play returning a move every time, as the first test
		// checks.
		while (game.play().moveType != 2) {
		}
		game.switchPlayer();
		// Basic players load the advanced players' save, since only the table state carries over;
		// the piles are then compared one by one.
		CardGame loaded = new CardGame(CardGame.PLAYER_BASIC, CardGame.PLAYER_BASIC);
		assertTrue(loaded.loadGameState(game.saveGameState()));
		assertEquals(game.getCurrentPlayer(), loaded.getCurrentPlayer());
		assertEquals(game.getDrawPile(), loaded.getDrawPile());
		assertEquals(game.getPlayPiles(), loaded.getPlayPiles());
		for (int p = 0; p < 2; ++p) {
			assertEquals(game.getGoalPile(p), loaded.getGoalPile(p));
			assertEquals(game.getHand(p), loaded.getHand(p));
			assertEquals(game.getDiscardPiles(p), loaded.getDiscardPiles(p));
		}
	}

	@Test
	public void playersChooseGoalCardFirstPlayAHandOfKingsAndDiscardTheBiggest() throws Exception {
		for (int playerType : new int[] { CardGame.PLAYER_BASIC, CardGame.PLAYER_ADVANCE }) {
			GameState s = emptyState();
			push(s.goalPiles.get(0), 7, 2);
			push(s.goalPiles.get(1), 9);
			push(s.playPiles.get(1), 0, 1);
			push(s.discardPiles.get(0).get(3), 0);
			setHand(s, 0, 0, KING, 1);
			CardGame game = load(s, playerType);
			// Goal rank 2 fits on pile 1's ranks 0 and 1, and both player types take it before the
			// ace in hand or on the discard pile.
			assertEquals(1, game.play().moveType);
			assertEquals(Arrays.asList(0, 1, 2), game.getPlayPile(1));
			// A hand of kings only: one goes on a play pile, as no other move is left.
			s = emptyState();
			push(s.goalPiles.get(0), 7);
			push(s.goalPiles.get(1), 9);
			setHand(s, 0, KING, Cards.makeCard(1, KING));
			game = load(s, playerType);
			Move move = game.play();
			assertEquals(3, move.moveType);
			// The king in slot 0 is played and the hand closes up, leaving the other suit's king
			// in slot 0.
			assertEquals(Arrays.asList(Cards.makeCard(1, KING)), game.getHand(0).subList(0, 1));
			assertEquals(1, game.getPlayPile(move.targetPile).size());
			// Nothing to play: the biggest card is discarded.
			setHand(s, 0, 1, 9, 3, -1);
			game = load(s, playerType);
			move = game.play();
			assertEquals(2, move.moveType);
			assertEquals(Arrays.asList(9), game.getDiscardPile(0, move.targetPile));
			// The 9 leaves slot 1 and the cards after it shift left, so the empty slots gather at
			// the end.
			assertEquals(Arrays.asList(1, 3, -1, -1, -1), game.getHand(0));
		}
	}
}
