// Stand-in for AndEngine's TextureRegion: carries the region's size.
package org.andengine.opengl.texture.region;

/**
 * Holds only a size; AndEngine's region also refers to its texture and coordinates.
 */
public class TextureRegion implements ITextureRegion {
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}
}
