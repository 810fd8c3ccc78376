// Stand-in for AndEngine's MusicManager: an empty holder, since nothing is played.
package org.andengine.audio.music;

public class MusicManager {
}
