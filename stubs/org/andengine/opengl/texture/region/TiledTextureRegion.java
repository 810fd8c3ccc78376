// Stand-in for AndEngine's TiledTextureRegion: carries the size of one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	public TiledTextureRegion(float pTileWidth, float pTileHeight) {
		super(pTileWidth, pTileHeight);
	}
}
