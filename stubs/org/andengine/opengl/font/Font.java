// Stand-in for AndEngine's Font: measures text with a Paint of its typeface and size; renders no glyphs.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final Paint mPaint = new Paint();

	public Font(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
	}

	public float measureText(String pText) {
		return mPaint.measureText(pText);
	}

	/** From the font metrics; the text size when the Paint reports none (as Robolectric's legacy graphics do). */
	public float getLineHeight() {
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		float height = metrics.descent - metrics.ascent;
		return height > 0 ? height : mPaint.getTextSize();
	}
}
