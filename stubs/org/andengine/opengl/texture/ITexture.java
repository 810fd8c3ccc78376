// Stand-in for AndEngine's ITexture: something the TextureManager loads.
package org.andengine.opengl.texture;

public interface ITexture {
	/** Gathers the texture's pixels, as an upload would; there is no GL here. */
	void loadToHardware();
}
