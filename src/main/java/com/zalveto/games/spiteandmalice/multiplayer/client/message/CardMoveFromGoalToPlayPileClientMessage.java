/*
 * Serializable holder of public ints naming a play pile and a player number.
 */
package com.zalveto.games.spiteandmalice.multiplayer.client.message;

import java.io.Serializable;

public class CardMoveFromGoalToPlayPileClientMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public int PlayPile;
    public int PlayerNumber;
}
