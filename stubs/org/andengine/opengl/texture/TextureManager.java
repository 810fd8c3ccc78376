// Stand-in for AndEngine's TextureManager: records the textures loaded and loads each once, minus GL.
package org.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<>();

	/** Returns false when the texture was already loaded. */
	public boolean loadTexture(ITexture pTexture) {
		if (!mTexturesLoaded.add(pTexture)) {
			return false;
		}
		pTexture.loadToHardware();
		return true;
	}
}
