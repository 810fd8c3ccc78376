// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: adds a source to an atlas and returns a region of its size.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromResource(BitmapTextureAtlas pAtlas, Context pContext, int pDrawableResourceID,
			int pTextureX, int pTextureY) {
		return createFromSource(pAtlas, new ResourceSource(pContext, pDrawableResourceID), pTextureX, pTextureY);
	}

	/** Each tile is the drawable's size divided by the columns and the rows. */
	public static TiledTextureRegion createTiledFromResource(BitmapTextureAtlas pAtlas, Context pContext,
			int pDrawableResourceID, int pTextureX, int pTextureY, int pTileColumns, int pTileRows) {
		ResourceSource source = new ResourceSource(pContext, pDrawableResourceID);
		pAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
		return new TiledTextureRegion(source.getTextureWidth() / (float) pTileColumns,
				source.getTextureHeight() / (float) pTileRows);
	}

	public static TextureRegion createFromSource(BitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource,
			int pTextureX, int pTextureY) {
		pAtlas.addTextureAtlasSource(pSource, pTextureX, pTextureY);
		// Only the source's size reaches the region; the atlas and the position given are not kept
		// in it.
		return new TextureRegion(pSource.getTextureWidth(), pSource.getTextureHeight());
	}

	/** A drawable resource, sized as its intrinsic size and decoded when the atlas loads. */
	private static class ResourceSource implements IBitmapTextureAtlasSource {
		private final Context mContext;
		private final int mDrawableResourceID;
		private final int mWidth;
		private final int mHeight;
		private int mTextureX;
		private int mTextureY;

		ResourceSource(Context pContext, int pDrawableResourceID) {
			mContext = pContext;
			mDrawableResourceID = pDrawableResourceID;
			Drawable drawable = pContext.getResources().getDrawable(pDrawableResourceID, null);
			mWidth = drawable.getIntrinsicWidth();
			mHeight = drawable.getIntrinsicHeight();
		}

		public int getTextureX() {
			return mTextureX;
		}

		public int getTextureY() {
			return mTextureY;
		}

		public void setTextureX(int pTextureX) {
			mTextureX = pTextureX;
		}

		public void setTextureY(int pTextureY) {
			mTextureY = pTextureY;
		}

		public int getTextureWidth() {
			return mWidth;
		}

		public int getTextureHeight() {
			return mHeight;
		}

		/**
		 * The copy's texture X and Y start at zero, as they are not passed on, whereas AndEngine's
		 * copy keeps the position.
		 */
		public IBitmapTextureAtlasSource deepCopy() {
			return new ResourceSource(mContext, mDrawableResourceID);
		}

		public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = pBitmapConfig;
			return BitmapFactory.decodeResource(mContext.getResources(), mDrawableResourceID, options);
		}
	}
}
