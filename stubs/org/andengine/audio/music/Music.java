// Stand-in for AndEngine's Music: keeps its volume and looping flag; plays nothing.
package org.andengine.audio.music;

public class Music {
	private float mVolume = 1;
	private boolean mLooping;

	Music() {
	}

	public void setVolume(float pVolume) {
		mVolume = pVolume;
	}

	public void setLooping(boolean pLooping) {
		mLooping = pLooping;
	}
}
