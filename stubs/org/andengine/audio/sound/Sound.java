// Stand-in for AndEngine's Sound: a loaded sound that plays nothing.
package org.andengine.audio.sound;

public class Sound {
	Sound() {
	}
}
