/*
 * Serializable holder of public ints naming a card number, a player number and a play pile.
 */
package com.zalveto.games.spiteandmalice.multiplayer.client.message;

import java.io.Serializable;

public class CardMoveFromHandToPlayPileClientMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public int CardNumber;
    public int PlayerNumber;
    public int PlayPile;
}
