/*
 * Serializable holder pairing a player number with a list of card values.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;
import java.util.List;

public class DrawCardServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int PlayerNumber;
    public List<Integer> Cards;
}
