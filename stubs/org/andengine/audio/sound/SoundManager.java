// Stand-in for AndEngine's SoundManager: an empty holder, since nothing is played.
package org.andengine.audio.sound;

public class SoundManager {
}
