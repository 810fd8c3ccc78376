/*
 * Serializable record of a discard-to-play-pile move with pile indices, player number and flags
 * for a full play pile and whether the move is allowed.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;

public class CardMoveFromDiscardToPlayPileServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public int PlayPile;
    public int DiscardPile;
    public int PlayerNumber;
    public boolean IsPlayPileFull;
    public boolean CanMove;
}
