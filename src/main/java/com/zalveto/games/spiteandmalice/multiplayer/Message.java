/*
 * Serialises itself tagged with flag byte 1 and turns buffers back into messages, both through
 * MessageHelper.
 */
package com.zalveto.games.spiteandmalice.multiplayer;

public class Message {
	protected byte[] serialise(){
		return MessageHelper.serializeMessage((byte) 1, this);
	}
	
	protected Message deserialise(byte[] messageBuffer){
		return MessageHelper.deserialiseMessage(messageBuffer);
	}
}
