/*
 * Runs a Spite and Malice game between a HybridEngine, which holds the rules and state, and a
 * GameTable, which draws and animates the cards. Engine move callbacks pack their results into
 * positional List<Object> parameters and post them to the main Handler. handleMessage unpacks them
 * onto the table, schedules the next computer move or touch enablement with delays sized to the
 * animations, and calls back into the engine. While paused, messages are copied into a queue and
 * replayed on resume. Game state is saved to and loaded from a private app file, and empty on*
 * hooks let a subclass react to events.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class GameServer implements IOnSceneTouchListener, Handler.Callback {

	/* Saved game state file name. */
	private static final String GAMESTATE_FILENAME = "game_state";
	
	/* Game event messages */
	private static final int MSG_START_NEW_GAME = 0; 
	/**
	 * These what codes are both the dispatch keys in handleMessage and the set that
	 * removeMessagesFromQueue purges, which leaves out MSG_RESUME_GAME.
	 */
	private static final int MSG_COMP_PLAY = 1; 
	private static final int MSG_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE = 2; 
	private static final int MSG_DRAW_CARDS = 3; 
	private static final int MSG_ENABLE_TOUCH = 4; 
	private static final int MSG_CARD_MOVE_FROM_HAND_TO_PLAY_PILE = 5; 
	private static final int MSG_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE = 6; 
	private static final int MSG_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE = 7; 
	private static final int MSG_GAME_END = 8; 
	private static final int MSG_CLEAR_TABLE = 9; 
	private static final int MSG_RESUME_GAME = 10; 
	
	/* Debug tag */ 
	private static final String TAG = "SPITEANDMALICE";
	
	/* Main UI message handler */
	private Handler mMainMessageHandler;
	
	/* Field variables */
	private HybridEngine mGameEngine;
	private GameTable mGameTable; 
	private Context mContext;
	private ResourceManager mResourceManager; 
	private Scene mScene; 
	private SceneResource mResource; 
	/**
	 * Wall-clock start of the current game. processStartNewGame resets it, and the game-end
	 * duration is the current time minus this value.
	 */
	private long mStartTime = System.currentTimeMillis(); 
	/**
	 * Set when a saved state loads or a game starts, cleared when a goal-pile move ends the game;
	 * canResumeGame reports it.
	 */
	private boolean canResume = false; 
	/**
	 * True only after the constructor loaded a saved file. The next MSG_RESUME_GAME then resumes
	 * the engine from that state instead of replaying paused messages.
	 */
	private boolean shouldResumeFromFile = false; 
	private boolean mIsPaused; 
	/**
	 * While mIsPaused is true, handleMessage stores a copy of each incoming message here instead
	 * of running it. MSG_RESUME_GAME resends them oldest first, and processStartNewGame discards
	 * them.
	 */
	private LinkedList<Message> mPausedMessages = new LinkedList<Message>(); 
	/**
	 * Becomes true when a game starts and again when a game ends; showAds reads it.
	 */
	private boolean mShowAds = false; 
	
	public GameServer(Context context) {
		mContext = context; 
		
		// Each move callback adds its arguments in the order that handleMessage later reads them
		// with get(0), get(1) and onward, so adding, removing or reordering an add must be matched
		// by the casts there.
		mGameEngine = new HybridEngine() {
			@Override
			public void onBroadcastMessage(byte[] data) {
				// Outgoing engine data goes to the overridable onBroadcastMessage hook below.
				GameServer.this.onBroadcastMessage(data); 
			}
			
			@Override
			public void onCardMoveFromDiscardToPlayPile(int player, int discardPile, int playPile, boolean isPlayPileFull, boolean toPlayPile) {
				List<Object> params = new ArrayList<Object>();
				params.add(Integer.valueOf(player));
				params.add(Integer.valueOf(discardPile));
				params.add(Integer.valueOf(playPile));
				params.add(Boolean.valueOf(isPlayPileFull));
				params.add(Boolean.valueOf(toPlayPile));
				Message m = mMainMessageHandler.obtainMessage(MSG_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE, params);
				mMainMessageHandler.sendMessage(m);
			}
			
			@Override
			public void onCardMoveFromGoalToPlayPile(int player, int destGroupIndex, boolean isPlayPileFull, Integer cardId, boolean gameOver, int winningPlayer, long player1Score, long player2Score, boolean toPlayPile) {
				List<Object> params = new ArrayList<Object>();
				params.add(Integer.valueOf(player));
				params.add(Integer.valueOf(destGroupIndex));
				params.add(Boolean.valueOf(isPlayPileFull));
				params.add(cardId);
				params.add(Boolean.valueOf(gameOver));
				params.add(winningPlayer);
				params.add(Long.valueOf(player2Score));
				params.add(Boolean.valueOf(toPlayPile));
				Message m = mMainMessageHandler.obtainMessage(MSG_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE, params);
				mMainMessageHandler.sendMessage(m);
			}
			
			@Override
			public void onCardMoveFromHandToDiscardPile(int player, int handIndex, int cardValue, int destGroupIndex, boolean toDiscardPile) {
				List<Object> params = new ArrayList<Object>();
				params.add(Integer.valueOf(player));
				params.add(Integer.valueOf(handIndex));
				params.add(Integer.valueOf(cardValue));
				params.add(Integer.valueOf(destGroupIndex));
				params.add(Boolean.valueOf(toDiscardPile));
				Message m = mMainMessageHandler.obtainMessage(MSG_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE, params);
				mMainMessageHandler.sendMessage(m);
			}
			
			@Override
			public void onCardMoveFromHandToPlayPile(int player, int handIndex, int cardValue, int destGroupIndex, boolean isPlayPileFull, List<Integer> drawCardIds, boolean toPlayPile) {
				List<Object> params = new ArrayList<Object>();
				params.add(Integer.valueOf(player));
				params.add(Integer.valueOf(handIndex));
				params.add(Integer.valueOf(cardValue));
				params.add(Integer.valueOf(destGroupIndex));
				params.add(Boolean.valueOf(isPlayPileFull));
				params.add(drawCardIds);
				params.add(Boolean.valueOf(toPlayPile));
				Message m = mMainMessageHandler.obtainMessage(MSG_CARD_MOVE_FROM_HAND_TO_PLAY_PILE, params);
				mMainMessageHandler.sendMessage(m);
			}
			
			@Override
			public void onDrawCard(int player, List<Integer> cardIds) {
			}

			@Override
			public void onGameEnd(int winningPlayer, long playerScore, long durationMilliseconds) {
				// The engine is told the duration at once, while the score board appears 500 ms
				// later.
				GameServer.this.postGameEndMessage(winningPlayer, playerScore, durationMilliseconds, 500L); 
			}
			
			@Override
			public void onResumeGame(int player, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile,
					List<Integer> player1Hand, List<Integer> player2Hand,
					Stack<Integer> drawPile,
					ArrayList<Stack<Integer>> player1DiscardPiles,
					ArrayList<Stack<Integer>> player2DiscardPiles,
					ArrayList<Stack<Integer>> playPiles) {
				// hide score board 
				mGameTable.hideScoreBoard(); 
				
				// layout cards 
				mGameTable.layOutCards(mScene, player1GoalPile, player2GoalPile, player1Hand, player2Hand, 
						drawPile, player1DiscardPiles, player2DiscardPiles, playPiles, true); 
				// The last layOutCards argument is true here and false for a new game, which
				// separates a resumed layout from a fresh deal.
				mGameTable.showTable(); 
				
				// disable touch events 
				mGameTable.disableTouch(); 
				
				// send out the play event message 
				if (player == 0) {
					// Player 0's turns are driven by MSG_COMP_PLAY and player 1's by enabling
					// touch; both start 500 ms after the layout.
					mMainMessageHandler.sendEmptyMessageDelayed(MSG_COMP_PLAY, 500);
				} else {
					mMainMessageHandler.sendEmptyMessageDelayed(MSG_ENABLE_TOUCH, 500);
				}
			}
			
			@Override
			public void onStartNewGame(int player, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile, List<Integer> player1Hand, List<Integer> player2Hand, 
					Stack<Integer> drawPile, ArrayList<Stack<Integer>> player1DiscardPiles,
					ArrayList<Stack<Integer>> player2DiscardPiles,
					ArrayList<Stack<Integer>> playPiles) {
				// in multiplayer client mode, notify game start 
				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					// The MSG_START_NEW_GAME case already calls onGameStart before starting the
					// engine, so only client mode needs the call here.
					GameServer.this.onGameStart(); 
				}
				
				// hide score board 
				mGameTable.hideScoreBoard(); 

				// Layout cards. 
				mGameTable.layOutCards(mScene, player1GoalPile, player2GoalPile, player1Hand, player2Hand, drawPile, player1DiscardPiles, 
						player2DiscardPiles, playPiles, false); 
				mGameTable.showTable(); 
				mGameTable.disableTouch(); 
				
				/* Draw cards. */
				if (player == 0) {
					submitDrawCardMessage(0, player1Hand, false, 1500);
					submitDrawCardMessage(1, player2Hand, false, 3000);
					mMainMessageHandler.sendEmptyMessageDelayed(MSG_COMP_PLAY, 5500);
				} else {
					submitDrawCardMessage(0, player1Hand, false, 3500);
					submitDrawCardMessage(1, player2Hand, true, 1500);
					mMainMessageHandler.sendEmptyMessageDelayed(MSG_ENABLE_TOUCH, 5500);
				}
			}

			@Override
			public void onSwitchPlayer(int player, List<Integer> drawCardIds, boolean gameOver, int winningPlayer, long player1Score, long player2Score) {
				// Worked timing at a SPEED_FACTOR of 1 with three cards for player 1: baseDelay =
				// 1250, the draw starts at 1750 ms, and touch is enabled at 1250 + 1800 + 500 =
				// 3550 ms. Player 0 gets 250 ms less base delay.
				int baseDelay = 1000;
				
				if (player == 0) {
					baseDelay = (int) (baseDelay * GameTable.SPEED_FACTOR);
				} else {
					baseDelay = (int) ((baseDelay + 250) * GameTable.SPEED_FACTOR);
				}
				
				// With no cards to draw, the next turn still starts at baseDelay + 500 ms because
				// the 600 ms per card term is zero.
				if (gameOver == false) {
					if (drawCardIds.size() > 0) {
						submitDrawCardMessage(player, drawCardIds, player == 1, baseDelay + 500);
					}
					if (player == 0) {
						mMainMessageHandler.sendEmptyMessageDelayed(MSG_COMP_PLAY, baseDelay + 600 * drawCardIds.size() + 500);
					}
					
					if (player == 1) {
						mMainMessageHandler.sendEmptyMessageDelayed(MSG_ENABLE_TOUCH, baseDelay + 600 * drawCardIds.size() + 500);
					}
				} else {
					postGameEndMessage(winningPlayer, player2Score, System.currentTimeMillis() - mStartTime, 500L);
				}
			}
		};

		/* Does the game data file exist? */
		String[] files = mContext.fileList();
		// loadGameFromFile deletes the file, so a saved game can be offered at most once per
		// launch.
		for (String f : files) {
			if (f.equals(GAMESTATE_FILENAME)) {
				if (loadGameFromFile()) {
					canResume = true; 
					shouldResumeFromFile = true; 
				}
			}
		}
	}
	
	/**
	 * Reads the whole file with one read sized by available(). A read that returns 0 or -1 leaves
	 * success false. The finally block deletes the file whether or not the engine accepted the
	 * bytes.
	 */
	private boolean loadGameFromFile() {
		boolean success = false; 
		
		FileInputStream fis = null;
		try {
			fis = mContext.openFileInput(GAMESTATE_FILENAME);
			byte[] byteArr = new byte[fis.available()];
			if (fis.read(byteArr) > 0) {
				success = mGameEngine.loadGameState(byteArr);
				if (success) {
					canResume = true; 
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				mContext.deleteFile(GAMESTATE_FILENAME); 
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return success;
	}

	/**
	 * Parameters are read by the MSG_GAME_END case as winner, score and duration for
	 * showScoreBoard.
	 */
	private void postGameEndMessage(int winningPlayer, long playerScore,
			long duration, long delay) {
		/* Set game end timer. */
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(winningPlayer));
		params.add(Long.valueOf(playerScore));
		params.add(Long.valueOf(duration));
		mGameEngine.setGameEnd(duration);
		Message m = mMainMessageHandler.obtainMessage(MSG_GAME_END, params);
		mMainMessageHandler.sendMessageDelayed(m, delay);
	}

	private void processCardMoveFromDiscardToPlayPile(int player, int discardPile, int playPile, boolean isPlayPileFull, boolean toPlayPile) {
		if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			onHideWaitingDialog(); 
		}
		
		// For player 0, the animation length returned by the table decides when the next computer
		// move runs. For player 1, only the table is updated, because that side moves by touch.
		if (player == 0) {
			if (toPlayPile) {
				/* Move card here! */
				long delay = mGameTable.moveCardFromDiscardToPlayingPile(0, discardPile, playPile);
				// Example: a 600 ms animation onto a full pile gives 1800, so MSG_COMP_PLAY runs
				// 2800 ms later.
				if (isPlayPileFull) {
					delay += 1200L;
				}
				// With isPlayPileFull the next computer turn waits an extra 1200 ms. Only player
				// 0 schedules another MSG_COMP_PLAY, so the human keeps the turn.
				mMainMessageHandler.sendEmptyMessageDelayed(MSG_COMP_PLAY, 1000L + delay);
			} else { 
				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					/* Move card here! */
					mGameTable.returnCardToDiscardPile(player, discardPile); 
				}
			}
		} else { 
			if (toPlayPile) {
				/* Move card here! */
				mGameTable.moveCardFromDiscardToPlayingPile(player, discardPile, playPile); 
				
			} else {
				/* Move card here! */
				mGameTable.returnCardToDiscardPile(player, discardPile); 
			}
		}
		
		// In client mode the table callback disabled touch when the move was sent; the engine's
		// answer unlocks it for player 1.
		if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			if (player == 1) {
				mGameTable.enableTouch();
			}
		}
	}
	
	private void processCardMoveFromGoalToPlayPile(int player,
			int destGroupIndex, boolean isPlayPileFull, Integer cardId,
			boolean gameOver, int winningPlayer, long playerScore, boolean toPlayPile) {
		if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			onHideWaitingDialog(); 
		}
		
		// A move that is not to the play pile returns the goal card for either player.
		if (toPlayPile) {
			if (player == 0) {
				// Move card here!
				long duration = mGameTable.moveCardFromGoalToPlayingPile(
						player, cardId, destGroupIndex); 
				// Example: an 800 ms animation onto a full pile gives 2000, so the computer moves
				// again at 3000 ms unless the game is over.
				if (isPlayPileFull) {
					duration += 1200L;
				}
				if (gameOver == false) {
					mMainMessageHandler.sendEmptyMessageDelayed(MSG_COMP_PLAY, duration + 1000L);
				} 
			} else {
				// Move card here!
				mGameTable.moveCardFromGoalToPlayingPile(player, cardId, destGroupIndex); 
			}
		} else { // else, to goal 
			// Return card!
			mGameTable.returnCardToGoalPile(); 
		}
		
		// if game is over
		if (gameOver == true) {
			// The game ends here. Touch stays off, and only non-client modes post the score board
			// after 500 ms.
			canResume = false; 
			mGameTable.disableTouch();
			
			// in server mode, post game end message 
			if (getMode() != HybridEngine.MODE.MULTIPLAYER_CLIENT) {
				postGameEndMessage(winningPlayer, playerScore, System.currentTimeMillis()
						- mStartTime, 500L);
			}
		} else {
			if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
				if (player == 1) {
					mGameTable.enableTouch();
				}
			}
		}
	}

	private void processCardMoveFromHandToPlayPile(int player, int handIndex,
			int cardValue, int destGroupIndex, boolean isPlayPileFull,
			List<Integer> drawCardIds, boolean toPlayingPile) {
		
		if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			onHideWaitingDialog(); 
		}
		
		if (player == 0) {
			if (toPlayingPile) {
				/* Move card here! */
				long delay = mGameTable.moveCardFromHandToPlayingPile(
						player, handIndex, cardValue,
						destGroupIndex);
				// Example: an 800 ms move with two cards drawn schedules the draw at 800 ms, adds
				// 500 and then 1000 to reach 2300, and runs the next computer move at 3300 ms.
				// When drawCardIds is null, neither addition applies and the move comes at 1800
				// ms.
				if (drawCardIds != null) {
					if (drawCardIds.size() > 0) {
						submitDrawCardMessage(player,
								drawCardIds, false, delay); // Draw new cards
						delay += 250 * drawCardIds.size(); // Add the time for
															// the drawing
															// action
					}
					delay += 1000; // Add the time for the animation
				}
				mMainMessageHandler.sendEmptyMessageDelayed(MSG_COMP_PLAY,
						1000 + delay);
			} else {
				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					/* Move card here! */
					mGameTable.returnCardToHand(player, handIndex);
				}
			}
		} else {
			if (toPlayingPile) {
				mGameTable.moveCardFromHandToPlayingPile(
						player, handIndex, null,
						destGroupIndex);
				if (drawCardIds != null && drawCardIds.size() > 0) {
					// Player 1's replacement cards arrive after a fixed 1000 ms, with the
					// queued-message flag set.
					submitDrawCardMessage(player,
							drawCardIds, true, 1000L); // Draw new cards
				}
			} else {
				/* Move card here! */
				mGameTable.returnCardToHand(player, handIndex);
			}
		}
		
		// enable table if needed 
		if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			if (player == 1) {
				mGameTable.enableTouch();
			}
		}		
	}
	
	private void processCardMoveFromHandToDiscardPile(int player, int cardIndex, int cardValue, int destGroupIndex, boolean toDiscardPile) {
		
		if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
			onHideWaitingDialog(); 
		}
		
		// A discard ends the turn: every branch disables touch before switchPlayer hands play to
		// the engine.
		if (player == 0) {
			if (toDiscardPile) {
				/* Move card here! */
				mGameTable.moveCardFromHandToDiscardPile(player, cardIndex, cardValue, destGroupIndex);
			} else {
				/* Move card here! */
				mGameTable.returnCardToHand(player, cardIndex); 
			}
			mGameTable.disableTouch();
		} else {
			if (toDiscardPile) {
				/* Move card here! */
				mGameTable.moveCardFromHandToDiscardPile(player, cardIndex, null, destGroupIndex);
			} else {
				/* Move card here! */
				mGameTable.returnCardToHand(player, cardIndex); 
			}
			mGameTable.disableTouch();
		}
		
		// switch player
		mGameEngine.switchPlayer(); 
	}
	
	private void processStartNewGame(boolean resume, int goalPileSize,
			int deckCount) {
		// Discarding paused messages stops stale moves from an earlier game being replayed into
		// this one. With resume true, the size arguments are ignored.
		mPausedMessages.clear(); 
		mShowAds = true; 
		shouldResumeFromFile = false; 
		canResume = true; 
		mStartTime = System.currentTimeMillis();
		if (resume == false) {
			mGameEngine.startNewGame(goalPileSize, deckCount);
		} else {
			mGameEngine.resumeGame(); 
		}
	}

	/**
	 * MSG_RESUME_GAME is not removed, so a pending resume survives a reset.
	 */
	private void removeMessagesFromQueue() {
		mMainMessageHandler.removeMessages(MSG_START_NEW_GAME); 
		mMainMessageHandler.removeMessages(MSG_COMP_PLAY); 
		mMainMessageHandler.removeMessages(MSG_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE); 
		mMainMessageHandler.removeMessages(MSG_DRAW_CARDS); 
		mMainMessageHandler.removeMessages(MSG_ENABLE_TOUCH); 
		mMainMessageHandler.removeMessages(MSG_CARD_MOVE_FROM_HAND_TO_PLAY_PILE); 
		mMainMessageHandler.removeMessages(MSG_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE); 
		mMainMessageHandler.removeMessages(MSG_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE); 
		mMainMessageHandler.removeMessages(MSG_GAME_END); 
		mMainMessageHandler.removeMessages(MSG_CLEAR_TABLE); 
	}
	
	/**
	 * The boolean becomes the third argument of GameTable.drawCards when MSG_DRAW_CARDS is
	 * handled.
	 */
	private void submitDrawCardMessage(int player, List<Integer> drawCardIds, boolean shouldProcessQueuedMessages, long delay) {
		/* Queue a card draw for the given player. */
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(player));
		params.add(drawCardIds);
		params.add(Boolean.valueOf(shouldProcessQueuedMessages)); 
		Message drawMessage = mMainMessageHandler.obtainMessage(MSG_DRAW_CARDS, params);
		mMainMessageHandler.sendMessageDelayed(drawMessage, delay);
	}

	public boolean canResumeGame() {
		return canResume; 
	}

	public void deleteSavedGame() {
		try {
			mContext.deleteFile(GAMESTATE_FILENAME); 
		} catch (Exception e) {
		}
	}

	public void disableGameTable() {
		mGameTable.disableTouch();
	}

	public void enableGameTable() {
		mGameTable.enableTouch();
	}
	
	public HybridEngine.MODE getMode() {
		return mGameEngine.getMode();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The Looper recycles a message after dispatch, so a copy is stored. Returning true marks
		// the original as handled.
		if (mIsPaused) {
			mPausedMessages.add(Message.obtain(msg)); 
			return true; 
		}
		
		switch (msg.what) {
		case MSG_COMP_PLAY:
			onCompPlay();
			// The turn indicator moves to player 0 before the engine computes its move, and the
			// engine answers through the move callbacks.
			mGameTable.setTurnIndicator(0);
			mGameEngine.play();
			break;
		case MSG_DRAW_CARDS:
			List<Object> params = (List<Object>) msg.obj;
			mGameTable.drawCards((Integer) params.get(0),
					(List<Integer>) params.get(1), (Boolean) params.get(2));
			break;
		case MSG_ENABLE_TOUCH:
			onHumanPlay(); 
			mGameTable.enableTouch();
			// Player 1's turn starts only when this message is handled, after the delays set by
			// the engine callbacks.
			mGameTable.setTurnIndicator(1);
			break;
		case MSG_START_NEW_GAME:
			onGameStart(); 
			List<Object> msgParams = (List<Object>) msg.obj;
			// The list holds goal pile size then deck count, matching processStartNewGame.
			processStartNewGame(false, (Integer) msgParams.get(0), (Integer) msgParams.get(1)); 
			break;
		case MSG_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE:
			List<Object> handToDiscardParams = (List<Object>) msg.obj;
			processCardMoveFromHandToDiscardPile((Integer) handToDiscardParams.get(0), 
					(Integer) handToDiscardParams.get(1), (Integer) handToDiscardParams.get(2), 
					(Integer) handToDiscardParams.get(3), (Boolean) handToDiscardParams.get(4));
			break;
		case MSG_CARD_MOVE_FROM_HAND_TO_PLAY_PILE:
			List<Object> handToPlayParams = (List<Object>) msg.obj;
			processCardMoveFromHandToPlayPile((Integer) handToPlayParams.get(0), 
					(Integer) handToPlayParams.get(1), (Integer) handToPlayParams.get(2), 
					(Integer) handToPlayParams.get(3), (Boolean) handToPlayParams.get(4), 
					(List<Integer>) handToPlayParams.get(5), (Boolean) handToPlayParams.get(6));
			break;
		case MSG_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE:
			List<Object> discardToPlayParams = (List<Object>) msg.obj;
			processCardMoveFromDiscardToPlayPile((Integer) discardToPlayParams.get(0), 
					(Integer) discardToPlayParams.get(1), (Integer) discardToPlayParams.get(2), 
					(Boolean) discardToPlayParams.get(3), (Boolean) discardToPlayParams.get(4));
			break;
		case MSG_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE:
			List<Object> goalToPlayParams = (List<Object>) msg.obj;
			processCardMoveFromGoalToPlayPile((Integer) goalToPlayParams.get(0), 
					(Integer) goalToPlayParams.get(1), (Boolean) goalToPlayParams.get(2), 
					(Integer) goalToPlayParams.get(3), (Boolean) goalToPlayParams.get(4), 
					(Integer) goalToPlayParams.get(5), (Long) goalToPlayParams.get(6), 
					(Boolean) goalToPlayParams.get(7));
			break;
		case MSG_GAME_END:
			onGameEnd(); 
			
			mShowAds = true; 
			
			List<Object> gameEndParams = (List<Object>) msg.obj;
			mGameTable.showScoreBoard((Integer) gameEndParams.get(0),
				(Long) gameEndParams.get(1), (Long) gameEndParams.get(2));
			break;
		case MSG_CLEAR_TABLE:
			mGameTable.clear(); 
			break; 
		// resumeGame clears mIsPaused before posting this message, so replayed messages run
		// instead of being captured again.
		case MSG_RESUME_GAME: 
			onGameStart(); 
			
			// if game is saved game 
			if (shouldResumeFromFile) {
				shouldResumeFromFile = false; 
				processStartNewGame(true, 0, 0); 
			} else {
				while (mPausedMessages.isEmpty() == false) {
					Message m = mPausedMessages.removeFirst(); 
					mMainMessageHandler.sendMessage(m); 
				}
			}
			break; 
		}
		// Returning false lets the Handler's own handleMessage see every message that was not
		// captured.
		return false;
	}
	
	/**
	 * Empty hooks for a subclass to override. GameServer calls each one at the event its call
	 * sites show.
	 */
	public void onBroadcastMessage(byte[] data) {}

	public void onCompPlay() {}

	public void onGameEnd() {}

	public void onGameStart() {}

	public void onHideWaitingDialog() {}

	public void onHumanPlay() {}

	public void onLaunchAppWall() {}

	public void onMultiplayerGameEnded() {}
	
	public void onPostScoreToLeaderBoard(long score) {}
	
	public void onReceiveMessage(byte[] data) {
		// Incoming data from the other device goes straight to the engine, which may answer
		// through the callbacks above.
		mGameEngine.onReceiveMessage(data); 
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touch) {
		// Scene touches are not consumed here; card input arrives through the GameTable callbacks.
		return false;
	}

	public void onShowWaitingDialog() {}

	public void pauseGame() {
		// Only the flag changes. Delayed messages still arrive and are captured into
		// mPausedMessages.
		mIsPaused = true; 
	}

	public void resetGame() {
		// Purging first and then posting MSG_CLEAR_TABLE leaves the clear as the only pending game
		// message, and unpausing keeps it from being captured.
		removeMessagesFromQueue(); 
		mIsPaused = false; 
		mMainMessageHandler.sendEmptyMessageDelayed(MSG_CLEAR_TABLE, 0L);
	}

	public void resumeGame() {
		mIsPaused = false; 
		mMainMessageHandler.sendEmptyMessageDelayed(MSG_RESUME_GAME, 0L);
	}
	
	/**
	 * This method saves the game state to a file. 
	 */
	public void saveGame() {
		// A null state writes nothing and leaves any existing file in place. MODE_PRIVATE replaces
		// an existing file's contents.
		byte[] byteArr = mGameEngine.saveGameState();
		if (byteArr != null) {
			FileOutputStream fos = null;
			try {
				fos = mContext.openFileOutput(GAMESTATE_FILENAME,
						Context.MODE_PRIVATE);
				fos.write(byteArr);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	public void setHandler(Handler handler) {
		// Needed before any engine callback or public game method runs, since they post to this
		// handler.
		mMainMessageHandler = handler;
	}

	public void setMode(HybridEngine.MODE mode) {
		mGameEngine.setMode(mode);
		// Uses mGameTable, so setScene must have run first.
		mGameTable.setMode(mode);
	}

	public void setResources(ResourceManager resourceManager) {
		mResourceManager = resourceManager;
	}

	public void setScene(Scene scene, SceneResource resource) {
		mResource = resource; 
		mScene = scene; 
		// The table is built with mResourceManager, so setResources must come before setScene.
		mGameTable = new GameTable(scene, mResourceManager,
				SpiteAndMaliceGameActivity.CAMERA_WIDTH,
				SpiteAndMaliceGameActivity.CAMERA_HEIGHT, mContext, mResource) {
			@Override
			public void onCardMoveFromDiscardToPlayPile(int player,
					int discardIndex, int playIndex) {
				// In client mode, each table callback locks the table and shows the waiting dialog
				// until the process method for the engine's answer hides it again.
				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					mGameTable.disableTouch(); 
					onShowWaitingDialog(); 
				}
				mGameEngine.moveCardFromDiscardToPlayingPile(player, discardIndex,
						playIndex);
			}

			@Override
			public void onCardMoveFromGoalToPlayPile(int player, int pileIndex) {
				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					mGameTable.disableTouch(); 
					onShowWaitingDialog(); 
				}
				
				mGameEngine.moveCardFromGoalToPlayingPile(player, pileIndex);
			}

			@Override
			public void onCardMoveFromHandToDiscardPile(int player,
					int cardIndex, int pileIndex) {

				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					mGameTable.disableTouch(); 
					onShowWaitingDialog(); 
				}
				
				mGameEngine.moveCardFromHandToDiscardPile(player, cardIndex,
						pileIndex);
			}

			@Override
			public void onCardMoveFromHandToPlayPile(int player, int cardIndex,
					int pileIndex) {
				if (getMode() == HybridEngine.MODE.MULTIPLAYER_CLIENT) {
					mGameTable.disableTouch(); 
					onShowWaitingDialog(); 
				}
				
				mGameEngine.moveCardFromHandToPlayingPile(player, cardIndex,
						pileIndex);
			}

			@Override
			public void onCardsDrawn() {
			}

			@Override
			public void onNewGameButtonClicked() {
				// if game mode is single player 
				if (getMode() == HybridEngine.MODE.SOLO) {
					// reset game 
					mMainMessageHandler.sendEmptyMessageDelayed(MSG_CLEAR_TABLE, 0L);

					// send start game message
					List<Object> params = new ArrayList<Object>();
					params.add(Integer.valueOf(GameStats.CardsDeal));
					params.add(Integer.valueOf(GameStats.DeckCount));

					// start new game!
					Message m = mMainMessageHandler.obtainMessage(MSG_START_NEW_GAME,
							params);
					mMainMessageHandler.sendMessage(m);
				} else {
					// inform subclass 
					onMultiplayerGameEnded(); 
				}
				
				// hide score board 
				mGameTable.hideScoreBoard(); 
								
				// launch appwall 
				onLaunchAppWall(); 
			}

			@Override
			public void onPostScoreToLeaderBoard(long score) {
				GameServer.this.onPostScoreToLeaderBoard(score); 
			}
		};

		mScene.setBackgroundEnabled(true);
		mScene.setBackground(mResource.InGameBackground);
		// AndEngine delivers touches to the front-most area first. Binding on down and move keeps
		// a dragged card receiving move events after the finger leaves its area.
		mScene.setOnAreaTouchTraversalFrontToBack();
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		mScene.setTouchAreaBindingOnActionMoveEnabled(true);
	}

	public void setShowAds(boolean showAds) {
		mShowAds = showAds; 
	}
	
	public boolean showAds() {
		return mShowAds; 
	}
	
	public void startNewGame(int deckCount, int goalPileSize) {
		resetGame(); 
		
		List<Object> params = new ArrayList<Object>();
		// The argument order is deckCount, goalPileSize, but the list stores goal pile size first,
		// because the MSG_START_NEW_GAME case reads it in that order.
		params.add(Integer.valueOf(goalPileSize));
		params.add(Integer.valueOf(deckCount));

		// start new game!
		Message m = mMainMessageHandler.obtainMessage(MSG_START_NEW_GAME,
				params);
		mMainMessageHandler.sendMessageDelayed(m, 0L);
	}
}
