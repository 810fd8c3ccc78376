/*
 * Serializable record of a hand-to-discard move holding card number and value, player, target pile
 * and a flag for whether the move is allowed.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;

public class CardMoveFromHandToDiscardPileServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public int CardNumber;
    public int CardValue;
    public int PlayerNumber;
    public int ToPile;
    public boolean CanMove;
}
