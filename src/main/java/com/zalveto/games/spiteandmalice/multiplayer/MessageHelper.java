/*
 * Turns an object into a byte array made of one flag byte followed by its Java serialisation. It
 * reverses this by skipping the first byte and reading the rest with an ObjectInputStream limited
 * to approved classes. Both methods print and swallow I/O failures and return null, so callers
 * must check for null.
 */
package com.zalveto.games.spiteandmalice.multiplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class MessageHelper {

	// Besides the message classes, a peer's message may only hold the lists, stacks and numbers
	// that the messages carry; any other class is refused before it is loaded.
	private static final List<String> MESSAGE_FIELD_CLASSES = Arrays.asList("java.util.ArrayList",
			"java.util.Stack", "java.util.Vector", "java.util.Collections$UnmodifiableCollection",
			"java.util.Collections$UnmodifiableList", "java.util.Collections$UnmodifiableRandomAccessList",
			"java.lang.Integer", "java.lang.Number", "[Ljava.lang.Object;");

	public static <T> byte[] serializeMessage(byte flag, T object){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try {
		  out = new ObjectOutputStream(bos);   
		  out.writeObject(object);
		  out.close();
		  byte[] byteArray = bos.toByteArray();
		  // One extra byte holds the flag at index 0, and the serialised object follows from index
		  // 1.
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
		// Copies everything after the flag, which leaves one unused zero byte at the end of the
		// buffer that readObject never reaches. An empty array makes the length -1, so put throws
		// outside the try.
		bb.put(bytes, 1, bytes.length -1);
		ByteArrayInputStream bis = new ByteArrayInputStream(bb.array());
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// A refused name throws InvalidClassException, which is an IOException, so the
					// catch below turns it into a null result.
					if (!desc.getName().startsWith("com.zalveto.games.spiteandmalice.multiplayer.")
							&& !MESSAGE_FIELD_CLASSES.contains(desc.getName()))
						throw new InvalidClassException(desc.getName(), "not a message class");
					return super.resolveClass(desc);
				}
			};
			// The cast is unchecked, so a wrong type shows up as a ClassCastException where the
			// caller assigns the result.
			return (T) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
