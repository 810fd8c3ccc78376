/*
 * Serializable holder of public ints naming a discard pile, a card number and a player number.
 */
package com.zalveto.games.spiteandmalice.multiplayer.client.message;

import java.io.Serializable;

public class CardMoveFromHandToDiscardPileClientMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int DiscardPile;
    public int CardNumber;
    public int PlayerNumber;
}
