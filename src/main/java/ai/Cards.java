package ai;

import java.util.Stack;

/**
 * All utility methods relate to cards
 * 
 */
public class Cards {
	public static final int NUM_CARDS_PER_DECK = 52;

	public static final int NUM_CARDS_PER_SUIT = 13;
	protected static final String[] SUITS = { "C", "D", "S", "H" };

	public static final int KING = 12;
	public static final int QUEEN = 11;
	public static final int JACK = 10;
	public static final int ACE = 0;
	
	protected static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
	
    /**
     * Create an array that contains cards which value between 0 and 51.
     * Note: 0 stands for Ace, and 12 stands for King.
     * 
     * @param deckCount number of deck.
     * @return an array that contains cards which value between 0 and 51.
     */
    public static Stack<Integer> createDeck(int deckCount) {
    	Stack<Integer> deck = new Stack<Integer>();
    	
    	// Values run 0 to 51 in order, repeated once per deck: deckCount 2 gives 104 cards with
    	// each value twice. Shuffling is left to the caller.
    	for (int i = 0; i < Cards.NUM_CARDS_PER_DECK * deckCount; ++i) {
    		deck.push(i % Cards.NUM_CARDS_PER_DECK);
    	}
    	
    	return deck;
    }
    
    /**
     * Cards pack as suit * 13 + rank: card 27 is suit 2, rank 1. makeCard is the inverse for ranks
     * 0 to 12.
     */
    public static int suitOf(int card) {
    	return card / NUM_CARDS_PER_SUIT;
    }
	
    /**
     * Java's remainder keeps the sign, so the -1 empty-slot marker gives rank -1.
     */
    public static int rankOf(int card) {
    	return card % NUM_CARDS_PER_SUIT;
    }
    
    public static int makeCard(int suit, int rank) {
    	return suit * NUM_CARDS_PER_SUIT + rank;
    }
}
