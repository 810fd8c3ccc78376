package com.zalveto.games.spiteandmalice;

import android.content.Context;
import android.graphics.RectF;

import ai.Cards;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class GameTable extends Entity {
	/* constants */
	public static final int NUM_OF_DISCARD_PILES = 4;
	public static final int NUM_OF_PLAYING_PILES = 3;
	/**
	 * Five hand slots, one more than the discard piles.
	 */
	public static final int NUM_OF_PLAYING_CARDS = NUM_OF_DISCARD_PILES + 1; 

	public static final int PLAYER_COMP = 0;
	public static final int PLAYER_HUMAN = 1;
	/**
	 * Above the z of any card in a pile, so a held card is drawn on top.
	 */
	private static final int PLAYER_Z_INDEX_SELECTED = 999;
	
	private static final float SCALE_DOWN_FACTOR = 1.0f;
	private static final float SCALE_UP_FACTOR = 1.2f;
	
	/* speed factors applied to the durations of game actions */
	public static final float SPEED_SLOW = 1.2f;
	public static final float SPEED_NORMAL = 0.8f;
	public static final float SPEED_FAST = 0.5f;
	
	/**
	 * This is shared by every table; setSpeed rescales all durations from it.
	 */
	public static float SPEED_FACTOR = SPEED_NORMAL;
	
	/* duration (seconds) of performing certain game action */
	private static float DROPCARD_DURATION = 0.2f;
	private static float RETURN_TO_PILE_DURATION = 0.2f;
	private static float FLIP_AND_MOVE_BETWEEN_PILE_DURATION = 0.2f;
	private static float MOVE_BETWEEN_PILE_DURATION = 0.3f;
	private static float MOVE_FROM_GOAL_TO_PLAY_DURATION = 0.33f;
	private static float DRAW_CARD_DURATION = 0.33f;
	private static float REARRANGE_CARD_DURATION = 0.15f;
	
	private static int SHIFT_POSITION_DOWN_SMALL_FACTOR = 2;
	private static int SHIFT_POSITION_DOWN_LARGE_FACTOR = 13;
	
	/* Factor of displacement distance to the card thickness factor for its play pile */
	public static float PLAY_PILE_THICKNESS_FACTOR = 0.3f;
	
	private static final float SNAP_STOCK_AREA_FACTOR = 0.6f;
	
	/* The context of this card table */
	private Context mContext;
	
	/* The resource manager to use */
	private ResourceManager mResourceManager;
	
	/* scene resources to use */
	private SceneResource mSceneResource;
	
	/* the scene that this table affect */
	private Scene mScene;
	
	/* goal piles of both players */
	private ArrayList<Stack<CardSprite>> mGoalPiles;

	/* Portion of card positions */
	private int mPosXPlayer1GoalPile;
	private int mPosYPlayer1GoalPile;
	private int mPosXPlayer1DiscardPiles[] = new int[NUM_OF_DISCARD_PILES];
	private int mPosYPlayer1DiscardPiles[] = new int[NUM_OF_DISCARD_PILES];
	
	private int mPosXPlayer2GoalPile;
	private int mPosYPlayer2GoalPile;
	private int mPosXPlayer2DiscardPiles[] = new int[NUM_OF_DISCARD_PILES];
	private int mPosYPlayer2DiscardPiles[] = new int[NUM_OF_DISCARD_PILES];
	
	private int mPosXPlayer1Hand[] = new int[NUM_OF_PLAYING_CARDS];
	private int mPosYPlayer1Hand[] = new int[NUM_OF_PLAYING_CARDS];
	private int mPosXPlayer2Hand[] = new int[NUM_OF_PLAYING_CARDS];
	private int mPosYPlayer2Hand[] = new int[NUM_OF_PLAYING_CARDS];
	
	private int mPosXPlayingPiles[] = new int[NUM_OF_PLAYING_PILES];
	private int mPosYPlayingPiles[] = new int[NUM_OF_PLAYING_PILES];
	private int mPosXDrawPile;
	private int mPosYDrawPile;
	
	/* centre play area */
	private ArrayList<Stack<CardSprite>> mPlayingPiles;
	
	/* discard piles belonging to the player*/
	private ArrayList<ArrayList<Stack<CardSprite>>> mDiscardPiles;
	
	/* hands belonging to the player*/
	private ArrayList<ArrayList<CardSprite>> mHands;
		
	/* Score board plane holds the score board frame */
	private Entity mScoreBoardPlane;
	
	/* Placeholder plane is used to contain placeholders. Similar to a table cloth
	 * the place where all cards lay on
	 */
	private Entity mPlaceholderPlane;
	
	/* Card plane is used to group all cards (except animation) together so as
	 * to sort them by Z-axis
	 */
	private Entity mCardPlane;
	
	/* Animation plane is used to contain animation entities so as
	 * to display animation above all cards
	 */
	private Entity mMovementPlane;
	
	/* stock pile which is where cards are drawn from */
	private Stack<CardSprite> mDrawPile;
	
	/* Frame for score board */
	private Sprite mFrame;
	
	/* Indicating the ownership of turn */
	private Sprite mTurnIndicator;
	
	/* Drop areas of piles */
	private RectF mRectPlayingPiles[] = new RectF[NUM_OF_PLAYING_PILES];
	private RectF mRectPlayer2DiscardPiles[] = new RectF[NUM_OF_DISCARD_PILES];
	
	/*
	 * Text labels
	 */
	private Text mTextWinOrLose = null;
	private Text mTextCardLeftPlayer1 = null;
	private Text mTextCardLeftPlayer2 = null;
	private Text mTextLabelDuration = null;
	private Text mTextLabelScore = null;
	private Text mTextLabelHighestScore = null;
	private Text mTextLabelGamesWon = null;
	private Text mTextValueDuration = null;
	private Text mTextValueScore = null;
	private Text mTextValueHighestScore = null;
	private Text mTextValueGamesWon = null;
	private Text mTextLabelTimeBonus;
	private Text mTextValueTimeBonus;
	
	/* button */
	private Button mNewGameButton = null;
	
	/* randomiser */
	private Random mRandom = new Random();
	
	/* hashmap to record concrete card objects */
	private HashMap<Integer, CardSprite> mPlayer1HandToCardMap = new HashMap<Integer, CardSprite>();
	private HashMap<Integer, CardSprite> mPlayer2HandToCardMap = new HashMap<Integer, CardSprite>();
	private HashMap<CardSprite, Integer> mPlayer2CardToPileMap = new HashMap<CardSprite, Integer>();
	
	/* for storing current game mode*/
	private HybridEngine.MODE mMode = HybridEngine.MODE.SOLO;
	
	/*
	 * Sorts the cards by Z-index
	 */
	private Runnable mSortCardsRunnable = new Runnable() {
        @Override
        public void run() {
    		mCardPlane.sortChildren();
        }
	};	
	
	/*
	 * map to hold all face up cards so as to facilitate reuse
	 */
	private HashMap<Integer, ArrayList<CardSprite>> mFaceUpMap =
			new HashMap<Integer, ArrayList<CardSprite>>(Cards.NUM_CARDS_PER_DECK);
	private HashSet<CardSprite> mFaceUpCards = new HashSet<CardSprite>();
	
	/*
	 * list to hold all face down cards so as to facilitate reuse
	 */
	private HashSet<CardSprite> mFaceDownUsed = new HashSet<CardSprite>();
	private LinkedList<CardSprite> mFaceDownFree = new LinkedList<CardSprite>();
	private LinkedList<CardSprite> mFaceDownRecycleBin = new LinkedList<CardSprite>();
	
	/*
	 * Set up piles, score board and planes, and attach the table to the scene
	 */
	public GameTable(Scene pScene, ResourceManager resourceManager,
			int screenWidth, int screenHeight, Context context, SceneResource sceneResource) {
		mContext = context;
		mScene = pScene;
		
		mSceneResource = sceneResource;
		
		mResourceManager = resourceManager;
		
		/* goal piles of both players */
		mGoalPiles = new ArrayList<Stack<CardSprite>>(2);
		mGoalPiles.add(new Stack<CardSprite>());
		mGoalPiles.add(new Stack<CardSprite>());
		
		/* playing piles */
		mPlayingPiles = new ArrayList<Stack<CardSprite>>(NUM_OF_PLAYING_PILES);
		mPlayingPiles.add(new Stack<CardSprite>());
		mPlayingPiles.add(new Stack<CardSprite>());
		mPlayingPiles.add(new Stack<CardSprite>());
	
		/* discard piles of both players */
		mDiscardPiles = new ArrayList<ArrayList<Stack<CardSprite>>>(2);
		mDiscardPiles.add(new ArrayList<Stack<CardSprite>> ());
		mDiscardPiles.add(new ArrayList<Stack<CardSprite>> ());
		
		for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			mDiscardPiles.get(PLAYER_COMP).add(new Stack<CardSprite>());
			mDiscardPiles.get(PLAYER_HUMAN).add(new Stack<CardSprite>());
		}
		
		/* hands belonging to the two players */
		mHands = new ArrayList<ArrayList<CardSprite>>(2);
		mHands.add(new ArrayList<CardSprite>(NUM_OF_PLAYING_CARDS));
		mHands.add(new ArrayList<CardSprite>(NUM_OF_PLAYING_CARDS));
		
		/* face down draw pile */
		mDrawPile = new Stack<CardSprite> ();

		/* calculate the positions of all the cards */
		calculateLayout(screenWidth, screenHeight, (int)mSceneResource.TextureRegionBack.getWidth(), 
				(int)mSceneResource.TextureRegionBack.getHeight());
		
		/* Set up all the entities */
		/* Main frame */
		mFrame = new Sprite(0.0f, 0.0f, mSceneResource.TextureRegionFrame, mResourceManager.getVertexBufferObjectManager());
		// The frame covers the camera and stays hidden until showScoreBoard.
		mFrame.setWidth(SpiteAndMaliceGameActivity.CAMERA_WIDTH);
		mFrame.setHeight(SpiteAndMaliceGameActivity.CAMERA_HEIGHT);
		mFrame.setVisible(false);		
		
		/* Turn indicator */
		mTurnIndicator = new Sprite(0.0f, 0.0f, mSceneResource.mTextureTurnIndicator, mResourceManager.getVertexBufferObjectManager());
		mTurnIndicator.setWidth(50.0f);
		mTurnIndicator.setHeight(50.0f);
		mTurnIndicator.setVisible(false);
		
		/* Text label */
		mTextWinOrLose = new Text(0.0f, 0.0f, mSceneResource.WinOrLoseFont, "XXXXXXXXXXXXX", mResourceManager.getVertexBufferObjectManager());
		mTextCardLeftPlayer1 = new Text(0.0f, 0.0f, mSceneResource.CardLeftFont, "00", mResourceManager.getVertexBufferObjectManager());
		mTextCardLeftPlayer2 = new Text(0.0f, 0.0f, mSceneResource.CardLeftFont, "00", mResourceManager.getVertexBufferObjectManager());
		mTextLabelDuration = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardLabelFont,
				mContext.getText(R.string.time) + ":", mResourceManager.getVertexBufferObjectManager());
		mTextLabelTimeBonus = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardLabelFont,
				mContext.getText(R.string.time_bonus) + ":", mResourceManager.getVertexBufferObjectManager());
		mTextLabelScore = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardLabelFont,
				mContext.getText(R.string.score) + ":", mResourceManager.getVertexBufferObjectManager());
		mTextLabelHighestScore = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardLabelFont,
				mContext.getText(R.string.highest_score) + ":", mResourceManager.getVertexBufferObjectManager());
		mTextLabelGamesWon = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardLabelFont, 
				mContext.getText(R.string.games_won) + ":", mResourceManager.getVertexBufferObjectManager());
		mTextValueDuration = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardFont, "000000000000", mResourceManager.getVertexBufferObjectManager());
		mTextValueTimeBonus = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardFont, "000000000000", mResourceManager.getVertexBufferObjectManager());
		mTextValueScore = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardFont, "00000000", mResourceManager.getVertexBufferObjectManager());
		mTextValueHighestScore = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardFont, "00000000", mResourceManager.getVertexBufferObjectManager());
		mTextValueGamesWon = new Text(0.0f, 0.0f, mSceneResource.ScoreBoardFont, "00000000/00000000", mResourceManager.getVertexBufferObjectManager());
		
		/* Button */
		mNewGameButton = new Button(0.0f, 0.0f, mSceneResource.NewGameButtonTextureRegion, mResourceManager, mFrame, mScene) {
			@Override
			public void onClick(ButtonSprite pSprite, float pPositionX, float
					pPositionY) {
				onNewGameButtonClicked();
			}
		};
		
		float left_x = SpiteAndMaliceGameActivity.CAMERA_WIDTH*0.1f;
		float right_x = SpiteAndMaliceGameActivity.CAMERA_WIDTH*0.3f;
		
		mTextWinOrLose.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.1f);
		
		mTextLabelDuration.setX(left_x);
		mTextLabelDuration.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.25f);
		mTextValueDuration.setX(right_x);
		mTextValueDuration.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.25f);
		
		mTextLabelTimeBonus.setX(left_x);
		mTextLabelTimeBonus.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.35f);
		mTextValueTimeBonus.setX(right_x);
		mTextValueTimeBonus.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.35f);
		
		mTextLabelScore.setX(left_x);
		mTextLabelScore.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.45f);
		mTextValueScore.setX(right_x);
		mTextValueScore.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.45f);
		
		mTextLabelHighestScore.setX(left_x);
		mTextLabelHighestScore.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.55f);
		mTextValueHighestScore.setX(right_x);
		mTextValueHighestScore.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.55f);
		
		mTextLabelGamesWon.setX(left_x);
		mTextLabelGamesWon.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.65f);
		mTextValueGamesWon.setX(right_x);
		mTextValueGamesWon.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.65f);

		mNewGameButton.setY(SpiteAndMaliceGameActivity.CAMERA_HEIGHT*0.75f);
		
		mFrame.attachChild(mTextWinOrLose);
		mFrame.attachChild(mTextLabelTimeBonus);
		mFrame.attachChild(mTextLabelDuration);
		mFrame.attachChild(mTextLabelScore);
		mFrame.attachChild(mTextLabelHighestScore);
		mFrame.attachChild(mTextLabelGamesWon);
		
		mFrame.attachChild(mTextValueTimeBonus);
		mFrame.attachChild(mTextValueDuration);
		mFrame.attachChild(mTextValueScore);
		mFrame.attachChild(mTextValueHighestScore);
		mFrame.attachChild(mTextValueGamesWon);		
		
		mScoreBoardPlane = new Entity();
		mScoreBoardPlane.attachChild(mFrame);
	
		/* This is the topmost plane which provides a reference
		 * for all other related planes to sort by
		 */
		pScene.attachChild(this);
		
		mPlaceholderPlane = new Entity();
		this.attachChild(mPlaceholderPlane);

		mCardPlane = new Entity();
		mCardPlane.attachChild(mTurnIndicator);
		this.attachChild(mCardPlane);
		
		mMovementPlane = new Entity();
		this.attachChild(mMovementPlane);
		
		this.attachChild(mScoreBoardPlane);
		
		// Placeholders and counts need the planes and the computed positions, so they come last.
		layOutPlaceholders(pScene);
		
		setCardCount();
	}

	/*
	 * Add depth to player positions. Performed right before a card position is to be changed. 
	 */
	private int addDepthToCardPosition(int position, int depth) {
		// Each card of depth adds a quarter pixel, truncated: depth 3 adds 0 and depth 8 adds 2.
		return addDepthToCardPosition(position, depth, 0.25f);
	}

	private int addDepthToCardPosition(int position, int depth,
			float addFactor) {
		return position + (int)(depth*addFactor);
	}

	/*
	 * calculate the positions of cards and save them into the position arrays
	 */
	private void calculateLayout(int screenWidth, int screenHeight, int width, int height) {
		
		// With a card 100 px wide, the discard piles start at x 3, 106, 209 and 312, and the goal
		// and draw piles at 415.
		int discardPileFirstCardPadY = (int) (height*1.2f);
		
		/* discard piles belonging to OPPONENT */
		for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			mPosXPlayer1DiscardPiles[i] = 3 + (3+width)*i;
			mPosYPlayer1DiscardPiles[i] = discardPileFirstCardPadY;
		}
		
		/* goal pile for OPPONENT */
		mPosXPlayer1GoalPile = 3 + (3+width)*NUM_OF_DISCARD_PILES;
		mPosYPlayer1GoalPile = (int) (height*0.7f);
		
		/* draw pile */
		mPosXDrawPile = mPosXPlayer1GoalPile;
		mPosYDrawPile = (int) (screenHeight*0.5f - height*0.7f);
		
		/* centre play area */
		/* three main piles */
		for(int i = 0; i < NUM_OF_PLAYING_PILES; i++) {
			// With width 100 the play piles sit at x 36, 148 and 260.
			mPosXPlayingPiles[i] = 3 + width/3 + (12 + width)*i;
			mPosYPlayingPiles[i] = mPosYDrawPile;
			// A drop counts only when the card's whole rectangle lies inside this area, because
			// RectF.contains with four sides tests full containment. The area therefore extends
			// half a card width to the left, 0.6 width to the right and 0.6 height above and below
			// the pile.
			mRectPlayingPiles[i] = new RectF(mPosXPlayingPiles[i] - width*0.5f, mPosYPlayingPiles[i] - height*0.6f,
					mPosXPlayingPiles[i] + width*1.6f, mPosYPlayingPiles[i] + height*1.6f);
		}

		/* discard piles belonging to HUMAN */
		for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			mPosXPlayer2DiscardPiles[i] = 3 + i*(3+width);
			mPosYPlayer2DiscardPiles[i] = screenHeight - (int)(height*2.6f);
			mRectPlayer2DiscardPiles[i] = new RectF(mPosXPlayer2DiscardPiles[i] - width*0.5f,
					mPosYPlayer2DiscardPiles[i] - height*0.6f, mPosXPlayer2DiscardPiles[i] + width*1.6f,
					mPosYPlayer2DiscardPiles[i] + height*1.6f);
		}
		
		/* hand areas of both players */
		for (int i = 0; i < NUM_OF_PLAYING_CARDS; i++) {
			// Hand cards overlap, 0.67 of a width apart; the computer's hand starts 0.2 height
			// above the screen top.
			mPosXPlayer1Hand[i] = (int) (width/3 + i*0.67f*width);
			mPosYPlayer1Hand[i] = - (int)(height*0.2f);
			mPosXPlayer2Hand[i] = mPosXPlayer1Hand[i];
			mPosYPlayer2Hand[i] = screenHeight - (int)(height*1.2f);
		}
		
		mPosXPlayer2GoalPile = mPosXPlayer1GoalPile;
		// The human's goal pile sits 0.9 card height above the hand row.
		mPosYPlayer2GoalPile = (int) (mPosYPlayer2Hand[0] - height*0.9f);
	}
	
	private void centerEntityHorizontally(Entity entity) {
		entity.setX((SpiteAndMaliceGameActivity.CAMERA_WIDTH - ((IAreaShape)entity).
				getWidth())/2.0f);
	}
	
	/**
	 * Minutes are not padded and seconds always have two digits: 125000 ms gives "2:05".
	 */
	private String convertToTime(long timeInMilliSeconds) {
		long seconds = timeInMilliSeconds/1000;
		long minutes = seconds/60;
		seconds = seconds % 60;
		
		String minutesStr = Long.toString(minutes);
		String secondsStr = Long.toString(seconds);
		
		if (seconds < 10) {
			secondsStr = "0" + secondsStr;
		}
		
		return minutesStr + ":" + secondsStr;
	}
	
	/*
	 * create a new card with face up
	 */
	private CardSprite createNewCard(Scene pScene, int id, ArrayList<CardSprite> cards) {
		CardSprite sprite = new CardSprite(0.0f, 0.0f, mSceneResource.CardTextureRegionMap.get(id),
				null, true, mResourceManager.getVertexBufferObjectManager()) {
			
			/*
			 * So as to rearrange all blank spaces in the hand cards so that
			 * card sprite can be used reliably as a indicator for playing cards
			 * in the hand
			 */
			private void rearrangeHand() {

				for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
					if(mPlayer1HandToCardMap.get(i) == null) {
						for(int j = i+1; j < NUM_OF_PLAYING_CARDS; j++) {
							CardSprite card = mPlayer1HandToCardMap.get(j);
							if(card != null) {
								mPlayer1HandToCardMap.put(j, null);
								mPlayer1HandToCardMap.put(i, card);
								card.setToPileType(CardSprite.PileType.NA);
								card.moveTo(REARRANGE_CARD_DURATION,
										mPosXPlayer1Hand[i],
										mPosYPlayer1Hand[i], i,
										i, 0);
								break;
							}
						}
					}
					
					if(mPlayer2HandToCardMap.get(i) == null) {
						for(int j = i+1; j < NUM_OF_PLAYING_CARDS; j++) {
							CardSprite card = mPlayer2HandToCardMap.get(j);
							if(card != null) {
								mPlayer2HandToCardMap.put(j, null);
								mPlayer2HandToCardMap.put(i, card);
								card.setToPileType(CardSprite.PileType.NA);
								card.moveTo(REARRANGE_CARD_DURATION,
										mPosXPlayer2Hand[i],
										mPosYPlayer2Hand[i], i,
										i, 0);
								break;
							}
						}
					}
				}
			}
			
			@Override
			public void onCardMoved(PileType pileType) {
				// At the end of a move the card gets its target z back and normal scale, and the
				// goal counts are refreshed.
				setZIndex(getMoveEndZIndex());
				setScale(SCALE_DOWN_FACTOR);
				setCardCount();
				// Rearranging moves are tagged PileType.NA, so when one of them finishes it does
				// not start another round of rearranging.
				if (pileType != PileType.NA) {
					rearrangeHand();
					rearrangeDiscardPiles(PLAYER_HUMAN);
					rearrangeDiscardPiles(PLAYER_COMP);
				}
				
				if (pileType == PileType.PLAY_PILE) {
					for (int i = 0; i < NUM_OF_PLAYING_PILES; i++) {
						Stack<CardSprite> playPile = mPlayingPiles.get(i);
						if (playPile.size() > 0) {
							CardSprite lastPlayCard = playPile.peek();
							if (Cards.rankOf(lastPlayCard.getCardValue()) == Cards.KING) {
								/* A king on top of a play pile is replaced by the card
								 * of the same suit whose rank matches the pile position
								 */
								playPile.pop();
								// The replaced king sprite is hidden, disabled and marked unused
								// so getNewCard can hand it out again.
								lastPlayCard.setUsed(false);
								lastPlayCard.setVisible(false);
								lastPlayCard.disable();
								// Once the king is popped, the pile size equals the position it
								// occupied. A king fifth in a pile becomes id suit*13 + 4.
								CardSprite newCard = getNewCard(mScene, lastPlayCard.getPlayerNumber(), Cards.suitOf(
										lastPlayCard.getCardValue())*Cards.NUM_CARDS_PER_SUIT + playPile.size());
								newCard.setX(lastPlayCard.getX());
								newCard.setY(lastPlayCard.getY());
								newCard.setZIndex(lastPlayCard.getZIndex());
								newCard.setVisible(true);
								newCard.disable();
								playPile.push(newCard);
							}
						}
						
						// Twelve cards hold ranks 0 through 11, so the pile is full and its cards
						// are sent back under the draw pile.
						if (playPile.size() == 12) {
							/* a completed play pile goes back to the draw pile */
							movePlayPileCardsToDrawPile(i);
						}	
					}
				}
				// Sorting by z is posted to the scene, so it runs on the update thread rather than
				// inside this callback.
				pScene.postRunnable(mSortCardsRunnable);
			}

			@Override
			public void onCardFlipped() {
				pScene.postRunnable(mSortCardsRunnable);
			}

			@Override
			public void onCardStartMove() {
				pScene.postRunnable(mSortCardsRunnable);
			}

			@Override
			public void onTouchDown() {
				onCardTouchDown(pScene, this);
			}

			@Override
			public void onTouchUp() {
				onCardTouchUp(pScene, this);
			}
			
		};
		if(cards != null) {
			cards.add(sprite);
		}
		sprite.setCardValue(id);
		mScene.registerTouchArea(sprite);
		sprite.disable();
		mFaceUpCards.add(sprite);
		mCardPlane.attachChild(sprite);
		return sprite;
	}
	
	/*
	 * Get a free face down card, configure it and return it
	 */
	private CardSprite getFaceDownCard(final Scene pScene, float posX, float posY) {
		CardSprite card;
		if(!mFaceDownFree.isEmpty()) {
			card = mFaceDownFree.removeFirst();
			card.setZIndex(0);
			card.setRotationAxisY(false);
			card.setRotation(0);
		} else {
			card = new CardSprite(0.0f, 0.0f, mSceneResource.TextureRegionBack,
					null, false, mResourceManager.getVertexBufferObjectManager()) {

				@Override
				public void onCardFlipped() {
					pScene.postRunnable(mSortCardsRunnable);
				}

				@Override
				public void onCardMoved(PileType pileType) {
					setZIndex(getMoveEndZIndex());
					pScene.postRunnable(mSortCardsRunnable);
				}

				@Override
				public void onTouchDown() {
				}

				@Override
				public void onTouchUp() {
				}
				
			};
			mCardPlane.attachChild(card);
		}
		card.setPosition(posX, posY);
		mFaceDownUsed.add(card);
		card.setVisible(false);
		return card;
	}
	
	/*
	 * Get an unused face up card with the given value, creating one if none is free
	 */
	private CardSprite getNewCard(final Scene scene, final int player, int id) {
		CardSprite card = null;
		ArrayList<CardSprite> cards = mFaceUpMap.get(id);
		boolean cardFound = false;
		if (cards != null) {
			// get one counterpart from the bin if possible
			for(int i = 0; i < cards.size(); i++) {
				card = cards.get(i);
				if(!card.isUsed()) {	
					card.reset();
					cardFound = true;
					break;
				}
			}
		} else {
			cards = new ArrayList<CardSprite>();
			mFaceUpMap.put(id, cards);
		}
		
		if(!cardFound) {
			card = createNewCard(scene, id, cards);
		}
		
		card.setRotationAxisY(false);
		card.setRotation(0);
		card.setScale(SCALE_DOWN_FACTOR);
		
		card.setUsed(true);
		card.setPlayerNumber(player);
		// Set to invisible first, caller will make it visible
		card.setVisible(false);
		// Set to disable first, caller will make it enable
		card.disable();

		return card;
	}

	private void onCardTouchDown(Scene pScene, CardSprite card) {
		// While dragged the card is drawn above every pile card and enlarged; onCardMoved restores
		// its z and scale.
		card.setZIndex(PLAYER_Z_INDEX_SELECTED);
		card.setRotation(0);
		card.setScale(SCALE_UP_FACTOR);
		pScene.postRunnable(mSortCardsRunnable);
	}
	
	private void onCardTouchUp(Scene pScene,
			CardSprite card) {
		
		/*
		 * User can either place down a card belonging to himself by manually selecting
		 * a card from the player's hand (discard pile) or by selecting the card sitting
		 * on the top of the goal pile
		 */
		
		/* card bounds */
		float left = card.getX();
		float top  = card.getY();
		float right = left + card.getWidth();
		float bottom = top + card.getHeight();
		
		/* user is trying to perform an action for the card sitting on the top of the goal pile */
		CardSprite goalCard = mGoalPiles.get(PLAYER_HUMAN).peek();
		if (card == goalCard) {
			for(int i = 0; i < NUM_OF_PLAYING_PILES; i++) {
				if (mRectPlayingPiles[i].contains(left, top, right, bottom)) {
					// Touch handling only reports the chosen move through the hooks. Piles change
					// when the move methods are called.
					onCardMoveFromGoalToPlayPile(PLAYER_HUMAN, i);
					return;
				}
			}
			/* If no play area is selected, then return the card to its original place */
			returnCardToGoalPile();
			return;
		}

		/* user is trying to perform an action for card in the player's hand */
		/* find the hand slot holding the card */
		Integer selectedHandCardIndx = null;
		// The search matches by identity over the five slots; null entries never match a touched
		// card.
		for (Map.Entry<Integer, CardSprite> entry : mPlayer2HandToCardMap.entrySet()) {
			if (entry.getValue() == card) {
				selectedHandCardIndx = entry.getKey();
				break;
			}
		}
		if (selectedHandCardIndx != null) {
			for(int i = 0; i < NUM_OF_PLAYING_PILES; i++) {
				if (mRectPlayingPiles[i].contains(left, top, right, bottom)) {
					onCardMoveFromHandToPlayPile(PLAYER_HUMAN, selectedHandCardIndx, i);
					return;
				}
			}
			for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
				if (mRectPlayer2DiscardPiles[i].contains(left, top, right, bottom)) {
					onCardMoveFromHandToDiscardPile(PLAYER_HUMAN, selectedHandCardIndx, i);
					return;
				}
			}
			/* If no play area is selected, then return the card to its original place */
			returnCardToHand(PLAYER_HUMAN, selectedHandCardIndx);
		}
		
		/* user is trying to perform an action for card sitting at the top of the player's discard pile */
		for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			Stack<CardSprite> discardPile = mDiscardPiles.get(PLAYER_HUMAN).get(i);
						
			if (discardPile.size() > 0 && card == discardPile.peek()) {
				for(int j = 0; j < NUM_OF_PLAYING_PILES; j++) {
					if (mRectPlayingPiles[j].contains(left, top, right, bottom)) {
						onCardMoveFromDiscardToPlayPile(PLAYER_HUMAN, i, j);
						return;
					}
				}
				/* If no play area is selected, then return the card to its original place */
				returnCardToDiscardPile(PLAYER_HUMAN, i);
				return;
			}
		}
	}
	
	/*
	 * Converting an original angle to a randomised angle
	 */
	private int randomiseAngle(int angle, int margin) {
		// The result lies from angle - margin to angle + margin - 1. The margin must be positive,
		// because Random.nextInt rejects 0.
		return angle + mRandom.nextInt(margin*2) - margin;
	}
	
	/*
	 * Rearrange all cards in all piles if necessary
	 */
	private void rearrangeDiscardPiles(int player) {
		
		for(int pile = 0; pile < NUM_OF_DISCARD_PILES; pile++) {
			Stack<CardSprite> cards = mDiscardPiles.get(player).get(pile);
			int x = 0;
			if (player == PLAYER_COMP) {
				x = mPosXPlayer1DiscardPiles[pile];
			} else {
				x = mPosXPlayer2DiscardPiles[pile];
			}
			/* The cards get stacked one on top of each other here */
			if(cards.size() <= 3) {
				for(int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
					CardSprite card = cards.get(cardIndex);
					int y = 0;
					if (player == PLAYER_COMP) {
						y = shiftCardUp(mPosYPlayer1DiscardPiles[pile], cardIndex, SHIFT_POSITION_DOWN_LARGE_FACTOR);
					} else {
						y = shiftCardDown(mPosYPlayer2DiscardPiles[pile], cardIndex, SHIFT_POSITION_DOWN_LARGE_FACTOR);
					}
					// Only cards that are out of place get a move, so cards already in place do
					// not restart an animation. Each deeper card waits another 0.1 s.
					if(card.getX() != x || card.getY() != y) {
						card.setToPileType(CardSprite.PileType.NA);
						card.moveTo(REARRANGE_CARD_DURATION,
								x,
								y, cardIndex, cardIndex, 0);
					}
				}
			} else {
				// all but the last two cards are stacked tightly
				int angle = 0;
				int y = 0;
				int i = 0;
				// The post-increment leaves i one past the last packed card when the test fails (i
				// == size - 2 + 1), which is why both loops index with i-1. The second loop
				// continues from the packed card's y.
				while((i++) < cards.size()-2) {
					CardSprite card = cards.get(i-1);
					if (player == PLAYER_COMP) {
						y = shiftCardUp(mPosYPlayer1DiscardPiles[pile], i-1, SHIFT_POSITION_DOWN_SMALL_FACTOR);
					} else {
						y = shiftCardDown(mPosYPlayer2DiscardPiles[pile], i-1, SHIFT_POSITION_DOWN_SMALL_FACTOR);
					}
					if(card.getX() != x || card.getY() != y) {
						card.setToPileType(CardSprite.PileType.NA);
						card.moveTo(REARRANGE_CARD_DURATION + (i-1)*0.1f,
								x,
								y, i-1, i-1, angle);
					}
				}
				while(i <= cards.size()) {	
					CardSprite card = cards.get(i-1);
					if (player == PLAYER_COMP) {
						y = shiftCardUp(y, 1, SHIFT_POSITION_DOWN_LARGE_FACTOR);
					} else {
						y = shiftCardDown(y, 1, SHIFT_POSITION_DOWN_LARGE_FACTOR);
					}
					if(card.getX() != x || card.getY() != y) {
						card.setToPileType(CardSprite.PileType.NA);
						card.moveTo((i-1)*0.1f + REARRANGE_CARD_DURATION,
								x,
								y, i-1, i-1, angle);
					}
					i++;
				}					
			}
		}
	}
	
	private int shiftCardDown(float y, int index, int downShift) {
		return (int) (y + index*downShift);
	}
	
	private int shiftCardUp(float y, int index, int upShift) {
		return (int) (y - index*upShift);
	}

	private void rightAlign(Entity entity) {
		entity.setX(SpiteAndMaliceGameActivity.CAMERA_WIDTH*0.9f - ((IAreaShape)entity).
				getWidth());
	}

	private void setCardCount() {
		// Each count is centred under its goal placeholder, 5% of a card height below it.
		mTextCardLeftPlayer1.setText(Integer.toString(mGoalPiles.get(PLAYER_COMP).size()));
		mTextCardLeftPlayer2.setText(Integer.toString(mGoalPiles.get(PLAYER_HUMAN).size()));
		
		mTextCardLeftPlayer1.setX(mPosXPlayer1GoalPile + 
				(mSceneResource.TextureRegionDiscardPilePlaceholder.getWidth() - mTextCardLeftPlayer1.getWidth())/2.0f);
		mTextCardLeftPlayer1.setY(mPosYPlayer1GoalPile + mSceneResource.TextureRegionDiscardPilePlaceholder.getHeight()*1.05f);

		mTextCardLeftPlayer2.setX(mPosXPlayer2GoalPile + 
				(mSceneResource.TextureRegionDiscardPilePlaceholder.getWidth() - mTextCardLeftPlayer2.getWidth())/2.0f);
		mTextCardLeftPlayer2.setY(mPosYPlayer2GoalPile + mSceneResource.TextureRegionDiscardPilePlaceholder.getHeight()*1.05f);
	}

	/**
	 * Durations are base seconds times the factor: SPEED_FAST gives a 0.33 * 0.5 = 0.165 s draw.
	 */
	public static void setSpeed(float speed) {
		GameTable.SPEED_FACTOR = speed;
		
		DROPCARD_DURATION = 0.2f*SPEED_FACTOR;
		RETURN_TO_PILE_DURATION = 0.2f*SPEED_FACTOR;
		FLIP_AND_MOVE_BETWEEN_PILE_DURATION = 0.33f*SPEED_FACTOR;
		MOVE_BETWEEN_PILE_DURATION = 0.3f*SPEED_FACTOR;
		MOVE_FROM_GOAL_TO_PLAY_DURATION = 0.33f*SPEED_FACTOR;
		DRAW_CARD_DURATION = 0.33f*SPEED_FACTOR;
		REARRANGE_CARD_DURATION = 0.15f*SPEED_FACTOR;
	}
	
	/*
	 * Erase all data from the card table and hide everything
	 */
	public void clear() {
		hideTable();

		/* So that the turn indicator is not shown now */
		mTurnIndicator.setVisible(false);
		
		/* Return all goal cards */	
		for (Stack<CardSprite> goal : mGoalPiles) {
			goal.clear();
		}
		
		/* Return all playing cards */
		for (Stack<CardSprite> playingPile : mPlayingPiles) {
			playingPile.clear();
		}
		
		/* return all discard piles */
		for (ArrayList<Stack<CardSprite>> discardPiles : mDiscardPiles) {
			for (Stack<CardSprite> discardPile : discardPiles) {
				discardPile.clear();
			}
		}
		
		// return all handcard
		for (ArrayList<CardSprite> hand : mHands) {
			hand.clear();
		}
		
		// return all drawn cards
		mDrawPile.clear();
		
		/* reset all cards */
		for(CardSprite card: mFaceUpCards) {
			card.resetToIdle();
		}
		
		for(CardSprite card: mFaceDownRecycleBin) {
			card.resetToIdle();
		}
		
		for(CardSprite card: mFaceDownUsed) {
			card.resetToIdle();
		}
		
		mFaceDownFree.addAll(mFaceDownRecycleBin);
		mFaceDownFree.addAll(mFaceDownUsed);
		mFaceDownRecycleBin.clear();
		mFaceDownUsed.clear();
	}
	
	/*
	 * Disable touch for human player hand and his goal pile
	 */
	public void disableTouch() {
		for(int i = 0; i < mHands.get(PLAYER_HUMAN).size(); i++) {
			mHands.get(PLAYER_HUMAN).get(i).disable();
		}

		/* find all cards at the top of player2 discard piles */
		for(int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			Stack<CardSprite> discardPile = mDiscardPiles.get(PLAYER_HUMAN).get(i);
			
			if (discardPile.size() > 0) {
				discardPile.peek().disable();
			}
		}
		
		/* disable goal pile of player2 */
		if (mGoalPiles.get(PLAYER_HUMAN).size() > 0) {
			mGoalPiles.get(PLAYER_HUMAN).peek().disable();
		}

	}
	
	/*
	 * Fill all empty hand slots from the draw pile
	 * @return time needed to draw the cards
	 */
	public long drawCards(int player, List<Integer> cards, boolean drawHumanCards) {
		ArrayList<CardSprite> hand = mHands.get(player);
		HashMap<Integer, CardSprite> handToCardMap;
		if (player == PLAYER_COMP) {
			handToCardMap = mPlayer1HandToCardMap;
		} else {
			handToCardMap = mPlayer2HandToCardMap;
		}
		
		int cardCount = 0;
		long delay = 0;
		// The map has NUM_OF_PLAYING_CARDS entries because layOutCards puts a null for every slot.
		for(int i = 0; i < handToCardMap.size(); i++) {
			if(handToCardMap.get(i) == null && cardCount < cards.size()) {
				CardSprite card = mDrawPile.pop();
				if (player == PLAYER_COMP) {
					int x = mPosXPlayer1Hand[i];
					int y = mPosYPlayer1Hand[i];
					card.setToPileType(CardSprite.PileType.HAND);
					card.moveTo(DRAW_CARD_DURATION, x,
							y, i, cardCount*0.25f);
					hand.add(i, card);			
					handToCardMap.put(i, card);
					delay = 500 + cardCount*250;
				} else {
					int x = mPosXPlayer2Hand[i];
					int y = mPosYPlayer2Hand[i];
					// The computer's cards stay face down. The human's face-down card flips into a
					// face-up sprite with the dealt value.
					CardSprite newCard = getNewCard(mScene, player, cards.get(cardCount));
					newCard.setToPileType(CardSprite.PileType.HAND);

					card.moveAndFlipCard(mScene, newCard, x, y, PLAYER_Z_INDEX_SELECTED, i, DRAW_CARD_DURATION, 0.25f * cardCount);

					hand.add(i, newCard);
					handToCardMap.put(i, newCard);
					if (drawHumanCards) {
						newCard.enable();
					}
					delay = 1000 + cardCount*250;
				}
				cardCount++;
			}
		}
		
		onCardsDrawn();

		return (long) (delay * SPEED_FACTOR);
	}

	/*
	 * Enable touch for human player hand and his goal pile
	 */
	public void enableTouch() {
		for (int i = 0; i < mHands.get(PLAYER_HUMAN).size(); i++) {
			mHands.get(PLAYER_HUMAN).get(i).enable();
		}

		/* find all cards at the top of player2 discard piles */
		for (int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			Stack<CardSprite> discardPile = mDiscardPiles.get(PLAYER_HUMAN).get(i);

			if (discardPile.size() > 0) {
				discardPile.peek().enable();
			}
		}

		/* enable goal pile of player2 */
		if (mGoalPiles.get(PLAYER_HUMAN).size() > 0) {
			mGoalPiles.get(PLAYER_HUMAN).peek().enable();
		}		
	}

	public int getDiscardPileCardCount(int playerNumber, int discardPileNumber) {
		return mDiscardPiles.get(playerNumber).get(discardPileNumber).size();
	}

	public int getGoalPileCardCount(int playerNumber) {
		return mGoalPiles.get(playerNumber).size();
	}

	public int getHandCardCount(int playerNumber) {
		return mHands.get(playerNumber).size();
	}
	
	public HybridEngine.MODE getMode() {
		return mMode;
	}
	
	public int getPlayPileCardCount(int playPileNumber) {
		return mPlayingPiles.get(playPileNumber).size();
	}

	public Scene getScene() {
		return mScene;
	}
	
	/*
	 * Hide the score board and disable its button
	 */
	public void hideScoreBoard() {
		mNewGameButton.setEnabled(false);
		mFrame.setVisible(false);
	}
	
	/*
	 * Make the cards invisible
	 */
	public void hideTable() {
		mCardPlane.setVisible(false);
		mMovementPlane.setVisible(false);
	}

	/*
	 * Lay out all the cards of a new or restored game
	 */
	public void layOutCards(Scene scene,
			Stack<Integer> goalpile0,
			Stack<Integer> goalpile1,
			List<Integer> hand0,
			List<Integer> hand1,
			Stack<Integer> drawPile,
			ArrayList<Stack<Integer>> discard0,
			ArrayList<Stack<Integer>> discard1,
			ArrayList<Stack<Integer>> playPiles,
			boolean restoreGameMode) {
		// make sure the map is clean
		mPlayer1HandToCardMap.clear();
		mPlayer2HandToCardMap.clear();
		mPlayer2CardToPileMap.clear();
		
		// put in the remaining drawPile
		if (restoreGameMode) {
			for(int i = 0; i < drawPile.size(); i++) {
				CardSprite card = getFaceDownCard(scene,
						addDepthToCardPosition(mPosXDrawPile, i+1),
						addDepthToCardPosition(mPosYDrawPile, i+1));
				card.setZIndex(i);
				card.setVisible(true);
				mDrawPile.push(card);
			}
		} else {
			// In a new game the hands are still empty, so their cards start on the draw pile and
			// drawCards deals them out later.
			int length = drawPile.size() + hand0.size() + hand1.size();
			for (int i = 0; i < length; i++) {
				CardSprite card = getFaceDownCard(scene,
						addDepthToCardPosition(mPosXDrawPile, i+1),
						addDepthToCardPosition(mPosYDrawPile, i+1));
				card.setZIndex(i);
				card.setVisible(true);
				mDrawPile.push(card);
			}
		}
		
		// put in the stack of cards for comp (always faced down)
		for(int i = 0; i < goalpile0.size(); i++) {
			CardSprite card = getFaceDownCard(scene, 0, goalpile0.get(i));
			card.setPosition(addDepthToCardPosition(mPosXPlayer1GoalPile, i+1),
					addDepthToCardPosition(mPosYPlayer1GoalPile, i+1));
			card.setZIndex(i);
			card.setVisible(true);
			mGoalPiles.get(PLAYER_COMP).push(card);
		}
				
		// put the 2nd stack of cards for human (faced down except for the
		// top card which is faced up)
		for(int i = 0; i < goalpile1.size(); i++) {
			CardSprite card = getFaceDownCard(scene, 1, goalpile1.get(i));
			card.setPosition(addDepthToCardPosition(mPosXPlayer2GoalPile, i+1),
					addDepthToCardPosition(mPosYPlayer2GoalPile, i+1));
			card.setZIndex(i);
			card.setVisible(true);
			mGoalPiles.get(PLAYER_HUMAN).push(card);
		}
		
		// Every slot is present with null so drawCards and rearrangeHand can test each index.
		for(int i = 0; i < NUM_OF_PLAYING_CARDS; i++) {
			mPlayer1HandToCardMap.put(i, null);
			mPlayer2HandToCardMap.put(i, null);
		}
		
		if (restoreGameMode) {
			// player 1 card, only position matter
			for(int i = 0; i < hand0.size(); i++) {
				// The value -1 marks an empty hand slot, which stays null in the map.
				if (hand0.get(i) != -1) {
					CardSprite card = getFaceDownCard(scene,
							addDepthToCardPosition(mPosXPlayer1Hand[i], i+1),
							addDepthToCardPosition(mPosYPlayer1Hand[i], i+1));
					card.setZIndex(i);
					card.setVisible(true);
					mHands.get(PLAYER_COMP).add(card);
					mPlayer1HandToCardMap.put(i, card);
				}
			}
		
			// player 2 card
			for(int i = 0; i < hand1.size(); i++) {
				if (hand1.get(i) != -1) {
					CardSprite card = getNewCard(scene, PLAYER_HUMAN, hand1.get(i));
					card.setPosition(mPosXPlayer2Hand[i],
							mPosYPlayer2Hand[i]);
					card.setZIndex(i);
					card.setVisible(true);
					mHands.get(PLAYER_HUMAN).add(card);
					mPlayer2HandToCardMap.put(i, card);
					card.enable();
				}
			}
		}
		
		/* handle last goal card for player 1 */
		CardSprite goalCard0 = getNewCard(scene, PLAYER_COMP, goalpile0.peek());
		CardSprite oldLastCard0 = mGoalPiles.get(PLAYER_COMP).pop();
		if (!restoreGameMode) {
			// flip the top card face up
			oldLastCard0.flipCard(scene, goalCard0, 0.5f);
		} else {
			oldLastCard0.setVisible(false);
			goalCard0.setVisible(true);
			goalCard0.setX(oldLastCard0.getX());
			goalCard0.setY(oldLastCard0.getY());
			goalCard0.setZIndex(oldLastCard0.getZIndex());
		}
		mGoalPiles.get(PLAYER_COMP).push(goalCard0);
		
		/* handle last goal card for player 2 */
		CardSprite goalCard1 = getNewCard(scene, PLAYER_HUMAN, goalpile1.peek());
		CardSprite oldLastCard1 = mGoalPiles.get(PLAYER_HUMAN).pop();
		if (! restoreGameMode) {
			oldLastCard1.flipCard(scene, goalCard1, 0.5f);			
		} else {
			oldLastCard1.setVisible(false);
			goalCard1.setVisible(true);
			goalCard1.setX(oldLastCard1.getX());
			goalCard1.setY(oldLastCard1.getY());
			goalCard1.setZIndex(oldLastCard1.getZIndex());
		}
		mGoalPiles.get(PLAYER_HUMAN).push(goalCard1);
		// Only the human's goal top card takes touches.
		goalCard1.enable();
		
		if (restoreGameMode) {
			/* handle discard piles */
			/* positions matter */
			for (int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
				for(int j = 0; j < discard0.get(i).size(); j++) {
					CardSprite card = getNewCard(scene, PLAYER_COMP, discard0.get(i).get(j));
					card.setVisible(true);
					mDiscardPiles.get(PLAYER_COMP).get(i).push(card);
				}
				for(int j = 0; j < discard1.get(i).size(); j++) {
					CardSprite card = getNewCard(scene, PLAYER_HUMAN, discard1.get(i).get(j));
					card.setVisible(true);
					mDiscardPiles.get(PLAYER_HUMAN).get(i).push(card);

				}
			}
			
			for(int i = 0; i < NUM_OF_PLAYING_PILES; i++) {
				for(int j = 0; j < playPiles.get(i).size(); j++) {
					CardSprite card;
					// A stored king is shown as the card for its position in the pile, suit*13 + j.
					if (Cards.rankOf(playPiles.get(i).get(j)) == Cards.KING) {
						card = getNewCard(mScene, PLAYER_HUMAN, Cards.suitOf(
									playPiles.get(i).get(j))*Cards.NUM_CARDS_PER_SUIT + j);
					} else {
						card = getNewCard(scene, PLAYER_HUMAN, playPiles.get(i).get(j));
					}
					card.setVisible(true);
					card.setZIndex(j);
					card.setX(addDepthToCardPosition(mPosXPlayingPiles[i], j+1));
					card.setY(addDepthToCardPosition(mPosYPlayingPiles[i], j+1));
					mPlayingPiles.get(i).push(card);

				}
			}
			
			// Restored discard cards were pushed without positions; rearranging moves them into
			// place.
			rearrangeDiscardPiles(PLAYER_HUMAN);
			rearrangeDiscardPiles(PLAYER_COMP);
		}
		
		setCardCount();
	}

	/*
	 * Lay out the placeholders of all piles
	 */
	public void layOutPlaceholders(Scene scene) {
		
		/* Discard piles for opponent */
		for (int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			Sprite discardPilePlaceholder = new Sprite(mPosXPlayer1DiscardPiles[i],
					mPosYPlayer1DiscardPiles[i], mSceneResource.TextureRegionDiscardPilePlaceholder,
					mResourceManager.getVertexBufferObjectManager());
			mPlaceholderPlane.attachChild(discardPilePlaceholder);
		}
		
		/* Goal pile for opponent */
		Sprite goalPilePlaceholder = new Sprite(mPosXPlayer1GoalPile,
				mPosYPlayer1GoalPile, mSceneResource.TextureRegionDiscardPilePlaceholder,
				mResourceManager.getVertexBufferObjectManager());
		mPlaceholderPlane.attachChild(goalPilePlaceholder);
		
		// The count text sits on the placeholder plane, below all cards.
		mPlaceholderPlane.attachChild(mTextCardLeftPlayer1);
		
		/* Playing piles */
		for (int i = 0; i < NUM_OF_PLAYING_PILES; i++) {
			Sprite centrePilePlaceholder = new Sprite(
					mPosXPlayingPiles[i], mPosYPlayingPiles[i], mSceneResource.TextureRegionCentrePilePlaceholder,
					mResourceManager.getVertexBufferObjectManager());
			mPlaceholderPlane.attachChild(centrePilePlaceholder);
		}
	
		/* Draw pile */
		Sprite drawPilePlaceholder = new Sprite(mPosXDrawPile,
				mPosYDrawPile, mSceneResource.TextureRegionDiscardPilePlaceholder,
				mResourceManager.getVertexBufferObjectManager());
		mPlaceholderPlane.attachChild(drawPilePlaceholder);
		
		/* Discard piles for player */
		for (int i = 0; i < NUM_OF_DISCARD_PILES; i++) {
			Sprite discardPilePlaceholder = new Sprite(mPosXPlayer2DiscardPiles[i],
					mPosYPlayer2DiscardPiles[i], mSceneResource.TextureRegionDiscardPilePlaceholder,
					mResourceManager.getVertexBufferObjectManager());
			mPlaceholderPlane.attachChild(discardPilePlaceholder);
		}
		
		/* Goal pile for player */
		Sprite goalPilePlaceholder2 = new Sprite(mPosXPlayer2GoalPile,
				mPosYPlayer2GoalPile, mSceneResource.TextureRegionDiscardPilePlaceholder,
				mResourceManager.getVertexBufferObjectManager());
		
		mPlaceholderPlane.attachChild(mTextCardLeftPlayer2);
		mPlaceholderPlane.attachChild(goalPilePlaceholder2);
	}
	
	/*
	 * Move the top card of the selected discard pile to the
	 * selected playing pile
	 */
	public long moveCardFromDiscardToPlayingPile(int player, int discardIndex,
			int playIndex) {
		Stack<CardSprite> discardPile = mDiscardPiles.get(player).get(discardIndex);
		CardSprite card = discardPile.pop();
		card.disable();
		
		// Only the human's newly exposed top card becomes touchable.
		if(player == PLAYER_HUMAN && discardPile.size() > 0) {
			discardPile.peek().enable();
		}
		Stack<CardSprite> playingPile = mPlayingPiles.get(playIndex);

		playingPile.push(card);
		
		float duration = (player == PLAYER_COMP)? MOVE_BETWEEN_PILE_DURATION: DROPCARD_DURATION;
		card.setToPileType(CardSprite.PileType.PLAY_PILE);
		// Position depth uses the size after the push, at 0.3 px per card: the 10th card sits 3 px
		// right and down.
		card.moveTo(duration, 
				addDepthToCardPosition(mPosXPlayingPiles[playIndex], playingPile.size(), PLAY_PILE_THICKNESS_FACTOR),
				addDepthToCardPosition(mPosYPlayingPiles[playIndex], playingPile.size(), PLAY_PILE_THICKNESS_FACTOR), playingPile.size(), 0);

		return (long) (500*SPEED_FACTOR);
	}
	
	/*
	 * Move the top goal card to the selected play pile
	 */
	public long moveCardFromGoalToPlayingPile(int player, Integer value, int playIndex) {
		CardSprite goalCard = mGoalPiles.get(player).pop();
		goalCard.disable();
		
		Stack<CardSprite> playingPile = mPlayingPiles.get(playIndex);
		playingPile.push(goalCard);
		
		goalCard.setToPileType(CardSprite.PileType.PLAY_PILE);
		float duration = (player == PLAYER_COMP)? MOVE_FROM_GOAL_TO_PLAY_DURATION: DROPCARD_DURATION;
		goalCard.moveTo(duration,
				addDepthToCardPosition(mPosXPlayingPiles[playIndex], playingPile.size(), PLAY_PILE_THICKNESS_FACTOR),
				addDepthToCardPosition(mPosYPlayingPiles[playIndex], playingPile.size(), PLAY_PILE_THICKNESS_FACTOR) , playingPile.size(), 0);

		// The caller waits 500 ms, or 1000 ms when a new goal card is flipped, scaled by
		// SPEED_FACTOR.
		long delay = 500;
		// A null value leaves the goal pile as popped, with nothing revealed.
		if (value != null) {
			CardSprite oldGoalCard = mGoalPiles.get(player).pop();
			CardSprite newCard = getNewCard(mScene, player, value);
			mGoalPiles.get(player).push(newCard);
			
			oldGoalCard.flipCard(mScene, newCard, 0.0f);
			if(player == PLAYER_HUMAN) {
				newCard.enable();
			}
			
			delay = 1000;
		}
		
		return (long) (delay*SPEED_FACTOR);
	}
	
	public long moveCardFromHandToDiscardPile(int player, int selectedCardIndx, Integer id, int pileNumber) {
		
		// A computer hand card is a face-down sprite. A face-up sprite with the given id is
		// fetched and the old card flips into it on the way to the pile. The human's card is
		// already face up and just moves.
		if (player == PLAYER_COMP) {
			ArrayList<CardSprite> cards = mHands.get(player);
			Stack<CardSprite> discardPile = mDiscardPiles.get(player).get(pileNumber);
			
			CardSprite oldCard = mPlayer1HandToCardMap.get(selectedCardIndx);
			CardSprite newCard = getNewCard(mScene, player, id);
			
			cards.remove(oldCard);
			mPlayer1HandToCardMap.put(selectedCardIndx, null);

			newCard.setToPileType(CardSprite.PileType.DISCARD_PILE);
			discardPile.push(newCard);

			int x = mPosXPlayer1DiscardPiles[pileNumber];
			int y = mPosYPlayer1DiscardPiles[pileNumber];
			
			oldCard.flipAndMoveCard(mScene, newCard, x, y, discardPile.size(), FLIP_AND_MOVE_BETWEEN_PILE_DURATION, 0);

			return (long) (1250*SPEED_FACTOR);
		} else {
			ArrayList<CardSprite> cards = mHands.get(player);
			Stack<CardSprite> discardPile = mDiscardPiles.get(player).get(pileNumber);
			
			CardSprite oldCard = mPlayer2HandToCardMap.get(selectedCardIndx);
			
			cards.remove(oldCard);
			mPlayer2HandToCardMap.put(selectedCardIndx, null);

			// disable the last card of the pile
			if(discardPile.size() > 0) {
				discardPile.peek().disable();
			}
			
			discardPile.push(oldCard);
			
			int x = mPosXPlayer2DiscardPiles[pileNumber];
			int y = mPosYPlayer2DiscardPiles[pileNumber];

			oldCard.setToPileType(CardSprite.PileType.DISCARD_PILE);
			oldCard.moveTo(DROPCARD_DURATION, x,
					y, discardPile.size(), 0);
			
			return (long) (1000*SPEED_FACTOR);
		}
	}
	
	/*
	 * Move a card from the hand to the selected playing pile
	 */
	public long moveCardFromHandToPlayingPile(int player, int handIndex, Integer id, int playingPileNumber) {
		
		ArrayList<CardSprite> cards = mHands.get(player);
		Stack<CardSprite> playingPile = mPlayingPiles.get(playingPileNumber);
		
		if(player == PLAYER_COMP) {
			CardSprite oldCard = mPlayer1HandToCardMap.get(handIndex);
			
			CardSprite newCard = getNewCard(mScene, player, id);
			playingPile.push(newCard);
			
			cards.remove(oldCard);
			mPlayer1HandToCardMap.put(handIndex, null);
			
			newCard.setToPileType(CardSprite.PileType.PLAY_PILE);
			oldCard.flipAndMoveCard(mScene, newCard, addDepthToCardPosition(mPosXPlayingPiles[playingPileNumber],
					playingPile.size(), PLAY_PILE_THICKNESS_FACTOR), addDepthToCardPosition(mPosYPlayingPiles[playingPileNumber],
							playingPile.size(), PLAY_PILE_THICKNESS_FACTOR), playingPile.size(), FLIP_AND_MOVE_BETWEEN_PILE_DURATION, 0);

			return (long) (1000*SPEED_FACTOR);
		} else {
			CardSprite handCard = mPlayer2HandToCardMap.get(handIndex);
			handCard.disable();
			playingPile.push(handCard);
			
			cards.remove(handCard);
			mPlayer2HandToCardMap.put(handIndex, null);

			handCard.setToPileType(CardSprite.PileType.PLAY_PILE);
			handCard.moveTo(DROPCARD_DURATION,
					addDepthToCardPosition(mPosXPlayingPiles[playingPileNumber],
							playingPile.size(), PLAY_PILE_THICKNESS_FACTOR), addDepthToCardPosition(mPosYPlayingPiles[playingPileNumber],
									playingPile.size(), PLAY_PILE_THICKNESS_FACTOR), playingPile.size(), 0);
	
			return (long) (500*SPEED_FACTOR);
		}
	}
	
	public void movePlayPileCardsToDrawPile( int playIndex) {
		Stack<CardSprite> completedPlayingPile =
				mPlayingPiles.get(playIndex);

		// raise the draw pile above the returning cards
		for(int i = 0; i < mDrawPile.size(); i++) {
			CardSprite c = mDrawPile.get(i);
			c.setZIndex(completedPlayingPile.size() + i);
		}
		
		int cardsReturned = 0;
		while(! completedPlayingPile.isEmpty()) {
			CardSprite card = completedPlayingPile.pop();
			CardSprite newCard = getFaceDownCard(mScene,
					addDepthToCardPosition(mPosXDrawPile, cardsReturned),
					addDepthToCardPosition(mPosYDrawPile, cardsReturned));
			// Returned cards are inserted at the bottom of the draw pile, at indices 0, 1, 2
			// and so on, so cards already waiting are drawn first. With 12 returned and 20
			// waiting, the waiting cards get z 12 to 31 from the loop above.
			mDrawPile.insertElementAt(newCard, cardsReturned);
			cardsReturned++;
			
			card.disable();
			// The face-up sprite is released for reuse; a face-down sprite takes its place in
			// the draw pile.
			card.setUsed(false);
			card.flipAndMoveCard(mScene, newCard,
					addDepthToCardPosition(mPosXDrawPile, cardsReturned),
					addDepthToCardPosition(mPosYDrawPile, cardsReturned),
					cardsReturned, FLIP_AND_MOVE_BETWEEN_PILE_DURATION, 0);
		}
	}
	
	/*
	 * Return the top card of the chosen player discard pile back to the
	 * selected pile
	 * 
	 * @param player
	 * 
	 * @param discardIndex
	 */
	public void returnCardToDiscardPile(int player, int discardIndex) {
		Stack<CardSprite> discardPile = mDiscardPiles.get(player).get(discardIndex);
		CardSprite card = discardPile.peek();
		card.setToPileType(CardSprite.PileType.DISCARD_PILE);
		// The target coordinates are always those of the human's discard piles.
		card.moveTo(RETURN_TO_PILE_DURATION, mPosXPlayer2DiscardPiles[discardIndex],
				mPosYPlayer2DiscardPiles[discardIndex], discardPile.size(), 0);
	}
	
	/*
	 * Return the top card of the human player's goal pile back to the pile
	 */
	public void returnCardToGoalPile() {
		Stack<CardSprite> goalPile = mGoalPiles.get(PLAYER_HUMAN);
		CardSprite card = goalPile.peek();
		card.setToPileType(CardSprite.PileType.GOAL_PILE);
		int pileSize  = goalPile.size();
		card.moveTo(RETURN_TO_PILE_DURATION, 
				addDepthToCardPosition(mPosXPlayer2GoalPile, pileSize),
				addDepthToCardPosition(mPosYPlayer2GoalPile, pileSize), pileSize,
				0);
	}
	
	/*
	 * User place a card back to his hand
	 */
	public void returnCardToHand(int player, int index) {
		// Reads the human's hand map and positions whatever player is passed.
		CardSprite card = mPlayer2HandToCardMap.get(index);
		card.setToPileType(CardSprite.PileType.HAND);
		card.moveTo(RETURN_TO_PILE_DURATION, mPosXPlayer2Hand[index], mPosYPlayer2Hand[
		            index], index, 0);
		card.enable();
	}
	
	public void setMode(HybridEngine.MODE pMode) {
		mMode = pMode;
	}

	/**
	 * The indicator is centred over the goal pile column, near the top for the computer and near
	 * the bottom for the human.
	 */
	public void setTurnIndicator(int playerWithTurn) {
		mTurnIndicator.setVisible(true);
		if (playerWithTurn == PLAYER_COMP) {
			mTurnIndicator.setPosition((mPosXPlayer1GoalPile + 
					(mSceneResource.TextureRegionBack.getWidth() - mTurnIndicator.getWidth())/2.0f), mTurnIndicator.getHeight()*0.5f);
		} else {
			mTurnIndicator.setPosition((mPosXPlayer2GoalPile + 
					(mSceneResource.TextureRegionBack.getWidth() - mTurnIndicator.getWidth())/2.0f), 
					SpiteAndMaliceGameActivity.CAMERA_HEIGHT - mTurnIndicator.getHeight()*1.5f);
		}
	}

	public void showScoreBoard(int result, long score, long duration) {
		// Stats are loaded before the counters change and saved before the text is built from
		// them.
		GameStats.load(mContext);
		// more time you spend, the less score you have
		long timeBonus = (5*60*1000 - duration)/100;
		
		if (timeBonus < 0) {
			timeBonus = 0;
		}
		
		if (getMode() == HybridEngine.MODE.SOLO) {
			GameStats.NumberofGamesPlayed++;			
		} else {
			GameStats.NumberofGamesPlayedMultiplayer++;
		}
		
		if (result == PLAYER_HUMAN) {
			mTextWinOrLose.setText(mContext.getString(R.string.you_won));
			// final score is the time bonus plus current score
			score += timeBonus;
			if (getMode() == HybridEngine.MODE.SOLO) {
				if (GameStats.HighestScore < score) {
					GameStats.HighestScore = score;
				}
				++GameStats.NumberofGamesWon;
			} else {
				if (GameStats.HighestScoreMultiplayer < score) {
					GameStats.HighestScoreMultiplayer = score;
				}
				++GameStats.NumberofGamesWonMultiplayer;
										
				// update accumulated score using result formula
				long denominator = GameStats.NumberofGamesPlayedMultiplayer - GameStats.NumberofGamesWonMultiplayer;
				if (denominator == 0) {
					denominator = 1;
				}
				GameStats.AccumulatedScoreMultiplayer += 
						(GameStats.NumberofGamesWonMultiplayer/denominator)*1000;
				GameStats.AccumulatedScoreMultiplayer += score;
				onPostScoreToLeaderBoard(GameStats.AccumulatedScoreMultiplayer);
			}
		} else if (result == PLAYER_COMP) {
			timeBonus = 0;
			mTextWinOrLose.setText(mContext.getString(R.string.you_lost));
		} else {
			timeBonus = 0;
			mTextWinOrLose.setText(mContext.getString(R.string.draw));
		}
		
		GameStats.save(mContext);
		
		long highestScore;
		long gamesWon;
		long gamesPlayed;

		if (getMode() == HybridEngine.MODE.SOLO) {
			highestScore = GameStats.HighestScore;
			gamesWon = GameStats.NumberofGamesWon;
			gamesPlayed = GameStats.NumberofGamesPlayed;
		} else {
			highestScore = GameStats.HighestScoreMultiplayer;
			gamesWon = GameStats.NumberofGamesWonMultiplayer;
			gamesPlayed = GameStats.NumberofGamesPlayedMultiplayer;
		}
		
		mTextValueTimeBonus.setText(Long.toString(timeBonus));
		mTextValueDuration.setText(convertToTime(duration));
		mTextValueScore.setText(Long.toString(score));
		
		if (getMode() == HybridEngine.MODE.SOLO) {
			mTextLabelHighestScore.setText(mContext.getText(R.string.highest_score) + ":");
			mTextValueHighestScore.setText(Long.toString(highestScore));
		} else {
			mTextLabelHighestScore.setText(mContext.getText(R.string.rank_score) + ":");
			mTextValueHighestScore.setText(Long.toString(GameStats.AccumulatedScoreMultiplayer));
		}
		
		mTextValueGamesWon.setText(Long.toString(gamesWon) + " out of " +
				Long.toString(gamesPlayed));
		
		// The values are right-aligned after setText because their width depends on the new text.
		// This replaces the X set in the constructor.
		rightAlign(mTextValueTimeBonus);
		rightAlign(mTextValueDuration);
		rightAlign(mTextValueScore);
		rightAlign(mTextValueHighestScore);
		rightAlign(mTextValueGamesWon);
		
		mNewGameButton.setEnabled(true);
		
		// Centring also uses the final width, so it has to follow setText.
		centerEntityHorizontally(mTextWinOrLose);
		centerEntityHorizontally(mNewGameButton);
		
		mFrame.setVisible(true);
	}
	
	// Show the hidden table
	public void showTable() {
		mCardPlane.setVisible(true);
		mMovementPlane.setVisible(true);
	}
	
	public void onBroadcastMessage(byte[] pMessage) {
		
	}
	
	/**
	 * Called by the score board button. This and the following empty methods are hooks that an
	 * overriding class fills in.
	 */
	public void onNewGameButtonClicked() {
		
	}

	public void onPostScoreToLeaderBoard(long score) {
	}

	/*
	 * Called when cards have finished drawing
	 */
	public void onCardsDrawn () {
		
	}
	
	public void onCardMoveFromDiscardToPlayPile(int player, int pileIndex, int playIndex) {
		
	}

	public void onCardMoveFromGoalToPlayPile(int player, int playIndex) {
		
	}
	
	public void onCardMoveFromHandToPlayPile(int player, int handCardIndex, int playIndex) {
	}
	
	public void onCardMoveFromHandToDiscardPile(int player, int handCardIndex, int discardIndex) {
	}
}
