package ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Store the current state of the game.
 * 
 *
 */
public class GameState implements Serializable {
	
	/**
	 * 0 -- player 1
	 * 1 -- player 2
	 */
	public ArrayList<Stack<Integer>> goalPiles;
	/**
	 * There are three play piles.
	 * 0 -- play pile 1
	 * 1 -- play pile 2
	 * 2 -- play pile 3
	 */
	public ArrayList<Stack<Integer>> playPiles;
	
	/**
	 * 0 -- player 1
	 * 1 -- player 2
	 */
	public ArrayList<ArrayList<Stack<Integer>>> discardPiles;
	/**
	 * Represent the hand for each player.
	 * 0 -- player 1
	 * 1 -- player 2
	 */
	public ArrayList<ArrayList<Integer>> hands;
	/**
	 * Cards are drawn from the top. A finished play pile is inserted at the bottom, behind the
	 * cards already waiting.
	 */
	public Stack<Integer> drawPile;
	
	/**
	 * How many cards in a goal pile.
	 */
	public int goalCardCount = 30;
	
	/**
	 * Index of the player whose turn it is.
	 */
	public int currentPlayer = -1;

}
