// Stand-in for AndEngine's BitmapTextureAtlas: loading asks each source for its bitmap, as an upload would, minus GL.
package org.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITexture {
	private final ArrayList<IBitmapTextureAtlasSource> mSources = new ArrayList<>();
	private boolean mLoadedToHardware;

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}

	/** A source added to a loaded atlas is loaded at once, as AndEngine re-uploads such an atlas. */
	public void addTextureAtlasSource(IBitmapTextureAtlasSource pSource, int pTextureX, int pTextureY) {
		pSource.setTextureX(pTextureX);
		pSource.setTextureY(pTextureY);
		mSources.add(pSource);
		if (mLoadedToHardware) {
			load(pSource);
		}
	}

	public void clearTextureAtlasSources() {
		mSources.clear();
	}

	@Override
	public void loadToHardware() {
		mLoadedToHardware = true;
		for (IBitmapTextureAtlasSource source : mSources) {
			load(source);
		}
	}

	private static void load(IBitmapTextureAtlasSource pSource) {
		Bitmap bitmap = pSource.onLoadBitmap(Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			throw new IllegalStateException("Null bitmap from " + pSource);
		}
		bitmap.recycle();
	}
}
