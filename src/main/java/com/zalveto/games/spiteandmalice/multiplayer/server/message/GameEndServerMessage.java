/*
 * Serializable holder of a player score, the winner and a game duration as a long.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;

public class GameEndServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public long PlayerScore;
    public int Winner;

    public long GameDuration;
}
