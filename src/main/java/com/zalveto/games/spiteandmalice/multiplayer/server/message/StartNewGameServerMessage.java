/*
 * Serializable snapshot of a starting deal: the draw pile, each player's goal pile, hand and list
 * of discard piles, one shared list of play piles and the starting player, all as public fields
 * whose Stack and List objects travel with the message when it is serialized.
 */
package com.zalveto.games.spiteandmalice.multiplayer.server.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class StartNewGameServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public Stack<Integer> DrawPile;
    public Stack<Integer> Player1GoalPile;
    public Stack<Integer> Player2GoalPile;
    public List<Integer> Player1Hand;
    public List<Integer> Player2Hand;
    public ArrayList<Stack<Integer>> PlayPiles;
    public ArrayList<Stack<Integer>> Player1DiscardPiles;
    public ArrayList<Stack<Integer>> Player2DiscardPiles;
    public int StartingPlayer;
}
