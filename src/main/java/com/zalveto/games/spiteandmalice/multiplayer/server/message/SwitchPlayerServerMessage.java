/*
 * Serializable turn-change record with a draw-pile-exhausted flag, the player number, a list of
 * cards, the winner and both players' scores.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;
import java.util.List;

public class SwitchPlayerServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean DrawPileRunOut;
    public int PlayerNumber;
    public List<Integer> Cards;
    public int Winner;
    public long Player1Score;
    public long Player2Score;
}
