package ai;

/**
 * One move chosen by a player and carried out by CardGame.play.
 * 
 */
public class Move {
	/**
	 * 0 -- discard pile to play pile
	 * 1 -- goal pile to play pile
	 * 2 -- hand to discard pile
	 * 3 -- hand to play pile
	 */
	public int moveType;
	/**
	 * Hand slot, for move types 2 and 3.
	 */
	public int cardIndex;
	/**
	 * Discard pile taken from, for move type 0.
	 */
	public int sourcePile;
	/**
	 * Play pile, or discard pile for move type 2, the card goes to.
	 */
	public int targetPile;
}
