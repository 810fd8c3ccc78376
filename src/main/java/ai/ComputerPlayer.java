/*
 * Picks one move per call for the computer player by running a fixed list of passes over the
 * GameState and returning the first Move whose conditions hold; the state is only read, never
 * changed. Passes start with this player's goal card, then mix hand and discard-pile plays onto
 * play piles, and end with discarding a hand card. Each pass scans sources and play piles in index
 * order, so lower indices win when several moves qualify. Conditions compare card ranks with both
 * goal tops, gpr for this player and gor for the opponent. If no pass matches,
 * BasicPlayer.chooseMove decides.
 */
package ai;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

/**
 * Only chooseMove is overridden here; playerId is not declared in this class and comes from
 * BasicPlayer.
 */
public class ComputerPlayer extends BasicPlayer{
	/**
	 * Read only by the king-on-goal check, to pick one play pile at random.
	 */
	private Random random;

	public ComputerPlayer() {
		random = new Random();
	}

	// Move types: 0 = discard pile to playing pile, 1 = goal pile to playing pile,
	// 2 = hand to discard pile, 3 = hand to playing pile.
	@Override
	public Move chooseMove(final GameState gameState) {
		// Any playerId other than PLAYER_1 gets PLAYER_1 as opponent; both goal stacks are only
		// peeked, never popped.
		Stack<Integer> goalPile = gameState.goalPiles.get(playerId);
		Stack<Integer> goalPileOpponent = gameState.goalPiles.get(playerId == CardGame.PLAYER_1 ? CardGame.PLAYER_2 : CardGame.PLAYER_1);

		ArrayList<Integer> hand = gameState.hands.get(playerId);
		ArrayList<Stack<Integer>> discardPiles = gameState.discardPiles.get(playerId);
		
		// Stack.peek throws EmptyStackException on an empty stack, so both goal piles must hold a
		// card whenever this method runs.
		int gp = goalPile.peek();
		int gpr = Cards.rankOf(gp);
		int go = goalPileOpponent.peek();
		int gor = Cards.rankOf(go);

		// A king on the goal is tried against one randomly drawn play pile; if that pile refuses
		// it, the ordered scan below still tries every pile from index 0.
		if (gpr == Cards.KING) {
			int i = this.random.nextInt(CardGame.NUM_PLAY_PILES);
			Stack<Integer> playingPile = gameState.playPiles.get(i);

			if (CardGame.canMoveCardToPlayingPile(gp, playingPile)) {
				Move m = new Move();
				m.moveType = 1;
				m.targetPile = i;
				return m;
			}
		}

		// Any legal goal-card move returns before any hand or discard move is looked at.
		for (int i = 0; i < gameState.playPiles.size(); i++) {
			Stack<Integer> playingPile = gameState.playPiles.get(i);

			if (CardGame.canMoveCardToPlayingPile(gp, playingPile)) {
				Move m = new Move();
				m.moveType = 1;
				m.targetPile = i;
				return m;
			}
		}

		/**
		 * MOVES FROM HAND TO PLAYING PILE
		 */

		for (int cardIndex = 0; cardIndex < hand.size(); cardIndex++) {
			int c = hand.get(cardIndex);
			int r = Cards.rankOf(c);

			// Slots holding -1 are skipped; a king is played only when gpr - r == 1, the goal top
			// ranking exactly one above the king's rank value.
			if (c != -1 && r == Cards.KING) {
				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					if (CardGame.canMoveCardToPlayingPile(c, playingPile) &&
						gpr - r == 1) {
						Move m = new Move();
						m.moveType = 3;
						m.cardIndex = cardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int cardIndex = 0; cardIndex < hand.size(); cardIndex++) {
			int c = hand.get(cardIndex);
			int r = Cards.rankOf(c);

			// Here the king is played only when the opponent's goal top has the same rank, that
			// is, is also a king.
			if (c != -1 && r == Cards.KING) {
				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					if (CardGame.canMoveCardToPlayingPile(c, playingPile) &&
							gor == r) {
						Move m = new Move();
						m.moveType = 3;
						m.cardIndex = cardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int cardIndex = 0; cardIndex < hand.size(); cardIndex++) {
			int c = hand.get(cardIndex);
			int r = Cards.rankOf(c);

			// Non-king cards one rank below the opponent's goal top are held back: with gor 9, a
			// rank-8 card gives 9 - 8 == 1 and is skipped, while a rank-5 card gives 4 and may be
			// played.
			if (c != -1 && r != Cards.KING) {
				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					if (CardGame.canMoveCardToPlayingPile(c, playingPile) &&
							gor - r != 1) {
						Move m = new Move();
						m.moveType = 3;
						m.cardIndex = cardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		/* Move card from hand to playing pile which are in sequence to Goal Card */
		for (int cardIndex = 0; cardIndex < hand.size(); cardIndex++) {
			int c = hand.get(cardIndex);

			if (c != -1) {
				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// The test is made against this player's goal card gp; the first card and pile
					// that pass both checks are used.
					if (CardGame.canMoveCardToPlayingPile(c, playingPile) &&
						CardGame.hasAllTopCardsInBetween(playerId, c, gp, gameState)) {
						Move m = new Move();
						m.moveType = 3;
						m.cardIndex = cardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}
		
		/**
		 * MOVE FROM DISCARD PILE TO PLAYING PILE
		 */

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			// Empty discard piles are skipped before peek, which would otherwise throw.
			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();

				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// The second test depends only on discardIndex, not on the play pile i, so for
					// a given discard pile it passes or fails for every play pile alike.
					if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
						CardGame.hasInSequenceCardsInDiscardPile(playerId, discardIndex, gameState)) {
						Move m = new Move();
						m.moveType = 0;
						m.sourcePile = discardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();

				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// Same scan as above but gated by hasAllTopCardsInBetween against this
					// player's goal card gp.
					if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
						CardGame.hasAllTopCardsInBetween(playerId, c, gp, gameState)) {
						Move m = new Move();
						m.moveType = 0;
						m.sourcePile = discardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int cardIndex = 0; cardIndex < hand.size(); cardIndex++) {
			int c = hand.get(cardIndex);
			int r = Cards.rankOf(c);

			// This loop has no c != -1 test, so an empty slot relies on rankOf(-1) not being Cards.KING.
			if (r == Cards.KING) {
				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// A non-empty pile is judged by its top rank pr: with gpr 7 and pr 5, 7 - 5 ==
					// 2 lets the king go there; with gor 6 and pr 5, 6 - 5 == 1 also does.
					if (playingPile.size() > 0) {
						int pr = Cards.rankOf(playingPile.peek());

						if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
							(gpr - pr == 2 || gor - pr == 1)) {
							Move m = new Move();
							m.moveType = 3;
							m.cardIndex = cardIndex;
							m.targetPile = i;
							return m;
						}
					} else {
						// An empty play pile takes the king only when this player's goal top has
						// rank 1.
						if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
							gpr == 1) {
							Move m = new Move();
							m.moveType = 3;
							m.cardIndex = cardIndex;
							m.targetPile = i;
							return m;
						}
					}
				}
			}
		}

		for (int cardIndex = 0; cardIndex < hand.size(); cardIndex++) {
			int c = hand.get(cardIndex);
			int r = Cards.rankOf(c);

			if (r != Cards.KING && c != -1) {
				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
						CardGame.hasAllTopCardsInBetween(playerId, c, go, gameState)) {
						Move m = new Move();
						m.moveType = 3;
						m.cardIndex = cardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();

				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// Discard tops are now tested against the opponent's goal card go rather than
					// gp.
					if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
						CardGame.hasAllTopCardsInBetween(playerId, c, go, gameState)) {
						Move m = new Move();
						m.moveType = 0;
						m.sourcePile = discardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();
				int r = Cards.rankOf(c);

				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// A discard top one rank below the own goal top is played: gpr 8 with r 7
					// gives 8 - 7 == 1.
					if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
						gpr - r == 1) {
						Move m = new Move();
						m.moveType = 0;
						m.sourcePile = discardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();
				int r = Cards.rankOf(c);

				for (int i = 0; i < gameState.playPiles.size(); i++) {
					Stack<Integer> playingPile = gameState.playPiles.get(i);

					// Played when the discard top has the same rank as the opponent's goal top.
					if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
						gor == r) {
						Move m = new Move();
						m.moveType = 0;
						m.sourcePile = discardIndex;
						m.targetPile = i;
						return m;
					}
				}
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();
				int r = Cards.rankOf(c);

				if (r != Cards.KING) {
					for (int i = 0; i < gameState.playPiles.size(); i++) {
						Stack<Integer> playingPile = gameState.playPiles.get(i);

						// As with hand cards, a non-king discard top one rank below gor is held
						// back: gor 4 and r 3 give 1 and skip it.
						if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
							gor - r != 1) {
							Move m = new Move();
							m.moveType = 0;
							m.sourcePile = discardIndex;
							m.targetPile = i;
							return m;
						}
					}
				}
				
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();
				int r = Cards.rankOf(c);

				if (r == Cards.KING) {
					for (int i = 0; i < gameState.playPiles.size(); i++) {
						Stack<Integer> playingPile = gameState.playPiles.get(i);
						
						if (playingPile.size() > 0) {
							int pr = Cards.rankOf(playingPile.peek());

							if (CardGame.canMoveCardToPlayingPile(c, playingPile) && 
								(gpr - pr == 2 || gor - pr == 1)) {
								Move m = new Move();
								m.moveType = 0;
								m.sourcePile = discardIndex;
								m.targetPile = i;
								return m;
							}
						} else {
							if (CardGame.canMoveCardToPlayingPile(c, playingPile) && gpr == 1) {
								Move m = new Move();
								m.moveType = 0;
								m.sourcePile = discardIndex;
								m.targetPile = i;
								return m;
							}
						}
					}
				}
			}
		}

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();
				int r = Cards.rankOf(c);

				if (r == Cards.KING) {
					for (int i = 0; i < gameState.playPiles.size(); i++) {
						Stack<Integer> playingPile = gameState.playPiles.get(i);
						
						// Only empty play piles qualify here, and only while the opponent's goal
						// top is not rank 1.
						if (playingPile.size() == 0 && CardGame.canMoveCardToPlayingPile(c, playingPile) &&  gor != 1) {
							Move m = new Move();
							m.moveType = 0;
							m.sourcePile = discardIndex;
							m.targetPile = i;
							return m;
						}
					}
				}
			}
		}

		
		// Only compared with zero below, so it acts as a has-any flag over the kings on the
		// discard pile tops.
		int kingCount = 0;

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int c = discardPile.peek();
				int r = Cards.rankOf(c);
				if (r == Cards.KING) {
					kingCount++;
				}
			}
		}

		if (kingCount > 0) {
			for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
				Stack<Integer> discardPile = discardPiles.get(discardIndex);

				if (!discardPile.isEmpty()) {
					int c = discardPile.peek();
					int r = Cards.rankOf(c);
					if (r == Cards.KING) {
						for (int i = 0; i < gameState.playPiles.size(); i++) {
							Stack<Integer> playingPile = gameState.playPiles.get(i);

							// Last discard-to-play pass: any discard-top king goes to the first
							// play pile that accepts it, with no rank test.
							if (CardGame.canMoveCardToPlayingPile(c, playingPile)) {
								Move m = new Move();
								m.moveType = 0;
								m.sourcePile = discardIndex;
								m.targetPile = i;
								return m;
							}
						}
					}
				}
			}
		}

		/**
		 * MOVE FROM HAND TO DISCARD PILE
		 */
		Integer c = CardGame.getBiggestCardNotKing(hand);
		
		// c is unboxed for this test, so it compares by value; a result of -1 skips this first
		// discard pass.
		if (c != -1) {
			for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
				Stack<Integer> discardPile = discardPiles.get(discardIndex);
	
				if (!discardPile.isEmpty()) {
					int dpc = discardPile.peek();
					int cr = Cards.rankOf(c);
					int dpr = Cards.rankOf(dpc);

					// A hand card goes onto a discard pile whose top has the same rank or one rank
					// higher: cr 6 matches dpr 6 or dpr 7, not dpr 8.
					if ((cr == dpr || dpr - cr == 1) &&
							CardGame.canMoveCardToDiscardPile(dpc)) {
						Move m = new Move();
						m.moveType = 2;
						// indexOf compares by equals and returns the first slot holding that
						// value, so with duplicates the lowest index is used.
						m.cardIndex = hand.indexOf(c);
						m.targetPile = discardIndex;
						return m;
					}
				}
			}
		}

		// Reached even when c is -1; only CardGame.canMoveCardToDiscardPile gates these later
		// discards.
		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			// Any empty discard pile takes the card before non-empty piles are considered.
			if (discardPile.isEmpty()) {
				if (CardGame.canMoveCardToDiscardPile(c)) {
					Move m = new Move();
					m.moveType = 2;
					m.cardIndex = hand.indexOf(c);
					m.targetPile = discardIndex;
					return m;
				}
			}
		}

		// Pick the discard pile whose top card value is closest above the chosen card.
		int minDiff = -1;
		int dpi = -1;

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				int dpc = discardPile.peek();
				int dpr = Cards.rankOf(dpc);
				if (dpr != Cards.KING && c < dpc) {
					// The difference is on raw card values, not ranks: with c 20 and king-free
					// tops 25 and 22, diffs are 5 and 2, so the pile with 22 wins.
					int diff = dpc - c;
					if (minDiff == -1 || diff < minDiff) {
						dpi = discardIndex;
						minDiff = diff;
					}
				}
			}
		}

		// dpi stays -1 when no king-free top is above c, and the pass is then skipped.
		if (dpi > -1 && CardGame.canMoveCardToDiscardPile(c)) {
			Move m = new Move();
			m.moveType = 2;
			m.cardIndex = hand.indexOf(c);
			m.targetPile = dpi;
			return m;
		}

		dpi = -1;
		int count = -1;

		for (int discardIndex = 0; discardIndex < discardPiles.size(); discardIndex++) {
			Stack<Integer> discardPile = discardPiles.get(discardIndex);

			if (!discardPile.isEmpty()) {
				// Chooses the shortest non-empty discard pile; the strict > keeps the lower index
				// on ties, so sizes 3, 1, 1 give index 1.
				if (count == -1 || count > discardPile.size()) {
					count = discardPile.size();
					dpi = discardIndex;
				}
			}
		}

		// When every discard pile is empty, pile 0 is used.
		if (dpi == -1) {
			dpi = 0;
		}

		// dpi is at least 0 here, so only canMoveCardToDiscardPile(c) decides whether this discard
		// is returned.
		if (dpi > -1 && CardGame.canMoveCardToDiscardPile(c)) {
			Move m = new Move();
			m.moveType = 2;
			m.cardIndex = hand.indexOf(c);
			m.targetPile = dpi;
			return m;
		}

		// Only kings are left in hand; BasicPlayer plays one on a play pile.
		return super.chooseMove(gameState);
	}
}
