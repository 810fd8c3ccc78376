/*
 * Serializable record of a goal-to-play-pile move: target pile, player, goal card as a boxed
 * Integer that may be null, flags for full pile, move allowed and game end, plus winner and both
 * scores.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;

public class CardMoveFromGoalToPlayPileServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int PlayPile;
    public int PlayerNumber;
    public Integer GoalPileCard;
    public boolean IsPlayPileFull;
    public boolean CanMove;
    public boolean IsGameEnded;
    public int Winner;
    public long Player1Score;
    public long Player2Score;
}
