/*
 * Declares the listener a game reports to. Each kind of move, the draw, the player switch, a new
 * game and a resumed game has its own callback, and the last two receive every pile, both hands
 * and the player to move.
 */
package ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Hooks CardGame calls after each change of the game state.
 * 
 */
public interface GameCallback {
	public void onCardMoveFromDiscardToPlayPile(int currentPlayer, int disPileIndex, int playPileIndex, boolean movePlayPile, boolean succ);

	/**
	 * Besides the move's result, this carries whether the game ended, the winner and both scores,
	 * because a card taken from a goal pile can end the game.
	 */
	public void onCardMoveFromGoalToPlayPile(int currentPlayer, int index, boolean movePlayPile, Integer nextGoalCard, 
			boolean gameEnd, int winner, long score1, long score2, boolean succ);

	public void onCardMoveFromHandToDiscardPile(int currentPlayer, int handIndex, int handCard, int disPileIndex, boolean succ);

	public void onCardMoveFromHandToPlayPile(int currentPlayer, int handIndex, int handCard, int playPileIndex, boolean movePlayPile, 
			List<Integer> drawnCard, boolean succ);

	public void onDrawCard(int currentPlayer, List<Integer> drawnCard);

	public void onResumeGame(int currentPlayer, Stack<Integer> goalPile1,
			Stack<Integer> goalPile2, List<Integer> hand1, List<Integer> hand2,
			Stack<Integer> drawPile, ArrayList<Stack<Integer>> discardPiles1,
			ArrayList<Stack<Integer>> discardPiles2,
			ArrayList<Stack<Integer>> playPiles);

	public void onStartNewGame(int currentPlayer, Stack<Integer> goalPile1,
			Stack<Integer> goalPile2, List<Integer> hand1, List<Integer> hand2,
			Stack<Integer> drawPile, ArrayList<Stack<Integer>> discardPiles1,
			ArrayList<Stack<Integer>> discardPiles2,
			ArrayList<Stack<Integer>> playPiles);

	/**
	 * Reports the new current player, the cards it drew and whether the draw pile ran out, with
	 * the winner and scores for a game that ends at the switch.
	 */
	public void onSwitchPlayer(int currentPlayer, List<Integer> drawnCard, boolean drawPileRunOut,
			int winner, long score1, long score2);
}
