/*
 * Routes card-game actions between a local CardGame engine and a network peer, choosing the path
 * by a mode that is read again on every call. In solo and host mode, move requests go straight to
 * the engine. The engine's callbacks first reach the empty on… hooks that a subclass overrides. In
 * host mode they are then also serialised into server messages and passed to onBroadcastMessage.
 * In client mode, move requests become client messages instead, and onReceiveMessage turns the
 * host's server messages back into the same hooks after swapping seat numbers, winners and
 * per-player fields.
 */
package com.zalveto.games.spiteandmalice;

import com.zalveto.games.spiteandmalice.multiplayer.MessageFlags;
import com.zalveto.games.spiteandmalice.multiplayer.MessageHelper;
import com.zalveto.games.spiteandmalice.multiplayer.client.message.CardMoveFromDiscardToPlayPileClientMessage;
import com.zalveto.games.spiteandmalice.multiplayer.client.message.CardMoveFromGoalToPlayPileClientMessage;
import com.zalveto.games.spiteandmalice.multiplayer.client.message.CardMoveFromHandToDiscardPileClientMessage;
import com.zalveto.games.spiteandmalice.multiplayer.client.message.CardMoveFromHandToPlayPileClientMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.CardMoveFromDiscardToPlayPileServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.CardMoveFromGoalToPlayPileServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.CardMoveFromHandToDiscardPileServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.CardMoveFromHandToPlayPileServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.DrawCardServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.GameEndServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.StartNewGameServerMessage;
import com.zalveto.games.spiteandmalice.multiplayer.server.message.SwitchPlayerServerMessage;

import ai.GameCallback;
import ai.Move;
import ai.CardGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

// in client mode moves are sent to the host, which applies them and broadcasts the result

public class HybridEngine implements GameCallback {
    /**
     * Decides the routing. SOLO and MULTIPLAYER_HOST both apply moves to the local engine; they
     * differ in whether engine callbacks are broadcast and whether play() returns a move.
     * MULTIPLAYER_CLIENT only sends move requests and never applies moves to its own engine.
     */
    public enum MODE {
        SOLO,
        MULTIPLAYER_HOST,
        MULTIPLAYER_CLIENT
    }

    /**
     * Starts as SOLO and changes only through setMode. Every routing check reads it afresh, so a
     * change affects the next call without resetting the engine or its game.
     */
    private MODE mMode = MODE.SOLO;

    /**
     * Engine whose overridden callbacks are the only link from engine events to this class. Each
     * override first calls the matching public hook on HybridEngine.this, then, in host mode,
     * packs the same arguments into a server message for the peer.
     */
    private CardGame mGameEngine = new CardGame(1,1) {
        @Override
        public void onCardMoveFromDiscardToPlayPile(int playerNumber, int discardPile, int playPile, boolean isPlayPileFull, boolean canMove) {
            // The local hook runs before any broadcast and in every mode, so the host's own
            // listener is told of the move even when the message below is held back.
            HybridEngine.this.onCardMoveFromDiscardToPlayPile(playerNumber, discardPile, playPile, isPlayPileFull, canMove);

            // only send message if the player is not player 1 or canMove
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST && (playerNumber != 1 || canMove)) {
                // Reached when playerNumber is 0, or when it is 1 and canMove is true. For
                // example, playerNumber 1 with canMove false sends no message for this move at
                // all.
                CardMoveFromDiscardToPlayPileServerMessage cMoveFromDiscardToPlayPileMessage = new CardMoveFromDiscardToPlayPileServerMessage();
                cMoveFromDiscardToPlayPileMessage.PlayerNumber = playerNumber;
                cMoveFromDiscardToPlayPileMessage.DiscardPile = discardPile;
                cMoveFromDiscardToPlayPileMessage.PlayPile = playPile;
                cMoveFromDiscardToPlayPileMessage.IsPlayPileFull = isPlayPileFull;
                cMoveFromDiscardToPlayPileMessage.CanMove = canMove;

                // The peer's onReceiveMessage switches on message[0] against these same flag
                // constants and deserialises into the class paired with each one, so a flag must
                // stay matched to its message class.
                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE, cMoveFromDiscardToPlayPileMessage);
                // The single outbound path. It is empty in this class, so nothing reaches the peer
                // unless a subclass overrides onBroadcastMessage.
                HybridEngine.this.onBroadcastMessage(message);
            }
        }

        @Override
        public void onCardMoveFromGoalToPlayPile(int playerNumber, int playPile, boolean isPlayPileFull, Integer goalPileCard, boolean isGameEnded, int winner, long player1Score, long player2Score, boolean canMove) {
            // Winner and both scores are passed to the hook in the engine's own numbering; only a
            // receiving client swaps them.
            HybridEngine.this.onCardMoveFromGoalToPlayPile(playerNumber, playPile, isPlayPileFull, goalPileCard, isGameEnded, winner, player1Score, player2Score, canMove);

            // only send message if the player is not player 1 or canMove
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST && (playerNumber != 1 || canMove)) {
                // The game-end fields travel with the move, so a client's hook gets isGameEnded,
                // winner and both scores from this message. setGameEnd sends a separate game-end
                // message only when it is called.
                CardMoveFromGoalToPlayPileServerMessage cMoveFromGoalToPlayPileMessage = new CardMoveFromGoalToPlayPileServerMessage();
                cMoveFromGoalToPlayPileMessage.PlayerNumber = playerNumber;
                cMoveFromGoalToPlayPileMessage.PlayPile = playPile;
                cMoveFromGoalToPlayPileMessage.IsPlayPileFull = isPlayPileFull;
                cMoveFromGoalToPlayPileMessage.GoalPileCard = goalPileCard;
                cMoveFromGoalToPlayPileMessage.IsGameEnded = isGameEnded;
                cMoveFromGoalToPlayPileMessage.Winner = winner;
                cMoveFromGoalToPlayPileMessage.Player1Score = player1Score;
                cMoveFromGoalToPlayPileMessage.Player2Score = player2Score;
                cMoveFromGoalToPlayPileMessage.CanMove = canMove;

                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE, cMoveFromGoalToPlayPileMessage);
                HybridEngine.this.onBroadcastMessage(message);
            }
        }

        @Override
        public void onCardMoveFromHandToDiscardPile(int playerNumber, int cardNumber, int cardValue, int toPile, boolean canMove) {
            // Same order as the other move callbacks: local hook first, then the broadcast with
            // the canMove filter.
            HybridEngine.this.onCardMoveFromHandToDiscardPile(playerNumber, cardNumber, cardValue, toPile, canMove);

            // only send message if the player is not player 1 or canMove
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST && (playerNumber != 1 || canMove)) {
                // The card value is sent alongside the hand index because the client's receive
                // path passes CardValue straight to its hook and never asks its own engine.
                CardMoveFromHandToDiscardPileServerMessage cMoveFromHandToDiscardPileMessage = new CardMoveFromHandToDiscardPileServerMessage();
                cMoveFromHandToDiscardPileMessage.PlayerNumber = playerNumber;
                cMoveFromHandToDiscardPileMessage.CardNumber = cardNumber;
                cMoveFromHandToDiscardPileMessage.CardValue = cardValue;
                cMoveFromHandToDiscardPileMessage.ToPile = toPile;
                cMoveFromHandToDiscardPileMessage.CanMove = canMove;

                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE, cMoveFromHandToDiscardPileMessage);
                HybridEngine.this.onBroadcastMessage(message);
            }
        }

        @Override
        public void onCardMoveFromHandToPlayPile(int playerNumber, int cardNumber, int cardValue, int playPile, boolean isPlayPileFull, List<Integer> drawnCards, boolean canMove) {
            // drawnCards goes to the local hook exactly as the engine reported it, before any
            // message is built.
            HybridEngine.this.onCardMoveFromHandToPlayPile(playerNumber, cardNumber, cardValue, playPile, isPlayPileFull, drawnCards, canMove);

            // only send message if the player is not player 1 or canMove
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST && (playerNumber != 1 || canMove)) {
                CardMoveFromHandToPlayPileServerMessage cMoveFromHandToPlayPileMessage = new CardMoveFromHandToPlayPileServerMessage();
                cMoveFromHandToPlayPileMessage.PlayerNumber = playerNumber;
                cMoveFromHandToPlayPileMessage.CardNumber = cardNumber;
                cMoveFromHandToPlayPileMessage.CardValue = cardValue;
                cMoveFromHandToPlayPileMessage.PlayPile = playPile;
                cMoveFromHandToPlayPileMessage.IsPlayPileFull = isPlayPileFull;
                // The list reference is stored as is; serializeMessage below turns it into bytes
                // straight away, so the broadcast reflects the list at this moment.
                cMoveFromHandToPlayPileMessage.DrawnCards = drawnCards;
                cMoveFromHandToPlayPileMessage.CanMove = canMove;

                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_HAND_TO_PLAY_PILE, cMoveFromHandToPlayPileMessage);
                HybridEngine.this.onBroadcastMessage(message);
            }
        }

        @Override
        public void onDrawCard(int playerNumber, List<Integer> cards) {
            HybridEngine.this.onDrawCard(playerNumber, cards);

            // Draw events are broadcast in host mode without the canMove filter used by the four
            // move callbacks.
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST) {
                DrawCardServerMessage drawCardMessage = new DrawCardServerMessage();
                drawCardMessage.PlayerNumber = playerNumber;
                drawCardMessage.Cards = cards;

                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_DRAW_CARD, drawCardMessage);
                HybridEngine.this.onBroadcastMessage(message);
            }
        }

        @Override
        public void onResumeGame(int startingPlayer, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile, List<Integer> player1Hand, List<Integer> player2Hand, Stack<Integer> drawPile, ArrayList<Stack<Integer>> player1DiscardPiles, ArrayList<Stack<Integer>> player2DiscardPiles, ArrayList<Stack<Integer>> playPiles) {
            // Only the local hook is told. Nothing is broadcast here in any mode, so resuming a
            // host game sends the peer no state.
            HybridEngine.this.onResumeGame(startingPlayer, player1GoalPile, player2GoalPile, player1Hand, player2Hand, drawPile, player1DiscardPiles, player2DiscardPiles, playPiles);
        }

        @Override
        public void onStartNewGame(int startingPlayer, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile, List<Integer> player1Hand, List<Integer> player2Hand, Stack<Integer> drawPile, ArrayList<Stack<Integer>> player1DiscardPiles, ArrayList<Stack<Integer>> player2DiscardPiles, ArrayList<Stack<Integer>> playPiles) {
            HybridEngine.this.onStartNewGame(startingPlayer, player1GoalPile, player2GoalPile, player1Hand, player2Hand, drawPile, player1DiscardPiles, player2DiscardPiles, playPiles);

            // The whole deal, both hands and the draw pile included, goes to the peer. The client
            // swaps the player-specific piles when the message arrives.
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST) {
                StartNewGameServerMessage startNewGameMessage = new StartNewGameServerMessage();
                startNewGameMessage.StartingPlayer = startingPlayer;
                startNewGameMessage.Player1GoalPile = player1GoalPile;
                startNewGameMessage.Player2GoalPile = player2GoalPile;
                startNewGameMessage.Player1Hand = player1Hand;
                startNewGameMessage.Player2Hand = player2Hand;
                startNewGameMessage.DrawPile = drawPile;
                startNewGameMessage.Player1DiscardPiles = player1DiscardPiles;
                startNewGameMessage.Player2DiscardPiles = player2DiscardPiles;
                startNewGameMessage.PlayPiles = playPiles;

                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_START_NEW_GAME, startNewGameMessage);
                HybridEngine.this.onBroadcastMessage(message);
            }
        }

        @Override
        public void onSwitchPlayer(int playerNumber, List<Integer> cards, boolean drawPileRunOut, int winner, long player1Score, long player2Score) {
            HybridEngine.this.onSwitchPlayer(playerNumber, cards, drawPileRunOut, winner, player1Score, player2Score);

            // Turn changes are broadcast in host mode with no filter, carrying the winner and both
            // scores in host numbering.
            if (HybridEngine.this.mMode == MODE.MULTIPLAYER_HOST) {
                SwitchPlayerServerMessage switchPlayerMessage = new SwitchPlayerServerMessage();
                switchPlayerMessage.PlayerNumber = playerNumber;
                switchPlayerMessage.Cards = cards;
                switchPlayerMessage.DrawPileRunOut = drawPileRunOut;
                switchPlayerMessage.Winner = winner;
                switchPlayerMessage.Player1Score = player1Score;
                switchPlayerMessage.Player2Score = player2Score;

                byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_SWITCH_PLAYER, switchPlayerMessage);
                HybridEngine.this.onBroadcastMessage(message);
            }
        }
    };

    /**
     * These queries ask the local engine in every mode. In client mode that engine does not have
     * moves applied to it through this class.
     */
    public boolean canMoveCardFromDiscardToPlayingPile(int playerNumber, int discardPile, int playPile) {
        return mGameEngine.canMoveCardFromDiscardToPlayingPile(playerNumber, discardPile, playPile);
    }

    public boolean canMoveCardFromGoalToPlayingPile(int playerNumber, int playPile) {
        return mGameEngine.canMoveCardFromGoalToPlayingPile(playerNumber, playPile);
    }

    public boolean canMoveCardFromHandToPlayingPile(int playerNumber, int cardNumber, int playPile) {
        return mGameEngine.canMoveCardFromHandToPlayingPile(playerNumber, cardNumber, playPile);
    }

    public boolean canMoveCardToDiscardPile(int playerNumber, int cardNumber) {
        return mGameEngine.canMoveCardToDiscardPile(playerNumber, cardNumber);
    }

    /**
     * Returns the engine's move only in SOLO. Both multiplayer modes return null without asking
     * the engine, so callers must check for null before using the result.
     */
    public Move play() {
        if (mMode == MODE.SOLO)
            return mGameEngine.play();

        return null;
    }

    /**
     * Reads the local engine in its own numbering; nothing is swapped here.
     */
    public Stack<Integer> getGoalPile(int playerNumber) {
        return mGameEngine.getGoalPile(playerNumber);
    }

    public List<Integer> getHand(Integer playerNumber) {
        return mGameEngine.getHand(playerNumber);
    }

    public MODE getMode() {
        return mMode;
    }

    /**
     * Restores the engine from the given bytes in any mode and returns the engine's result; no
     * peer is told.
     */
    public boolean loadGameState(byte[] save) {
        return mGameEngine.loadGameState(save);
    }

    /**
     * In client mode the move is only requested. The message goes out through onBroadcastMessage,
     * and neither the engine nor any hook changes until the host's server message comes back
     * through onReceiveMessage. In other modes the engine applies the move, and any callback it
     * raises runs through the overrides above.
     */
    public void moveCardFromDiscardToPlayingPile(int playerNumber, int discardPile, int playPile) {
        if (mMode == MODE.MULTIPLAYER_CLIENT) {
            CardMoveFromDiscardToPlayPileClientMessage cMoveFromDiscardToPlayPileMessage = new CardMoveFromDiscardToPlayPileClientMessage();
            // Sent in the client's own numbering; the host turns 0 into 1 and any other value into
            // 0 on receipt.
            cMoveFromDiscardToPlayPileMessage.PlayerNumber = playerNumber;
            cMoveFromDiscardToPlayPileMessage.DiscardPile = discardPile;
            cMoveFromDiscardToPlayPileMessage.PlayPile = playPile;

            byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE, cMoveFromDiscardToPlayPileMessage);
            onBroadcastMessage(message);
        }
        else {
            mGameEngine.moveCardFromDiscardToPlayingPile(playerNumber, discardPile, playPile);
        }
    }

    /**
     * Same split as the discard move: a request in client mode, a direct engine call otherwise.
     */
    public void moveCardFromGoalToPlayingPile(int playerNumber, int playPile) {
        if (mMode == MODE.MULTIPLAYER_CLIENT) {
            CardMoveFromGoalToPlayPileClientMessage cMoveFromGoalToPlayPileMessage = new CardMoveFromGoalToPlayPileClientMessage();
            cMoveFromGoalToPlayPileMessage.PlayerNumber = playerNumber;
            cMoveFromGoalToPlayPileMessage.PlayPile = playPile;

            byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE, cMoveFromGoalToPlayPileMessage);
            onBroadcastMessage(message);
        }
        else {
            mGameEngine.moveCardFromGoalToPlayingPile(playerNumber, playPile);
        }
    }

    public void moveCardFromHandToDiscardPile(int playerNumber, int cardNumber, int discardPile) {
        if (mMode == MODE.MULTIPLAYER_CLIENT) {
            CardMoveFromHandToDiscardPileClientMessage cMoveFromHandToDiscardPileMessage = new CardMoveFromHandToDiscardPileClientMessage();
            cMoveFromHandToDiscardPileMessage.PlayerNumber = playerNumber;
            cMoveFromHandToDiscardPileMessage.CardNumber = cardNumber;
            // Sent as DiscardPile in the request; the host's server message returns the target
            // pile as ToPile.
            cMoveFromHandToDiscardPileMessage.DiscardPile = discardPile;

            byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE, cMoveFromHandToDiscardPileMessage);
            onBroadcastMessage(message);
        }
        else {
            mGameEngine.moveCardFromHandToDiscardPile(playerNumber, cardNumber, discardPile);
        }
    }

    /**
     * Same split again; in client mode the drawn cards reach the hook only through the host's
     * reply.
     */
    public void moveCardFromHandToPlayingPile(int playerNumber, int cardNumber, int playPile) {
        if (mMode == MODE.MULTIPLAYER_CLIENT) {
            CardMoveFromHandToPlayPileClientMessage cMoveFromHandToPlayPileMessage = new CardMoveFromHandToPlayPileClientMessage();
            cMoveFromHandToPlayPileMessage.PlayerNumber = playerNumber;
            cMoveFromHandToPlayPileMessage.CardNumber = cardNumber;
            cMoveFromHandToPlayPileMessage.PlayPile = playPile;

            byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_HAND_TO_PLAY_PILE, cMoveFromHandToPlayPileMessage);
            onBroadcastMessage(message);
        }
        else {
            mGameEngine.moveCardFromHandToPlayingPile(playerNumber, cardNumber, playPile);
        }
    }

    /**
     * Serialises whatever the local engine holds. In client mode moves are not applied to that
     * engine through this class.
     */
    public byte[] saveGameState() {
        return mGameEngine.saveGameState();
    }

    // the sender's player numbers are swapped so that they match the local point of view
    public void onReceiveMessage(byte[] message) {
        // The first byte is the message id. A null array or a zero-length array fails here, before
        // any mode check.
        byte id = message[0];

        // client messages (positive ids) are only applied by the host, server messages (negative ids) only by a client
        if (id > 0 ? mMode != MODE.MULTIPLAYER_HOST : mMode != MODE.MULTIPLAYER_CLIENT)
            return;

        // Ids not listed below match no case and are ignored. An id of 0 takes the second branch
        // of the check above, so it is accepted only in client mode.
        switch (id) {
            case MessageFlags.FLAG_MESSAGE_SERVER_START_NEW_GAME:
                // The target variable's type decides which class the bytes are read as, so each
                // case must assign into the class paired with its flag.
                StartNewGameServerMessage startNewGameMessage = MessageHelper.deserialiseMessage(message);

                // swap starting player around
                int newPlayer = startNewGameMessage.StartingPlayer == 0 ? 1 : 0;
                // Any starting player other than 0 becomes 0. For example, host player 1 arrives
                // as 0 and host player 0 arrives as 1. The draw pile and play piles are shared, so
                // they are passed without swapping.
                startNewGameMessage.StartingPlayer = newPlayer;

                // also swap Player 1 and Player 2 goal piles, hands and discard piles around
                onStartNewGame(startNewGameMessage.StartingPlayer, startNewGameMessage.Player2GoalPile, startNewGameMessage.Player1GoalPile,
                startNewGameMessage.Player2Hand, startNewGameMessage.Player1Hand, startNewGameMessage.DrawPile, startNewGameMessage.Player2DiscardPiles, startNewGameMessage.Player1DiscardPiles,
                startNewGameMessage.PlayPiles);
                break;
            // Host side: the client's move is applied to the host engine after the seat flip. Any
            // engine callback then broadcasts the result back through the overrides, with their
            // canMove filter.
            case MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE:
                CardMoveFromDiscardToPlayPileClientMessage cMoveFromDiscardToPlayPileClientMessage = MessageHelper.deserialiseMessage(message);

                // Client seat 0 becomes host seat 1 and every other value becomes 0, so a value
                // outside 0 and 1 lands on seat 0.
                cMoveFromDiscardToPlayPileClientMessage.PlayerNumber = cMoveFromDiscardToPlayPileClientMessage.PlayerNumber == 0 ? 1 : 0;

                mGameEngine.moveCardFromDiscardToPlayingPile(cMoveFromDiscardToPlayPileClientMessage.PlayerNumber, cMoveFromDiscardToPlayPileClientMessage.DiscardPile, cMoveFromDiscardToPlayPileClientMessage.PlayPile);
                break;
            // Client side: only the hook runs. The local engine is not updated from server
            // messages.
            case MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE:
                CardMoveFromDiscardToPlayPileServerMessage cMoveFromDiscardToPlayPileServerMessage = MessageHelper.deserialiseMessage(message);

                cMoveFromDiscardToPlayPileServerMessage.PlayerNumber = cMoveFromDiscardToPlayPileServerMessage.PlayerNumber == 0 ? 1 : 0;

                onCardMoveFromDiscardToPlayPile(cMoveFromDiscardToPlayPileServerMessage.PlayerNumber, cMoveFromDiscardToPlayPileServerMessage.DiscardPile, cMoveFromDiscardToPlayPileServerMessage.PlayPile, cMoveFromDiscardToPlayPileServerMessage.IsPlayPileFull, cMoveFromDiscardToPlayPileServerMessage.CanMove);
                break;
            case MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE:
                CardMoveFromGoalToPlayPileClientMessage cMoveFromGoalToPlayPileClientMessage = MessageHelper.deserialiseMessage(message);

                // Same seat flip before the host engine applies the goal-pile move.
                cMoveFromGoalToPlayPileClientMessage.PlayerNumber = cMoveFromGoalToPlayPileClientMessage.PlayerNumber == 0 ? 1 : 0;

                mGameEngine.moveCardFromGoalToPlayingPile(cMoveFromGoalToPlayPileClientMessage.PlayerNumber, cMoveFromGoalToPlayPileClientMessage.PlayPile);
                break;
            case MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE:
                CardMoveFromGoalToPlayPileServerMessage cMoveFromGoalToPlayPileServerMessage = MessageHelper.deserialiseMessage(message);

                // The winner is flipped only when it is 0 or 1; any other value passes through
                // unchanged, so 2 stays 2.
                cMoveFromGoalToPlayPileServerMessage.Winner = cMoveFromGoalToPlayPileServerMessage.Winner == 0 ? 1 : cMoveFromGoalToPlayPileServerMessage.Winner == 1 ? 0 : cMoveFromGoalToPlayPileServerMessage.Winner;

                cMoveFromGoalToPlayPileServerMessage.PlayerNumber = cMoveFromGoalToPlayPileServerMessage.PlayerNumber == 0 ? 1 : 0;

                // swap around the player 1 and player 2 scores
                onCardMoveFromGoalToPlayPile(cMoveFromGoalToPlayPileServerMessage.PlayerNumber, cMoveFromGoalToPlayPileServerMessage.PlayPile, cMoveFromGoalToPlayPileServerMessage.IsPlayPileFull, cMoveFromGoalToPlayPileServerMessage.GoalPileCard, cMoveFromGoalToPlayPileServerMessage.IsGameEnded, cMoveFromGoalToPlayPileServerMessage.Winner, cMoveFromGoalToPlayPileServerMessage.Player2Score, cMoveFromGoalToPlayPileServerMessage.Player1Score, cMoveFromGoalToPlayPileServerMessage.CanMove);
                break;
            case MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE:
                // Hand-to-discard requests from the client are flipped and then applied to the
                // host engine like the other requests.
                CardMoveFromHandToDiscardPileClientMessage cMoveFromHandToDiscardPileClientMessage = MessageHelper.deserialiseMessage(message);

                cMoveFromHandToDiscardPileClientMessage.PlayerNumber = cMoveFromHandToDiscardPileClientMessage.PlayerNumber == 0 ? 1 : 0;

                mGameEngine.moveCardFromHandToDiscardPile(cMoveFromHandToDiscardPileClientMessage.PlayerNumber, cMoveFromHandToDiscardPileClientMessage.CardNumber, cMoveFromHandToDiscardPileClientMessage.DiscardPile);
                break;
            case MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE:
                CardMoveFromHandToDiscardPileServerMessage cMoveFromHandToDiscardPileServerMessage = MessageHelper.deserialiseMessage(message);

                // ToPile and CardValue pass unchanged; only the seat number is flipped.
                cMoveFromHandToDiscardPileServerMessage.PlayerNumber = cMoveFromHandToDiscardPileServerMessage.PlayerNumber == 0 ? 1 : 0;

                onCardMoveFromHandToDiscardPile(cMoveFromHandToDiscardPileServerMessage.PlayerNumber, cMoveFromHandToDiscardPileServerMessage.CardNumber, cMoveFromHandToDiscardPileServerMessage.CardValue, cMoveFromHandToDiscardPileServerMessage.ToPile, cMoveFromHandToDiscardPileServerMessage.CanMove);
                break;
            case MessageFlags.FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_HAND_TO_PLAY_PILE:
                CardMoveFromHandToPlayPileClientMessage cMoveFromHandToPlayPileClientMessage = MessageHelper.deserialiseMessage(message);

                // Flipped and applied like the other client requests.
                cMoveFromHandToPlayPileClientMessage.PlayerNumber = cMoveFromHandToPlayPileClientMessage.PlayerNumber == 0 ? 1 : 0;

                mGameEngine.moveCardFromHandToPlayingPile(cMoveFromHandToPlayPileClientMessage.PlayerNumber, cMoveFromHandToPlayPileClientMessage.CardNumber, cMoveFromHandToPlayPileClientMessage.PlayPile);
                break;
            case MessageFlags.FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_HAND_TO_PLAY_PILE:
                CardMoveFromHandToPlayPileServerMessage cMoveFromHandToPlayPileServerMessage = MessageHelper.deserialiseMessage(message);

                // DrawnCards passes through untouched; only PlayerNumber is flipped.
                cMoveFromHandToPlayPileServerMessage.PlayerNumber = cMoveFromHandToPlayPileServerMessage.PlayerNumber == 0 ? 1 : 0;

                onCardMoveFromHandToPlayPile(cMoveFromHandToPlayPileServerMessage.PlayerNumber, cMoveFromHandToPlayPileServerMessage.CardNumber, cMoveFromHandToPlayPileServerMessage.CardValue, cMoveFromHandToPlayPileServerMessage.PlayPile, cMoveFromHandToPlayPileServerMessage.IsPlayPileFull, cMoveFromHandToPlayPileServerMessage.DrawnCards, cMoveFromHandToPlayPileServerMessage.CanMove);
                break;
            case MessageFlags.FLAG_MESSAGE_SERVER_DRAW_CARD:
                DrawCardServerMessage drawCardServerMessage = MessageHelper.deserialiseMessage(message);

                // The cards list is kept; only the seat is flipped before the hook runs.
                drawCardServerMessage.PlayerNumber = drawCardServerMessage.PlayerNumber == 0 ? 1 : 0;

                onDrawCard(drawCardServerMessage.PlayerNumber, drawCardServerMessage.Cards);
                break;
            // This message carries no payload to read. The host just advances its engine, and any
            // onSwitchPlayer callback that follows is broadcast by the override above.
            case MessageFlags.FLAG_MESSAGE_CLIENT_SWITCH_PLAYER:
                mGameEngine.switchPlayer();
                break;
            case MessageFlags.FLAG_MESSAGE_SERVER_SWITCH_PLAYER:
                SwitchPlayerServerMessage switchPlayerServerMessage = MessageHelper.deserialiseMessage(message);

                switchPlayerServerMessage.PlayerNumber = switchPlayerServerMessage.PlayerNumber == 0 ? 1 : 0;

                // swap the winner around; the scores are swapped in the call below
                switchPlayerServerMessage.Winner = switchPlayerServerMessage.Winner == 0 ? 1 : switchPlayerServerMessage.Winner == 1 ? 0 : switchPlayerServerMessage.Winner;

                // Player2Score is passed as the player-one argument and Player1Score as the
                // player-two one, so the hook sees scores in local seat order.
                onSwitchPlayer(switchPlayerServerMessage.PlayerNumber, switchPlayerServerMessage.Cards, switchPlayerServerMessage.DrawPileRunOut, switchPlayerServerMessage.Winner, switchPlayerServerMessage.Player2Score, switchPlayerServerMessage.Player1Score);
                break;
            case MessageFlags.FLAG_MESSAGE_SERVER_GAME_END:
                GameEndServerMessage gameEndServerMessage = MessageHelper.deserialiseMessage(message);

                // change around player number which is winner
                gameEndServerMessage.Winner = gameEndServerMessage.Winner == 0 ? 1 : gameEndServerMessage.Winner == 1 ? 0 : gameEndServerMessage.Winner;

                // clear the score unless the winner is player 1
                if (gameEndServerMessage.Winner != 1)
                    gameEndServerMessage.PlayerScore = 0L;

                // Worked case: the host sends Winner 0 with PlayerScore 120, which arrives here as
                // Winner 1 and keeps 120. Host Winner 1 arrives as 0 and its score is reported as
                // 0.
                onGameEnd(gameEndServerMessage.Winner, gameEndServerMessage.PlayerScore, gameEndServerMessage.GameDuration);
                break;
        }
    }

    /**
     * Runs in any mode. The engine's onResumeGame override only notifies the local hook, so a host
     * does not share resumed state with its peer.
     */
    public void resumeGame() {
        mGameEngine.resumeGame();
    }

    /**
     * Host only: sends the engine's winner in host numbering, that winner's score from getScore,
     * and the given duration. The client flips and filters these on receipt. In solo and client
     * mode the call does nothing, and it never calls onGameEnd locally.
     */
    public void setGameEnd(long gameDuration) {
        if (mMode == MODE.MULTIPLAYER_HOST) {
            GameEndServerMessage gameEndMessage = new GameEndServerMessage();
            gameEndMessage.Winner = mGameEngine.getWinner();
            gameEndMessage.PlayerScore = mGameEngine.getScore(mGameEngine.getWinner());
            gameEndMessage.GameDuration = gameDuration;

            byte[] message = MessageHelper.serializeMessage(MessageFlags.FLAG_MESSAGE_SERVER_GAME_END, gameEndMessage);
            onBroadcastMessage(message);
        }
    }

    /**
     * Only changes routing for later calls; the engine and its current game are left as they are.
     */
    public void setMode(MODE mode) {
        mMode = mode;
    }

    /**
     * Passed to the engine in every mode, client mode included. In host mode the deal reaches the
     * peer only if the engine reports it through the onStartNewGame override.
     */
    public void startNewGame(int goalPileSize, int deckCount) {
        mGameEngine.startNewGame(goalPileSize, deckCount);
    }

    /**
     * Ignored in client mode: a client neither advances its engine nor sends a request from here.
     */
    public void switchPlayer() {
        if (mMode != MODE.MULTIPLAYER_CLIENT)
            mGameEngine.switchPlayer();
    }

    /**
     * Outbound hook shared by host broadcasts and client requests. The bytes it receives are what
     * the peer's onReceiveMessage expects.
     */
    public void onBroadcastMessage(byte[] message) {

    }

    /**
     * The event hooks from here down are empty and are called from two places: the engine
     * overrides in solo and host mode, and onReceiveMessage in client mode after the swap. An
     * override therefore gets the same kinds of events whichever mode produced them.
     */
    public void onCardMoveFromDiscardToPlayPile(int playerNumber, int discardPile, int playPile, boolean isPlayPileFull, boolean canMove) {

    }

    /**
     * player1Score and player2Score arrive in local order; on a client, onReceiveMessage swaps
     * them before calling.
     */
    public void onCardMoveFromGoalToPlayPile(int playerNumber, int playPile, boolean isPlayPileFull, Integer goalPileCard, boolean isGameEnded, int winner, long player1Score, long player2Score, boolean canMove) {

    }

    /**
     * toPile is the discard pile index the card went to.
     */
    public void onCardMoveFromHandToDiscardPile(int playerNumber, int cardNumber, int cardValue, int toPile, boolean canMove) {

    }

    /**
     * drawnCards comes from the engine or, on a client, from the host's message unchanged.
     */
    public void onCardMoveFromHandToPlayPile(int playerNumber, int cardNumber, int cardValue, int playPile, boolean isPlayPileFull, List<Integer> drawnCards, boolean canMove) {

    }

    /**
     * Called with the player already flipped when it comes from a received message.
     */
    public void onDrawCard(int playerNumber, List<Integer> cards) {

    }

    /**
     * Called only from onReceiveMessage in client mode within this class. playerScore is 0 unless
     * winner is 1.
     */
    public void onGameEnd(int winner, long playerScore, long gameDuration) {}

    /**
     * Only the engine override calls this hook, so it never fires from a received message.
     */
    public void onResumeGame(int startingPlayer, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile, List<Integer> player1Hand, List<Integer> player2Hand, Stack<Integer> drawPile, ArrayList<Stack<Integer>> player1DiscardPiles, ArrayList<Stack<Integer>> player2DiscardPiles, ArrayList<Stack<Integer>> playPiles) {}

    public void onSendMessage(byte[] message) {}

    /**
     * On a client, the goal piles, hands and discard piles arrive already swapped into local
     * seats.
     */
    public void onStartNewGame(int startingPlayer, Stack<Integer> player1GoalPile, Stack<Integer> player2GoalPile, List<Integer> player1Hand, List<Integer> player2Hand, Stack<Integer> drawPile, ArrayList<Stack<Integer>> player1DiscardPiles, ArrayList<Stack<Integer>> player2DiscardPiles, ArrayList<Stack<Integer>> playPiles) {

    }

    /**
     * On a client, the winner and scores arrive flipped, while cards and drawPileRunOut pass
     * through unchanged.
     */
    public void onSwitchPlayer(int playerNumber, List<Integer> cards, boolean drawPileRunOut, int winner, long player1Score, long player2Score) {

    }
}
