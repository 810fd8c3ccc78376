/*
 * Serializable holder of public ints naming a play pile, a discard pile and a player number.
 */
package com.zalveto.games.spiteandmalice.multiplayer.client.message;

import java.io.Serializable;

public class CardMoveFromDiscardToPlayPileClientMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int PlayPile;
    public int DiscardPile;
    public int PlayerNumber;
}
