/*
 * Declares one-byte flags that tag messages for game events, in a server set and a client set. The
 * server values are 0x80 or higher, so they become negative once cast to a Java byte. The client
 * values all lie below 0x80 and stay positive, so the sign alone tells the two sets apart.
 */
package com.zalveto.games.spiteandmalice.multiplayer;

public interface MessageFlags {
	public static final byte FLAG_MESSAGE_SERVER_START_NEW_GAME = (byte)0x80;
	public static final byte FLAG_MESSAGE_SERVER_DRAW_CARD  = (byte)0x86;
	public static final byte FLAG_MESSAGE_SERVER_SWITCH_PLAYER = (byte)0x85;
	public static final byte FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_HAND_TO_PLAY_PILE   = (byte)0x82;
	public static final byte FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE  = (byte)0x83;
	public static final byte FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE  = (byte)0x84;
	public static final byte FLAG_MESSAGE_SERVER_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE  = (byte)0x81;
	public static final byte FLAG_MESSAGE_SERVER_GAME_END  = (byte)0x8D;
	
	public static final byte FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_HAND_TO_PLAY_PILE  = (byte)0x7D;
	public static final byte FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_DISCARD_TO_PLAY_PILE   = (byte)0x7C;
	public static final byte FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_GOAL_TO_PLAY_PILE  = (byte)0x7B;
	public static final byte FLAG_MESSAGE_CLIENT_SWITCH_PLAYER = (byte)0x7F;
	public static final byte FLAG_MESSAGE_CLIENT_CARD_MOVE_FROM_HAND_TO_DISCARD_PILE  = (byte)0x7E;
	
	
	
}
