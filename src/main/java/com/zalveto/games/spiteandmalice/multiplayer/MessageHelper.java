package com.zalveto.games.spiteandmalice.multiplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

public class MessageHelper {

	public static <T> byte[] serializeMessage(byte flag, T object){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try {
		  out = new ObjectOutputStream(bos);   
		  out.writeObject(object);
		  out.close();
		  byte[] byteArray = bos.toByteArray();
		  ByteBuffer bb = ByteBuffer.allocate(byteArray.length + 1);
		  bb.put(flag);
		  bb.put(byteArray);
		  return bb.array();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static <T> T deserialiseMessage(byte[] bytes){		
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		bb.put(bytes, 1, bytes.length -1);
		ByteArrayInputStream bis = new ByteArrayInputStream(bb.array());
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bis);
			return (T) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
