/*
 * Creates the game's textures, fonts, sprites, sounds and music, and defers uploading textures and
 * fonts. Each texture-region and font method builds a new atlas and adds it, and any font, to
 * pending lists. loadResources later hands every pending item to the texture and font managers and
 * empties the lists, so anything created after that call stays unloaded until loadResources runs
 * again. Sounds and music are instead created on demand and cached by asset name. Card art comes
 * from a CardResourceLoader, whose texture is queued at construction and to which the card getters
 * and changeCardDeck delegate.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ResourceManager {
    /**
     * Loaded from the assets "font/" folder by the constructor to replace DEFAULT_TYPEFACE.
     */
    public static final String DEFAULT_FONT_NAME = "DroidSans.ttf";
    public static final int EXTRALARGE_FONTSIZE = 48;
    public static final int LARGE_FONTSIZE = 44;
    public static final int MEDIUM_FONTSIZE = 40;
    public static final int SMALL_FONTSIZE = 36;
    public static final int EXTRASMALL_FONTSIZE = 32;
    public static final String FONT_RAPSCALL = "RAPSCALL.TTF";
    /**
     * Static and mutable: it starts as the system serif face, and each constructor overwrites it.
     * Every instance's default-typeface font overloads therefore use the face set by the most
     * recently built manager.
     */
    public static Typeface DEFAULT_TYPEFACE = Typeface.SERIF;
    public static boolean isSoundEnabled = true;
    public static boolean isMusicEnabled = true;
    /**
     * Pending atlases awaiting loadResources, which empties this list; the region, tiled-region
     * and sprite lists below are only ever added to here.
     */
    private ArrayList<ITexture> textureList = new ArrayList<ITexture>();
    private ArrayList<TextureRegion> textureRegionList = new ArrayList<TextureRegion>();
    private ArrayList<TiledTextureRegion> tiledTextureRegionList = new ArrayList<TiledTextureRegion>();
    private ArrayList<Sprite> spriteList = new ArrayList<Sprite>();
    private ArrayList<Font> fontList = new ArrayList<Font>();
    /**
     * Keyed by asset file name, so repeated loads of one name return the same object.
     */
    private HashMap<String, Sound> soundMap = new HashMap<String, Sound>();
    private HashMap<String, Music> musicMap = new HashMap<String, Music>();
    private Context mContext = null;
    private TextureManager mTextureManager;
    private FontManager mFontManager;
    private SoundManager mSoundManager;
    private MusicManager mMusicManager;
    private VertexBufferObjectManager mVertexBufferObjectManager;
    private CardResourceLoader mCardResourceLoader;

    public ResourceManager(Context context,
                           VertexBufferObjectManager pVertexBufferObjectManager,
                           TextureManager textureManager,
                           FontManager fontManager,
                           SoundManager soundManager,
                           MusicManager musicManager,
                           int cardDeck) {
        mContext = context;

        mTextureManager = textureManager;
        mFontManager = fontManager;
        mSoundManager = soundManager;
        mMusicManager = musicManager;
        mSoundManager = soundManager;
        mVertexBufferObjectManager = pVertexBufferObjectManager;

        mCardResourceLoader = new CardResourceLoader(context, mTextureManager, cardDeck);
        // Queued so the card atlas uploads with everything else on the next loadResources.
        textureList.add(mCardResourceLoader.getTexture());

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/" + DEFAULT_FONT_NAME);

        DEFAULT_TYPEFACE = typeface;
    }

    /**
     * Delegates to the card loader; the two getters below then return whatever regions that loader
     * holds.
     */
    public void changeCardDeck(int cardDeck) {
        mCardResourceLoader.changeDeck(mContext, cardDeck);
    }

    public TextureRegion getBackTextureRegion() {
        return mCardResourceLoader.getBackTextureRegion();
    }

    public HashMap<Integer, TextureRegion> getCardTextureRegionMap() {
        return mCardResourceLoader.getCardTextureRegionMap();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public Font loadFont(float pSize, int pPaintColor) {
        return loadFont(pSize, pPaintColor, DEFAULT_TYPEFACE, Typeface.NORMAL);
    }

    /**
     * Checks the cache first. A new track is created from mfx/<resName>, set to 0.1 volume and
     * looping, then cached. If creation throws IOException or IllegalStateException, the trace is
     * printed and null is returned without caching, so the next call with that name tries again.
     * The asset base path is set on MusicFactory on every call.
     */
    public Music loadMusic(String resName) {
        MusicFactory.setAssetBasePath("mfx/");

        Music music = null;

        try {
            if (musicMap.containsKey(resName)) {
                music = musicMap.get(resName);
            } else {

                music = MusicFactory.createMusicFromAsset(mMusicManager, mContext, resName);
                music.setVolume(0.1f);
                music.setLooping(true);
                musicMap.put(resName, music);
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return music;
    }

    /**
     * Textures are loaded before fonts; clearing both lists afterwards stops a second call from
     * loading the same items again.
     */
    public void loadResources() {
        for (ITexture it : textureList) {
            mTextureManager.loadTexture(it);
        }

        for (Font f : fontList) {
            mFontManager.loadFont(f);
        }

        textureList.clear();
        fontList.clear();
    }

    /**
     * Same cache-then-create pattern as loadMusic, also from mfx/, but with no volume or looping
     * changes; a failed load returns null and is retried on the next call.
     */
    public Sound loadSound(String resName) {
        SoundFactory.setAssetBasePath("mfx/");

        Sound sound = null;

        try {
            if (soundMap.containsKey(resName)) {
                sound = soundMap.get(resName);
            } else {
                sound = SoundFactory.createSoundFromAsset(mSoundManager, mContext, resName);
                soundMap.put(resName, sound);
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return sound;
    }

    /**
     * Builds a sprite at the origin over a freshly made region whose atlas is only queued here, so
     * loadResources must still run for it.
     */
    public Sprite loadSprite(int pDrawablesResourceID, boolean enablePreDraw) {
        ITextureRegion textureRegion = loadTextureRegionFromResource(pDrawablesResourceID);
        Sprite sprite;

        // With enablePreDraw, GL dithering is switched on in every preDraw after the base setup;
        // sprites from loadSpriteBackground always take this path.
        if (enablePreDraw) {
            sprite = new Sprite(0, 0, textureRegion, mVertexBufferObjectManager) {
                @Override
                protected void preDraw(GLState pGLState, Camera pCamera) {
                    super.preDraw(pGLState, pCamera);
                    pGLState.enableDither();
                }
            };
        } else {
            sprite = new Sprite(0, 0, textureRegion, mVertexBufferObjectManager);
        }

        spriteList.add(sprite);

        return sprite;
    }

    public SpriteBackground loadSpriteBackground(int pDrawablesResourceID) {
        Sprite sprite = loadSprite(pDrawablesResourceID, true);
        return new SpriteBackground(sprite);
    }

    /**
     * Each call makes its own atlas sized to the drawable's minimum size rounded up to powers of
     * two, with the image at the top-left corner; a 300 × 150 drawable gets a 512 × 256 atlas.
     */
    public ITextureRegion loadTextureRegionFromResource(int pDrawablesResourceID) {
        Drawable drawable = mContext.getResources().getDrawable(pDrawablesResourceID);
        int textureWidth = roundToNextPowerOfTwo(drawable.getMinimumWidth());
        int textureHeight = roundToNextPowerOfTwo(drawable.getMinimumHeight());
        BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(mTextureManager,
                textureWidth, textureHeight,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromResource(textureAtlas, mContext,
                pDrawablesResourceID, 0, 0);

        textureList.add(textureAtlas);
        textureRegionList.add(textureRegion);

        return textureRegion;
    }

    /**
     * Same sizing as above, but the image is cut into one column of tileCount rows, so the tiles
     * must be stacked vertically in the drawable.
     */
    public TiledTextureRegion loadTiledTextureRegionFromResource(int pDrawablesResourceID, int tileCount) {
        Drawable drawable = mContext.getResources().getDrawable(pDrawablesResourceID);
        int textureWidth = roundToNextPowerOfTwo(drawable.getMinimumWidth());
        int textureHeight = roundToNextPowerOfTwo(drawable.getMinimumHeight());
        BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(mTextureManager,
                textureWidth, textureHeight,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        TiledTextureRegion tiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromResource(textureAtlas, mContext,
                pDrawablesResourceID, 0, 0, 1, tileCount);

        textureList.add(textureAtlas);
        tiledTextureRegionList.add(tiledTextureRegion);

        return tiledTextureRegion;
    }

    /**
     * Every font overload ends in one of the two six-argument versions. Unless given, the typeface
     * is DEFAULT_TYPEFACE, the style is Typeface.NORMAL and the atlas is 512 × 512.
     */
    public Font loadFont(float pSize, int pPaintColor, int style) {
        return loadFont(pSize, pPaintColor, DEFAULT_TYPEFACE, style, 512, 512);
    }

    public Font loadFont(float pSize, int pPaintColor, Typeface typeface, int style) {
        return loadFont(pSize, pPaintColor, typeface, style, 512, 512);
    }

    public Font loadFont(float pSize, int pPaintColor, int style, int width, int height) {
        return loadFont(pSize, pPaintColor, DEFAULT_TYPEFACE, style, width, height);
    }

    /**
     * Reads the typeface from assets/font/ on every call; nothing here caches it.
     */
    public Font loadFont(String typefaceFilename, float pSize, int pPaintColor) {
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/" + typefaceFilename);
        return loadFont(pSize, pPaintColor, typeface, Typeface.NORMAL, 512, 512);
    }

    /**
     * The style is applied by deriving a face with Typeface.create, and the true argument turns on
     * anti-aliasing. Both the atlas and the font are queued for loadResources.
     */
    public Font loadFont(float pSize, int pPaintColor, Typeface typeface, int style, int width, int height) {
        BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(mTextureManager, width,
                height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        textureList.add(fontTexture);

        Font myFont = new Font(mFontManager, fontTexture, Typeface.create(typeface, style), pSize, true, pPaintColor);

        fontList.add(myFont);
        return myFont;
    }

    /**
     * Same body as the overload above; only the argument order differs, with the typeface last.
     */
    public Font loadFont(float pSize, int pPaintColor, int style, int width, int height, Typeface typeface) {
        BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(mTextureManager, width,
                height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        textureList.add(fontTexture);

        Font myFont = new Font(mFontManager, fontTexture, Typeface.create(typeface, style), pSize, true, pPaintColor);
        fontList.add(myFont);
        return myFont;
    }

    /**
     * Rounds the input up to the next power of two by smearing the highest set bit.
     */
    private int roundToNextPowerOfTwo(int input) {
        // Decrementing first keeps exact powers unchanged: 256 becomes 255, smears to 255 and
        // returns 256, while 300 becomes 299, smears to 511 and returns 512. Zero returns zero (-1
        // smears to -1, then +1), and inputs above 2^30 overflow to a negative value.
        input--;
        input |= input >> 1;
        input |= input >> 2;
        input |= input >> 4;
        input |= input >> 8;
        input |= input >> 16;
        // For an int, Java uses only the low five bits of the shift count, so this shift is by
        // zero and changes nothing; the shifts above already cover all 32 bits.
        input |= input >> 32;
        input++;

        return input;
    }
}
