package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ai.Cards;

import com.zalveto.games.spiteandmalice.multiplayer.MessageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.junit.Before;
import org.junit.Test;

/**
 * A host and a client engine wired back to back: each one's broadcast is the other's received
 * message. The host's player 0 is the client, and the client sees itself as player 1.
 */
public class HybridEngineTest {

	private HybridEngine host;
	private HybridEngine client;
	private Object[] started;
	private Object[] moved;
	private Object[] ended;

	@Before
	public void wireHostAndClient() {
		host = new HybridEngine() {
			@Override
			public void onBroadcastMessage(byte[] message) {
				client.onReceiveMessage(message);
			}
		};
		client = new HybridEngine() {
			@Override
			public void onBroadcastMessage(byte[] message) {
				host.onReceiveMessage(message);
			}

			@Override
			public void onStartNewGame(int startingPlayer, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile, List<Integer> player1Hand, List<Integer> player2Hand, Stack<Integer> drawPile, ArrayList<Stack<Integer>> player1DiscardPiles, ArrayList<Stack<Integer>> player2DiscardPiles, ArrayList<Stack<Integer>> playPiles) {
				started = new Object[] { startingPlayer, player1GoalPile, player2GoalPile, player1Hand, player2Hand };
			}

			@Override
			public void onCardMoveFromGoalToPlayPile(int playerNumber, int playPile, boolean isPlayPileFull, Integer goalPileCard, boolean isGameEnded, int winner, long player1Score, long player2Score, boolean canMove) {
				moved = new Object[] { playerNumber, playPile, isPlayPileFull, goalPileCard, isGameEnded, winner, player1Score, player2Score, canMove };
			}

			@Override
			public void onGameEnd(int winner, long playerScore, long gameDuration) {
				ended = new Object[] { winner, playerScore, gameDuration };
			}
		};
		host.setMode(HybridEngine.MODE.MULTIPLAYER_HOST);
		client.setMode(HybridEngine.MODE.MULTIPLAYER_CLIENT);
	}

	@Test
	public void hostDealClientMoveAndGameEndReachClientInItsOwnView() {

		// One goal card each; deal until the client's is a king, which fits any play pile and
		// gives the client (host player 0) the first turn.
		int deals = 0;
		do {
			host.startNewGame(1, 1);
		} while (Cards.rankOf(host.getGoalPile(0).peek()) != Cards.KING && ++deals < 1000);
		assertArrayEquals(new Object[] { 1, host.getGoalPile(1), host.getGoalPile(0), host.getHand(1), host.getHand(0) }, started);

		// The client plays its king from its goal pile, naming itself player 1; the host applies
		// it to its player 0, who wins with 50 + 10 per card left in the host's goal pile.
		client.moveCardFromGoalToPlayingPile(1, 0);
		assertTrue(host.getGoalPile(0).isEmpty());
		assertEquals(1, host.getGoalPile(1).size());
		assertArrayEquals(new Object[] { 1, 0, false, null, true, 1, 0L, 60L, true }, moved);

		host.setGameEnd(5000L);
		assertArrayEquals(new Object[] { 1, 60L, 5000L }, ended);
	}

	@Test
	public void drawReachesClientAsNoOneWon() {
		// One deck: 21 goal cards each and two hands of five leave no draw pile, so a discard
		// leaves a hand that cannot be refilled, whoever's turn it is.
		host.startNewGame(21, 1);
		host.moveCardFromHandToDiscardPile(0, 0, 0);
		host.moveCardFromHandToDiscardPile(1, 0, 0);
		host.setGameEnd(5000L);
		assertArrayEquals(new Object[] { 3, 0L, 5000L }, ended);
	}

	@Test
	public void messageOfAClassNoMessageCarriesIsRefused() {
		assertNull(MessageHelper.deserialiseMessage(MessageHelper.serializeMessage((byte) -128, new java.util.Date())));
	}
}
