/*
 * Serializable message with no fields; its type alone carries the meaning.
 */
package com.zalveto.games.spiteandmalice.multiplayer.client.message;

import java.io.Serializable;

public class SwitchPlayerClientMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
