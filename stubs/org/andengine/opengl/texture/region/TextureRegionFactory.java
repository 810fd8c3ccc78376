// Stand-in for AndEngine's TextureRegionFactory: makes a region of the given size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(ITexture pTexture, int pTextureX, int pTextureY, int pWidth, int pHeight,
			boolean pRotated) {
		return new TextureRegion(pWidth, pHeight);
	}
}
