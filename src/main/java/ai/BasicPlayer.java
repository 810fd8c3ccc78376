package ai;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Decide the best next move
 * 
 *
 */
public class BasicPlayer {
	
	/**
	 * -1 until setPlayerId runs; chooseMove indexes the per-player lists with it.
	 */
	protected int playerId = -1;
	
	public BasicPlayer() {
	}


	public void setPlayerId(int id) {
		this.playerId = id;
	}
	
	/**
	 * Tries the steps below in order and returns the first move found, or null when none applies.
	 * Reads only this player's piles, so setPlayerId must have run first. An empty goal pile makes
	 * peek throw.
	 */
	public Move chooseMove(GameState gameState) {
		final Stack<Integer> goalPile = gameState.goalPiles.get(playerId);
		final ArrayList<Integer> hand = gameState.hands.get(playerId);
		final ArrayList<Stack<Integer>> disPiles = gameState.discardPiles.get(playerId);
		
		final int goalCard = goalPile.peek();
		
		// 1. Move card from goal pile to empty pile or the goal card can be placed on a play pile
		for (int playPileIndex = 0; playPileIndex < gameState.playPiles.size(); ++playPileIndex) {
			Stack<Integer> playPile = gameState.playPiles.get(playPileIndex);
			if (CardGame.canMoveCardToPlayingPile(goalCard, playPile)) {
				Move move = new Move();
				move.moveType = 1; // goal pile to play pile
				move.targetPile = playPileIndex;
				return move;
			}
		}

		// 2. If there is card in hand that can be placed on a play pile
		for (int handIndex = 0; handIndex < hand.size(); ++handIndex) {
			int handCard = hand.get(handIndex);
			
			// -1 marks an empty hand slot.
			if (handCard == -1) {
				continue;
			}
			
			for (int playPileIndex = 0; playPileIndex < gameState.playPiles.size(); ++playPileIndex) {
				Stack<Integer> playPile = gameState.playPiles.get(playPileIndex);
				if (CardGame.canMoveCardToPlayingPile(handCard, playPile)) {
					Move move = new Move();
					move.moveType = 3; // hand to play pile
					move.cardIndex = handIndex;
					move.targetPile = playPileIndex;
					return move;
				}
			}
		}
		
		// 3. If top card of the discard pile can be matched to existing card in play pile.
		for (int disPileIndex = 0; disPileIndex < disPiles.size(); ++disPileIndex) {
			Stack<Integer> disPile = disPiles.get(disPileIndex);
			if (disPile.isEmpty()) {
				continue;
			}
			int topCard = disPile.peek();
			
			for (int playPileIndex = 0; playPileIndex < gameState.playPiles.size(); ++playPileIndex) {
				Stack<Integer> playPile = gameState.playPiles.get(playPileIndex);
				if (CardGame.canMoveCardToPlayingPile(topCard, playPile)) {
					Move move = new Move();
					move.moveType = 0; // discard pile to play pile
					move.sourcePile = disPileIndex;
					move.targetPile = playPileIndex;
					return move;
				}
			}
		}
		
		// 4. Move the biggest card in hand to a discard pile whose top card has the same or the next rank.
		Integer biggestCardInHand = CardGame.getBiggestCard(hand);
		// With an empty hand the card is -1, which canMoveCardToDiscardPile refuses, so every
		// later step falls through and null is returned.
		if (biggestCardInHand != -1) {
			for (int i = 0; i < disPiles.size(); ++i) {
				Stack<Integer> disPile = disPiles.get(i);
				if (disPile.isEmpty()) {
					continue;
				}
			
				int topCard = disPile.peek();
				// Only ranks are compared, whatever the suits: a hand rank 7 fits on a top card of
				// rank 7 or rank 8.
				int cardRank = Cards.rankOf(biggestCardInHand), topRank = Cards.rankOf(topCard);
				
				if (cardRank == topRank || topRank - cardRank == 1) {
					if (CardGame.canMoveCardToDiscardPile(biggestCardInHand)) {
						Move move = new Move();
						move.moveType = 2; // hand to discard pile
						// indexOf gives the first slot holding an equal value, so with several
						// decks a duplicate in a later slot is never the one picked.
						move.cardIndex = hand.indexOf(biggestCardInHand);
						move.targetPile = i;
						return move;
					}
				}
			}
		}
		
		// We start to really discard cards to discard piles.
		
		// 5. Move the biggest hand card to empty discard pile.
		for (int disPileIndex = 0; disPileIndex < disPiles.size(); ++disPileIndex) {
			Stack<Integer> disPile = disPiles.get(disPileIndex);
			if (disPile.isEmpty() && CardGame.canMoveCardToDiscardPile(biggestCardInHand)) {
				Move move = new Move();
				move.moveType = 2; // hand to discard pile
				move.cardIndex = hand.indexOf(biggestCardInHand);
				move.targetPile = disPileIndex;
				return move;
			}
		}

		// 6. Find the pile which can accept the least card values.
		int minGapPileIndex = -1;
		int minGap = -1;
		for (int disPileIndex = 0; disPileIndex < disPiles.size(); ++disPileIndex) {
			Stack<Integer> disPile = disPiles.get(disPileIndex);
			if (disPile.isEmpty()) {
				continue;
			}
			int topCard = disPile.peek();
			// Compares whole card values, so suit weighs in: card 5 under top card 20 gives a gap
			// of 15.
			if (biggestCardInHand < topCard) {
				int gap = topCard - biggestCardInHand;
				if (minGap == -1 || gap < minGap) {
					minGap = gap;
					minGapPileIndex = disPileIndex;
				}
			}
		}
		
		if (minGapPileIndex > -1) {
			if (CardGame.canMoveCardToDiscardPile(biggestCardInHand)) {
				Move move = new Move();
				move.moveType = 2; // hand to discard pile
				move.cardIndex = hand.indexOf(biggestCardInHand);
				move.targetPile = minGapPileIndex;
				return move;
			}
		}
		
		// 7. Get the smallest discard pile
		int smallDiscardPileIndex = -1;
		int smallDiscardPileSize = -1;
		for (int i = 0; i < disPiles.size(); ++i) {
			Stack<Integer> disPile = disPiles.get(i);
			if (disPile.isEmpty()) {
				continue;
			}
			// The strict comparison keeps the lowest index among equally small piles.
			if (smallDiscardPileSize == -1 || (smallDiscardPileSize > disPile.size())) {
				smallDiscardPileSize = disPile.size();
				smallDiscardPileIndex = i;
			}
		}
		// Falls back to pile 0 when every discard pile is empty.
		int pileIndex = 0;
		if (smallDiscardPileIndex != -1) {
			pileIndex = smallDiscardPileIndex;
		}
		if (pileIndex > -1) {
			if (CardGame.canMoveCardToDiscardPile(biggestCardInHand)) {
				Move move = new Move();
				move.moveType = 2; // hand to discard pile
				move.cardIndex = hand.indexOf(biggestCardInHand);
				move.targetPile = pileIndex;	
				return move;
			}
		}
		
		return null;
	}
	
}
