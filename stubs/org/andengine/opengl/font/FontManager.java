// Stand-in for AndEngine's FontManager: records the fonts loaded.
package org.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {
	private final HashSet<Font> mFontsLoaded = new HashSet<>();

	/** Returns false when the font was already loaded. */
	public boolean loadFont(Font pFont) {
		return mFontsLoaded.add(pFont);
	}
}
