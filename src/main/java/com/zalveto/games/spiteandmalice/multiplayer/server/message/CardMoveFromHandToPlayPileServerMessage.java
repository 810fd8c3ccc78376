/*
 * Serializable record of a hand-to-play-pile move with card number and value, target pile, player,
 * a list of drawn cards and flags for a full pile and allowed move.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;
import java.util.List;

public class CardMoveFromHandToPlayPileServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public int CardNumber;
    public int CardValue;
    public int PlayPile;
    public int PlayerNumber;
    public List<Integer> DrawnCards;
    public boolean IsPlayPileFull;
    public boolean CanMove;
}
