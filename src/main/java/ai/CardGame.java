package ai;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * This is the main class of the card game. 
 * 
 * 
 *
 */
public class CardGame implements GameCallback {
	
	/**
	 * Hands are kept at this many slots. A played slot holds -1 rather than being removed, and
	 * loops index 0 to 4 directly.
	 */
	private static final int NUM_CARDS_IN_HAND = 5;
	private static final int NUM_DISCARD_PILES = 4;
	public static final int NUM_PLAY_PILES = 3;

	// Shared random number generator
	private static Random mRandom = new Random();
	
	/**
	 * Replaced whole by loadGameState, so piles or hands fetched from the getters before a load
	 * still point at the old state.
	 */
	private GameState mGameState = new GameState();
	private BasicPlayer mPlayers[] = new BasicPlayer[2];
	/**
	 * saveGameState returns null until startNewGame, loadGameState or resumeGame sets this.
	 */
	private boolean canSave = false; 

	/**
	 * These also serve as indices into every per-player list in GameState.
	 */
	public static final int PLAYER_1 = 0;
	public static final int PLAYER_2 = 1;
	
	/**
	 * Player types.
	 */
	public static final int PLAYER_COMPUTER = 0;
	/**
	 * Shares value 0 with PLAYER_COMPUTER, so both select BasicPlayer in setPlayers.
	 */
	public static final int PLAYER_BASIC = 0;
	public static final int PLAYER_ADVANCE = 1;

	/**
	 * Builds empty piles only: 2 goal piles, 3 play piles, 4 discard piles per player, 2 hands and
	 * a draw pile. startNewGame or loadGameState must run before any move.
	 */
	public CardGame(int player1, int player2) {
		setPlayers(player1, player2);
		
		// Initialize goal pile
		mGameState.goalPiles = new ArrayList<Stack<Integer>>(2);
		mGameState.goalPiles.add(new Stack<Integer>());
		mGameState.goalPiles.add(new Stack<Integer>());
		
		// Initialize play pile
		mGameState.playPiles = new ArrayList<Stack<Integer>>(NUM_PLAY_PILES);
		mGameState.playPiles.add(new Stack<Integer>());
		mGameState.playPiles.add(new Stack<Integer>());
		mGameState.playPiles.add(new Stack<Integer>());
		
		// Initialize discard pile
		mGameState.discardPiles = new ArrayList<ArrayList<Stack<Integer>>>(2);
		mGameState.discardPiles.add(new ArrayList<Stack<Integer>>());
		mGameState.discardPiles.add(new ArrayList<Stack<Integer>>());
		for (int i = 0; i < NUM_DISCARD_PILES; ++i) {
			mGameState.discardPiles.get(PLAYER_1).add(new Stack<Integer>());
			mGameState.discardPiles.get(PLAYER_2).add(new Stack<Integer>());
		}
		
		// Initialize hands
		mGameState.hands = new ArrayList<ArrayList<Integer>>(2);
		mGameState.hands.add(new ArrayList<Integer>(NUM_CARDS_IN_HAND));
		mGameState.hands.add(new ArrayList<Integer>(NUM_CARDS_IN_HAND));
		
		// Initialize draw pile
		mGameState.drawPile = new Stack<Integer>();
	}
	
	/**
	 * Distribute cards to goal piles, hands and draw pile.
	 * 
	 * @param cards
	 * @param gameState
	 */
	public static void distributeCards(Stack<Integer> cards, GameState gameState) {
		// Deals alternately from the top of the deck, player 1 first: goalCardCount 30 gives each
		// goal pile 15 cards. The deck needs goalCardCount + 10 cards, or pop throws
		// EmptyStackException.
		int offset = 0;
		// 1). Add cards to goal pile
		for (int i = 0; i < gameState.goalCardCount; ++i) {
			int index = offset % 2;
			Stack<Integer> goalPile = gameState.goalPiles.get(index);
			goalPile.push(cards.pop());
			++offset;
		}
		
		// 2). Add cards in hand
		offset = 0;
		// 10 covers both hands of NUM_CARDS_IN_HAND, dealt alternately so each hand gets 5.
		for (int i = 0; i < 10; ++i) {
			int index = offset % 2;
			ArrayList<Integer> hand = gameState.hands.get(index);
			hand.add(cards.pop());
			++offset;
		}		
		
		// 3). Add cards to draw pile
		while (!cards.isEmpty()) {
			gameState.drawPile.push(cards.pop());
		}
	}
	
    /**
     * @param hand
     * @return Return the biggest card in hand.
     */
    public static Integer getBiggestCard(ArrayList<Integer>hand) {
    	// Returns the card value, not its slot, or -1 when every slot is empty. Only rank counts,
    	// and ties keep the earliest slot.
    	Integer biggestCard = -1;
    	
    	for (Integer card : hand) {
    		if (card == -1) {
    			continue;    			
    		}
    		if (biggestCard == -1 || Cards.rankOf(card) > Cards.rankOf(biggestCard)) {
    			biggestCard = card;
    		}
    	}
    	
    	return biggestCard;
    }

    /**
     * @param hand
     * @return Return the biggest card in hand. Except King card.
     */
    public static Integer getBiggestCardNotKing(ArrayList<Integer>hand) {
    	// Same as getBiggestCard, but kings are skipped. Returns -1 if the hand holds only kings
    	// or nothing.
    	Integer biggestCard = -1;
    	
    	for (Integer card : hand) {
    		if (card == -1 || Cards.rankOf(card) == Cards.KING) {
    			continue;    			
    		}
    		if (biggestCard == -1 || 
    				Cards.rankOf(card) > Cards.rankOf(biggestCard)) {
    			biggestCard = card;
    		}
    	}    	
		return biggestCard;
    }
    
    public static int getEmptySlotCountInHand(ArrayList<Integer>hand) {
    	// Counts slots holding -1.
    	int count = 0;
    	for (Integer card : hand) {
    		if (card == -1) {
    			++count;
    		}
    		
    	}
    	return count;
    }
    
	/**
	 * @return Get the (Singleton) Random object.
	 */
	public static Random getRandom() {
		return mRandom;
	}	
	
	/**
	 * Check whether the given player has all the top cards in between low card and high card.
	 * 
	 * @param playerIndex
	 * @param lowerCard
	 * @param upperCard
	 * @param gameState
	 * @return TRUE if every rank above the lower card up to the upper card is available.
	 */
	public static boolean hasAllTopCardsInBetween(int playerIndex,
			int lowerCard, int upperCard, GameState gameState) {
		// Ranks only. Every rank from just above lowerCard up to upperCard must be covered by a
		// separate card among the player's five hand slots, discard tops and goal top. A king
		// stands in for a missing rank. Example: ranks 3 to 6 need 4, 5 and 6; holding 4, 6 and a
		// king passes, with the king covering 5.
		int lowCardRank = Cards.rankOf(lowerCard);
		int highCardRank = Cards.rankOf(upperCard);

		// Equal ranks leave nothing to check and end in true.
		if (lowCardRank > highCardRank) {
			return false;
		}
		
        // List containing every card's rank in player's hand, discard pile and goal pile.
		ArrayList<Integer> ranks = new ArrayList<Integer>();
		
		for (int handIndex = 0; handIndex < NUM_CARDS_IN_HAND; ++handIndex) {
			// Empty slots give rank -1, which matches no rank searched below.
			ranks.add(Cards.rankOf(gameState.hands.get(playerIndex).get(handIndex)));
		}
		
		for (int i = 0; i < NUM_DISCARD_PILES; ++i) {
			Stack<Integer> disPile = gameState.discardPiles.get(playerIndex).get(i);
			
			if (!disPile.isEmpty()) {
				ranks.add(Cards.rankOf(disPile.peek()));
			}
		}
		
		// peek throws on an empty goal pile, so call this only while the player still has goal
		// cards.
		int topGoalCard = gameState.goalPiles.get(playerIndex).peek();
		ranks.add(Cards.rankOf(topGoalCard));
			
		if (ranks.size() > 0) {
			for (int rank = lowCardRank + 1; rank <= highCardRank; ++rank) {
				boolean hasThisOne = false;
				
				// Removing the match makes each card count for one rank only.
				for (int i = ranks.size()-1; i >= 0; --i) {
					if (rank == ranks.get(i)) {
						ranks.remove(i);
						hasThisOne = true;
						break;
					}
				}
				
				if (hasThisOne == false)
				{
					// Try to find a King to use instead
					for (int i = ranks.size() - 1; i >= 0; --i) 
					{
						if (ranks.get(i) == Cards.KING) 
						{
							ranks.remove(i);
							hasThisOne = true;
							break;
						}
					}
				}

				if (hasThisOne == false)
				{
					return false;
				}
			}
	
			return true;
		}		
		
		return false;		
	}	

	/**
	 * Check the discard pile of the given playerIndex has all cards in range with in sequence.
	 * 
	 * @param playerIndex The playerId to check
	 * @param discardPileIndex The disCardPile index to check
	 * @param gameState The current game state
	 * @return TRUE if more than one card follows in sequence.
	 */
	public static boolean hasInSequenceCardsInDiscardPile(int playerIndex, int discardPileIndex, GameState gameState) {
		boolean inSeq = true;
		Stack<Integer> disCardPile = gameState.discardPiles.get(playerIndex).get(discardPileIndex);
		
		// The walk starts from the bottom card; get(0) throws on an empty pile, so the pile must
		// hold a card.
		int lastRank = Cards.rankOf(disCardPile.get(0));
		int numInSeq = 0;
		for (int i = 1; i < disCardPile.size(); ++i)
		{
			int rank = Cards.rankOf(disCardPile.get(i));
				
			if ((rank - lastRank) == 1) {
				++numInSeq;
				lastRank = rank;
			}
		}
		
		if (numInSeq > 1) {
			inSeq = true;				
		} else {
			inSeq = false;
		}				
		
		return inSeq; 
	}
	
	/**
	 * Recycles the first play pile that has reached 12 cards: it is shuffled, then placed under
	 * the draw pile. Returns whether a pile was moved.
	 */
	private boolean movePlayPileCardsToDrawPile() {
		for (int playPileIndex = 0; playPileIndex < NUM_PLAY_PILES; ++playPileIndex) {
			Stack<Integer> playPile = mGameState.playPiles.get(playPileIndex);
			// 12 cards is a finished pile. A non-king needs rank equal to the pile size, and rank
			// 12 is the king.
			if (playPile.size() == 12) {
				shuffleCards(playPile);
				while (!playPile.isEmpty()) {
					// Inserting at index 0 puts each card under the existing draw pile, so these
					// come up only after it.
					mGameState.drawPile.insertElementAt(playPile.pop(), 0);
				}
				// Each move adds one card to one pile, so at most one pile can reach 12 per call.
				return true; // Only return the first appropriate PlayPile.
			}
		}
		return false;
	}

	/**
	 * Rearrange cards in hand
	 * 
	 * @param index
	 * @param hand
	 */
	private void rearrangeHand(int index, ArrayList<Integer> hand) {
		// Empties the slot, then shifts later cards forward in order so the -1 slots gather at the
		// end. Example: [5, 8, 2, 9, -1] with index 1 becomes [5, 2, 9, -1, -1].
		Integer emptyCard = -1;

		hand.set(index, emptyCard);
		
		int i = 0; 
		
		while (i < (NUM_CARDS_IN_HAND - 1)) 
		{
			for (int j = i + 1; j < NUM_CARDS_IN_HAND; ++j) 
			{
				if (hand.get(i) == emptyCard)
				{
					Integer rearrangedCard = hand.get(j);

					if (rearrangedCard != emptyCard) 
					{
						hand.set(i, rearrangedCard);
						hand.set(j, emptyCard);
						break;
					}
				}
			}
			i++;
		}
	}

	/**
	 * Each player's id is its slot in mPlayers, so it matches PLAYER_1 or PLAYER_2.
	 */
	private void setPlayers(int player1, int player2) {
		canSave = false;
		int players[] = { player1, player2 };
		for (int i = 0, n = players.length; i < n; ++i) {
			switch (players[i]) {
			case PLAYER_COMPUTER: {
				mPlayers[i] = new BasicPlayer();
				break;
			}
			case PLAYER_ADVANCE: {
				mPlayers[i] = new ComputerPlayer();
				break;
			}
			default: 
				break;
			}
			mPlayers[i].setPlayerId(i);
		}
	}	
	
	/**
	 * Shuffle a pile of cards.
	 */
	public static void shuffleCards(Stack<Integer> pile) {	
		Collections.shuffle(pile);
	}
	
	/**
	 * Check whether it's able to move a card from discard pile to playing pile
	 * 
	 * @param playerId
	 * @param discardPileIndex
	 * @param playPileIndex
	 * @return
	 */
	public boolean canMoveCardFromDiscardToPlayingPile(int playerId, int discardPileIndex,
			int playPileIndex) {		
		Stack<Integer> disPile = mGameState.discardPiles.get(playerId).get(discardPileIndex);
		
		if (!disPile.isEmpty()) {
			Integer card = disPile.peek();
			if (card != -1 && 
					canMoveCardToPlayingPile(playerId, card, playPileIndex)) 
			{
				return true;
			}			
		}		

		return false;
	}
	
	/**
	 * Check whether it's able to move a card from goal pile to play pile
	 * 
	 * @param playerId
	 * @param playPileIndex
	 * @return
	 */
	public boolean canMoveCardFromGoalToPlayingPile(int playerId, int playPileIndex) {
		Stack<Integer> goalPile = mGameState.goalPiles.get(playerId);
		
		if (!goalPile.isEmpty()) {
			Integer card = goalPile.peek();
			if (card != -1 && 
					canMoveCardToPlayingPile(playerId, card, playPileIndex))
			{
				return true;
			}			
		}		
		
		return false;
	}	
	
    /**
     * Check wether can move one card from hand to play pile
     * @param playerId
     * @param handIndex
     * @param playPileIndex
     * @return
     */
    public boolean canMoveCardFromHandToPlayingPile(int playerId, int handIndex, int playPileIndex) {
    	ArrayList<Integer> hand = mGameState.hands.get(playerId);
    	Integer card = hand.get(handIndex);
    	
    	// An empty slot (-1) has rank -1, which is neither a king nor any pile size, so it is
    	// refused.
    	return canMoveCardToPlayingPile(playerId, card, playPileIndex);
    }

	/**
	 * @param playerId
	 * @param handIndex
	 * @return TRUE if a card can be moved to a discard pile. FALSE if otherwise.
	 */
	public boolean canMoveCardToDiscardPile(int playerId, int handIndex) {
		ArrayList<Integer> hand = mGameState.hands.get(playerId);
		Integer card = hand.get(handIndex);
		
		return canMoveCardToDiscardPile(card);
	}
	
    /**
     * @param playerId
     * @param card
     * @param playPileIndex
     * @return TRUE if a card can be moved to a playing pile. FALSE if otherwise.
     */
    public boolean canMoveCardToPlayingPile(int playerId, Integer card, int playPileIndex) {
    	// Play piles are shared by both players, so only the card and the pile decide the result.
    	return canMoveCardToPlayingPile(card, mGameState.playPiles.get(playPileIndex));
    }
	
	// Cards drawn by the latest drawCards call
	ArrayList<Integer> mDrawnCards = new ArrayList<Integer>();

	/**
	 * Fill the empty slots in the given player's hand from the draw pile.
	 * 
	 * @param playerId to whom to draw card
	 * @return the cards drawn
	 */
	public ArrayList<Integer> drawCards(int playerId) {
		// The same list is returned on every call and cleared here. Copy it if it must outlive the
		// next draw.
		mDrawnCards.clear();
		for (int i = 0; i < NUM_CARDS_IN_HAND; ++i) {
			ArrayList<Integer> hand = mGameState.hands.get(playerId);
			Integer card = hand.get(i);
			
			// Fills empty slots from index 0 while cards remain. When the draw pile runs dry, the
			// remaining slots stay -1.
			if (card == -1 && mGameState.drawPile.size() > 0) {
				card = mGameState.drawPile.pop();
				hand.set(i, card);
				
				mDrawnCards.add(card);
			}
		}		
		
		return mDrawnCards;
	}

	/**
	 * @return Get current playerId.
	 */
	public Integer getCurrentPlayer()
	{
		return mGameState.currentPlayer;
	}
	
	/**
	 * 
	 * @param player
	 * @param index
	 * @return The discard pile at the given index of the given player.
	 */
	public Stack<Integer> getDiscardPile(int player, int index) {
		return mGameState.discardPiles.get(player).get(index);
	}

	/**
	 * Get discard piles of the given player.
	 * 
	 * @param player The playerId
	 * @return
	 */
	public ArrayList<Stack<Integer>> getDiscardPiles(int player) {
		return mGameState.discardPiles.get(player);
	}	

	/**
	 * @return The current state of the draw pile.
	 */
	public Stack<Integer> getDrawPile() {
		return mGameState.drawPile;
	}
	
	/**
	 * @param playerId
	 * @return GoalPile of the given playerId.
	 */
	public Stack<Integer> getGoalPile(int playerId) {
		return mGameState.goalPiles.get(playerId);
	}
	
	/**
	 * @return List of the cards in hand. NOTE: no swapping, shuffling or ordering should be 
	 * done on this, unless you are fully aware of consequences. Index matters cause it's tied
	 * to the index count that you set at the beginning (to get the cards from their position).
	 * 
	 * return Read only list of the cards in hand.
	 */
	public List<Integer> getHand(Integer playerId) {
		// A read-only view of the live hand, so later plays and draws show through it.
		return Collections.unmodifiableList(mGameState.hands.get(playerId));
	}
	
	/**
	 * 
	 * @param index
	 * @return The play pile at the given index.
	 */
	public Stack<Integer> getPlayPile(int index) {
		return mGameState.playPiles.get(index);
	}
	
	/**
	 * @return List of play piles.
	 */
	public ArrayList<Stack<Integer>> getPlayPiles() {
		return mGameState.playPiles;
	}
	
	/**
	 * @param playerId
	 * @return Score
	 */
	public long getScore(int playerId) {
		long score = 0;
		
		if (getWinner() == playerId) {
			// The winner gets 50 plus 10 per card left in the other goal pile: 4 left gives 90.
			// Everyone else scores 0, including while no one has won.
			score = mGameState.goalPiles.get(playerId == PLAYER_1 ? PLAYER_2 : PLAYER_1).size() * 10 + 50;
		} else {
			score = 0;
		}					
		
		return score;
	}

	/**
	 * @return Winner (0 for PLAYER_1 and 1 for PLAYER_2). -1 if no one won yet.
	 */
	public int getWinner() {
		// Player 1 is checked first. 3 means the draw pile can no longer refill the current hand;
		// -1 means play goes on.
		for (int playerIndex = 0; playerIndex < 2; ++playerIndex) {
			if (mGameState.goalPiles.get(playerIndex).isEmpty()) {
				return playerIndex;
			}
		}
		
		if (isDrawPileRunOut(getCurrentPlayer())) {
			return 3; // Nobody won.
		}
	
		return -1;
	}

    /**
     * Check whether the drawing pile run out.
     * @return
     */
    public boolean isDrawPileRunOut(int playerId) {
    	int count = 0;
		for (int i = 0; i < NUM_CARDS_IN_HAND; ++i) {
			Integer card = mGameState.hands.get(playerId).get(i);
			if (card == -1) {
				++count;
			}
		}

		// Fewer draw cards than empty slots means the next refill cannot complete: 3 empty slots
		// with 2 cards left gives true.
		return mGameState.drawPile.size() < count;
    }
	
	/**
	 * Check whether the given player has no card in hand.
	 *  
	 * @param playerId
	 * @return
	 */
	public boolean isEmptyHand(int playerId) {
		boolean result = true;
		
		for (int i = 0; i < NUM_CARDS_IN_HAND; ++i) {
			Integer card = mGameState.hands.get(playerId).get(i);
			if (card != -1) {
				result = false;
				break;
			}
		}

		return result;
	}	
	
	/**
	 * @return TRUE if the game is ended by any reason. FALSE if otherwise.
	 */
	public boolean isGameEnd()
	{
		// Same checks as getWinner, so this is true exactly when getWinner is not -1.
		for (int playerIndex = 0; playerIndex < 2; ++playerIndex) {
			if (mGameState.goalPiles.get(playerIndex).isEmpty()) {
				return true;
			}
		}
		
		if (isDrawPileRunOut(getCurrentPlayer())) {
			return true;
		}	
		
		return false;
	}
	
	/**
	 * Load the game state
	 * 
	 * @param data
	 * @return
	 */
	public boolean loadGameState(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		
		try {
			// On any caught failure the previous state is kept and false is returned. Player
			// objects are not part of the state and keep their ids.
			ObjectInputStream inputStream = new ObjectInputStream(in);
			mGameState = (GameState) inputStream.readObject();
			canSave = true;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Move one card from discard pile to playing pile.
	 */
	public void moveCardFromDiscardToPlayingPile(int playerIndex, int discardIndex, int playIndex) {
		Stack<Integer> disPile = mGameState.discardPiles.get(playerIndex).get(discardIndex);
		
		boolean gotCard = false;
		if (!disPile.isEmpty()) {
			Integer card = disPile.peek();
			if (card != -1 && 
					canMoveCardToPlayingPile(playerIndex, card, playIndex)) 
			{
				mGameState.playPiles.get(playIndex).push(disPile.pop());
				gotCard = true;
			}			
		}		
		
		// Java evaluates arguments left to right, so a full play pile is recycled before the
		// callback runs. The check runs even when no card moved.
		onCardMoveFromDiscardToPlayPile(mGameState.currentPlayer, discardIndex, playIndex, movePlayPileCardsToDrawPile(), gotCard);	
	}

	/**
	 * Remove one card from goal pile and put it to the play pile.
	 */
	public void moveCardFromGoalToPlayingPile(int playerIndex, int playIndex)
	{
		Stack<Integer> goalPile = mGameState.goalPiles.get(playerIndex);
		
		boolean gotCard = false;
		if (!goalPile.isEmpty()) {
			Integer card = goalPile.peek();
			if (card != -1 && 
					canMoveCardToPlayingPile(playerIndex, card, playIndex))
			{
				mGameState.playPiles.get(playIndex).push(goalPile.pop());
				gotCard = true;
			}			
		}		
		
		// null once the goal pile is empty, that is, after the winning card.
		Integer nextGoalCard = null;
		if (goalPile.size() > 0) {
			nextGoalCard = goalPile.peek();
		}
		
		// movePlayPileCardsToDrawPile runs before isGameEnd, getWinner and the scores, which
		// therefore see the recycled draw pile.
		onCardMoveFromGoalToPlayPile(playerIndex, playIndex, movePlayPileCardsToDrawPile(), nextGoalCard, isGameEnd(), getWinner(), getScore(PLAYER_1), getScore(PLAYER_2), gotCard);		
	}	

	/**
	 * Remove one card from hand and put it to one discard pile
	 */
	public void moveCardFromHandToDiscardPile(int playerIndex, int handCardIndex, int discardPileIndex) {
		ArrayList<Integer> hand = mGameState.hands.get(playerIndex);
		Integer card = hand.get(handCardIndex);
		Stack<Integer> disPile = mGameState.discardPiles.get(playerIndex).get(discardPileIndex);
		
		boolean succ = false;
		if (card != -1 && canMoveCardToDiscardPile(card)) {
			// The card was already read into card, so compacting the slots does not lose it.
			rearrangeHand(handCardIndex, hand);
			disPile.push(card);
			succ = true;
		}
		
		// The callback gets the slot the card left, although later cards have since moved down
		// one.
		onCardMoveFromHandToDiscardPile(mGameState.currentPlayer, handCardIndex, card, discardPileIndex, succ);		
	}

    /**
     * Remove one card from hand and put it to a play pile
     */
    public void moveCardFromHandToPlayingPile(int playerIndex, int handCardIndex, int playIndex) {
    	ArrayList<Integer> hand = mGameState.hands.get(playerIndex);
    	Integer card = hand.get(handCardIndex);

    	List<Integer> drawnCard = null;
    	boolean gotCard = false;
    	if (card != -1 && canMoveCardToPlayingPile(playerIndex, card, playIndex)) {
    		rearrangeHand(handCardIndex, hand);
    		mGameState.playPiles.get(playIndex).push(card);
    		// A mid-turn refill happens only once all five slots are empty; otherwise the hand is
    		// refilled in switchPlayer.
    		if (isEmptyHand(playerIndex)) {
    			drawnCard = drawCards(playerIndex);
    		}
    		gotCard = true;
    	}
    	
    	onCardMoveFromHandToPlayPile(mGameState.currentPlayer, handCardIndex, card, playIndex, movePlayPileCardsToDrawPile(), drawnCard, gotCard);
    }
    
    /**
     * Trigger the computer to play.
     * 
     * @return the next Move object. 
     */
    public Move play() {
    	// currentPlayer must be 0 or 1, as set by startNewGame or a loaded state. The turn is not
    	// switched here; switchPlayer does that.
    	BasicPlayer computerPlayer = mPlayers[mGameState.currentPlayer];
    	Move move = computerPlayer.chooseMove(mGameState);    	

    	if (move == null) {
    		return null;
    	}
    	
    	// Type codes: 0 is discard to play, 1 is goal to play, 2 is hand to discard, 3 is hand to
    	// play. Any other type changes nothing, but the move is still returned.
    	switch (move.moveType) {
    	case 0: { // discard pile to play pile
    		moveCardFromDiscardToPlayingPile(mGameState.currentPlayer, move.sourcePile, move.targetPile);
    		break;
    	}
    	case 1: { // goal pile to play pile
    		moveCardFromGoalToPlayingPile(mGameState.currentPlayer, move.targetPile);
    		break;
    	}
    	case 3: { // hand to play pile
    		moveCardFromHandToPlayingPile(mGameState.currentPlayer, move.cardIndex, move.targetPile);
    		break;
    	}
    	case 2: { // hand to discard pile
    		moveCardFromHandToDiscardPile(mGameState.currentPlayer, move.cardIndex, move.targetPile);
    		break;
    	}
    	}
    	
    	return move;
    }

    /**
     * Resume the game from the loaded state.
     */
    public void resumeGame() {
    	canSave = true;
    	onResumeGame(mGameState.currentPlayer, getGoalPile(PLAYER_1), getGoalPile(PLAYER_2), getHand(PLAYER_1), 
    			getHand(PLAYER_2), getDrawPile(), getDiscardPiles(PLAYER_1), getDiscardPiles(PLAYER_2), getPlayPiles());
    }
    
    /**
     * @return Return the byte array of current game state.
     */
	public byte[] saveGameState() {
		if (!canSave) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try {
			// A failure returns null, the same result as when saving is not yet allowed.
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(mGameState);
			return out.toByteArray();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return null;
	}	
	
    /**
     * Start a game
     */
    public void startNewGame(int goalPileSize, int deckCount) {
		canSave = true;
		// goalPileSize is per player, and distributeCards deals the total alternately, so 15 gives
		// 30 dealt. deckCount * 52 must cover 2 * goalPileSize + 10 cards.
		mGameState.goalCardCount = goalPileSize * 2;
		// Clears in place rather than replacing the lists, so references already handed out stay
		// tied to this game.
		mGameState.goalPiles.get(PLAYER_1).clear();
		mGameState.goalPiles.get(PLAYER_2).clear();
		mGameState.drawPile.clear();
		mGameState.hands.get(PLAYER_1).clear();
		mGameState.hands.get(PLAYER_2).clear();
		
		for (int i = 0; i < NUM_DISCARD_PILES; ++i) {
			mGameState.discardPiles.get(PLAYER_1).get(i).clear();
			mGameState.discardPiles.get(PLAYER_2).get(i).clear();
		}
		
		for (int i = 0; i < NUM_PLAY_PILES; ++i) {
			mGameState.playPiles.get(i).clear();
		}
		
		Stack<Integer> cards = Cards.createDeck(deckCount);
		
		shuffleCards(cards);
		
		distributeCards(cards, mGameState);	
		
		// The higher top goal rank starts; equal ranks go to player 1.
		int firstGoalCard = mGameState.goalPiles.get(PLAYER_1).peek();
		int secondGoalCard = mGameState.goalPiles.get(PLAYER_2).peek();
		if (Cards.rankOf(secondGoalCard) > Cards.rankOf(firstGoalCard)) {
			mGameState.currentPlayer = PLAYER_2;
		} else {
			mGameState.currentPlayer = PLAYER_1;
		}
		
    	onStartNewGame(mGameState.currentPlayer, getGoalPile(PLAYER_1), getGoalPile(PLAYER_2), getHand(PLAYER_1), 
    			getHand(PLAYER_2), getDrawPile(), getDiscardPiles(PLAYER_1), getDiscardPiles(PLAYER_2), getPlayPiles());
    }	
	
	/**
	 * Switch to next player.
	 */
	public void switchPlayer()
	{
		// Any value other than PLAYER_1, including -1, switches to PLAYER_1.
		if (mGameState.currentPlayer == PLAYER_1) {
			mGameState.currentPlayer = PLAYER_2;
		} else {
			mGameState.currentPlayer = PLAYER_1;
		}
		
		int currentPlayer = mGameState.currentPlayer;			
		// Arguments run left to right: the new player draws first, so the run-out check, winner
		// and scores all see the refilled hand.
		onSwitchPlayer(currentPlayer, drawCards(currentPlayer), isDrawPileRunOut(mGameState.currentPlayer), getWinner(), getScore(PLAYER_1), getScore(PLAYER_2));
	}

	//------------------------------------------ STATIC METHODS -----------------------------------

    public static boolean canMoveCardToPlayingPile(Integer card, Stack<Integer> playPile) {
    	boolean result = false;
    	
    	// Suit is ignored. A king fits anywhere; any other card needs rank equal to the pile size.
    	// An empty pile takes an ace (rank 0), and a pile of 4 takes rank 4, the 5.
    	if (Cards.rankOf(card) == Cards.KING) {
    		result = true; 
    	} else if (playPile.size() == Cards.rankOf(card)) {
			result = true;
		}

        return result;
    }
	
	public static boolean canMoveCardToDiscardPile(int card) {
		// Only the -1 empty marker is refused; any card may go on any discard pile.
		if (card == -1) {
			return false;
		}
		
		return true;
	}
	
	//------------------------------------------ CALLBACKS ------------------------------------------------	

	@Override
	public void onCardMoveFromDiscardToPlayPile(int currentPlayer, int disPileIndex, int playPileIndex, boolean movePlayPile, boolean succ) {
	}

	/**
	 * These hooks are empty here. Each runs after the state change it reports, with succ false
	 * when the move was refused.
	 */
	@Override
	public void onCardMoveFromGoalToPlayPile(int currentPlayer, int index, boolean movePlayPile, Integer nextGoalCard, 
			boolean gameEnd, int winner, long score1, long score2, boolean succ) {
		
	}

	@Override
	public void onCardMoveFromHandToDiscardPile(int currentPlayer, int handIndex, int handCard, int disPileIndex, boolean succ) {
		
	}

	@Override
	public void onCardMoveFromHandToPlayPile(int currentPlayer, int handIndex, int handCard, int playPileIndex, boolean movePlayPile, 
			List<Integer> drawnCard, boolean succ) {
		
	}

    @Override
	public void onDrawCard(int currentPlayer, List<Integer> drawnCard) {
		
	}

	@Override
	public void onResumeGame(int currentPlayer, Stack<Integer> goalPile1,
			Stack<Integer> goalPile2, List<Integer> hand1, List<Integer> hand2,
			Stack<Integer> drawPile, ArrayList<Stack<Integer>> discardPiles1,
			ArrayList<Stack<Integer>> discardPiles2,
			ArrayList<Stack<Integer>> playPiles) {
	}

	@Override
	public void onStartNewGame(int currentPlayer, Stack<Integer> goalPile1,
			Stack<Integer> goalPile2, List<Integer> hand1, List<Integer> hand2,
			Stack<Integer> drawPile, ArrayList<Stack<Integer>> discardPiles1,
			ArrayList<Stack<Integer>> discardPiles2,
			ArrayList<Stack<Integer>> playPiles) {				
	}

	@Override
	public void onSwitchPlayer(int currentPlayer, List<Integer> drawnCard, boolean drawPileRunOut,
			int winner, long score1, long score2) {
	}
}
