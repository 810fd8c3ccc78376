/*
 * Loads one of three card-deck images into a 1024x1024 texture atlas and exposes a texture region
 * for each card, plus one for the card back and one for a dark shadow. The nested source decodes
 * the deck image when the atlas loads it. It repacks the image's 4x13 grid of 90x128 faces, the
 * back and a drawn shadow into rows of 11 cells, each with a one-pixel border. load then cuts
 * regions from the atlas in the same cell order, so both loops must walk indices 0 to 53
 * identically. changeDeck swaps the source and rebuilds the regions in place.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import ai.Cards;

import java.util.HashMap;
import java.util.Map;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class CardResourceLoader {


	// ===========================================================
	// Public Constants
	// ===========================================================

	public static final int CARD_DECK_SPITE_AND_MALICE = 0;
	public static final int CARD_DECK_CLASSIC = 1;
	public static final int CARD_DECK_ROYAL = 2;

	private static final float CORNER_RADIUS_X = 5;
	private static final float CORNER_RADIUS_Y = 5;
	private static final int CARD_WIDTH = 90;
	private static final int CARD_HEIGHT = 128;
	private static final int PADDING = 1;
	private static final int NUM_CARDS_PER_ROW = 11;
	/**
	 * Each cell is 92x130: the card plus a one-pixel transparent border on every side, so bilinear
	 * sampling at a card's edge reads transparent pixels rather than the next card.
	 */
	private static final int PADDED_CARD_WIDTH = CARD_WIDTH + 2 * PADDING;
	private static final int PADDED_CARD_HEIGHT = CARD_HEIGHT + 2 * PADDING;
    /**
     * Used both as the map's initial capacity and as the card count when sizing the repacked
     * bitmap.
     */
    private static final int CARD_MAP_CAPACITY = 52;
    private static final int CARDS_TEXTURE_WIDTH = 1024;
    private static final int CARDS_TEXTURE_HEIGHT = 1024;

    /**
     * About half opacity on a 0 to 255 scale.
     */
    private static final int CARD_SHADOW_ALPHA = 127;

    /**
     * Map each deck id to the string resource for its display name and to the drawable holding its
     * art. The constructor only accepts ids present in the second map.
     */
    private static final HashMap<Integer, Integer> CARD_DECK_TO_DESC_MAP;
    private static final HashMap<Integer, Integer> CARD_DECK_TO_RES_ID_MAP;
    static {
        CARD_DECK_TO_DESC_MAP = new HashMap<Integer, Integer>();
        CARD_DECK_TO_DESC_MAP.put(CARD_DECK_SPITE_AND_MALICE, R.string.card_deck_spite_and_malice);
        CARD_DECK_TO_DESC_MAP.put(CARD_DECK_CLASSIC, R.string.card_deck_classic);
        CARD_DECK_TO_DESC_MAP.put(CARD_DECK_ROYAL, R.string.card_deck_royal);

        CARD_DECK_TO_RES_ID_MAP = new HashMap<Integer, Integer>();
        CARD_DECK_TO_RES_ID_MAP.put(CARD_DECK_SPITE_AND_MALICE, R.drawable.spiteandmalice_deck);
        CARD_DECK_TO_RES_ID_MAP.put(CARD_DECK_CLASSIC, R.drawable.classic);
        CARD_DECK_TO_RES_ID_MAP.put(CARD_DECK_ROYAL, R.drawable.royal);
    }

	// ===========================================================
	// Fields
	// ===========================================================

	private TextureManager mTextureManager;
    private int mCardDeck = 0;
	private BitmapTextureAtlas mTexture;
    private CardDeckTextureSource mTextureSource;
    private TextureRegion mBackTextureRegion;
	private TextureRegion mShadowTextureRegion;
	private HashMap<Integer, TextureRegion> mCardTextureRegionMap;


    /**
     * Atlas source that builds the repacked bitmap on demand. It keeps only the deck resource id
     * and the context, and unload drops the context.
     */
    private static class CardDeckTextureSource implements IBitmapTextureAtlasSource {
        private final int mDrawableResourceID;
        private Context mContext;
        private final int mWidth;
        private final int mHeight;

        public CardDeckTextureSource(Context pContext, int pDrawableResourceID) {
            mContext = pContext;
            mDrawableResourceID = pDrawableResourceID;
            mWidth = NUM_CARDS_PER_ROW * PADDED_CARD_WIDTH;
            // Room for all cards plus the card back and the shadow
            mHeight = (int)Math.ceil((float)(CARD_MAP_CAPACITY + 2)/(float)NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT;
        }

        private Bitmap repackCards(Bitmap pBitmap){
            Bitmap bm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            // Starts fully transparent so the padding around each cell stays clear.
            canvas.drawARGB(0, 0, 0, 0);

            int idx = 0;
            Bitmap cardBitmap = null;
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 13; c++) {
                    // The source art holds four rows of 13 cards with no spacing, and each card is
                    // copied to cell idx. For example, the first card of row 1 is idx 13, cell (2,
                    // 1), drawn at (185, 131).
                    cardBitmap = Bitmap.createBitmap(pBitmap, c * CARD_WIDTH, r * CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT);
                    canvas.drawBitmap(cardBitmap, PADDING + (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH,
                            PADDING + (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT, null);
                    idx++;
                    cardBitmap.recycle();
                }
            }

            // Card back is in same position on all decks
            cardBitmap = Bitmap.createBitmap(pBitmap, 2 * CARD_WIDTH, 4 * CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT);
            canvas.drawBitmap(cardBitmap, PADDING + (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH,
                    PADDING + (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT, null);
            idx++;
            cardBitmap.recycle();

            // Draw shadow
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(CARD_SHADOW_ALPHA, 0, 0, 0));
            // The shadow fills idx 53, cell (9, 4), from (829, 521) to (919, 649): card-sized,
            // with rounded corners.
            RectF rect = new RectF(PADDING + (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH,
                    PADDING + (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT,
                    PADDING + (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH + CARD_WIDTH,
                    PADDING + (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT + CARD_HEIGHT);

            canvas.drawRoundRect(rect, CORNER_RADIUS_X, CORNER_RADIUS_Y, paint);

            return bm;
        }

        @Override
        public IBitmapTextureAtlasSource deepCopy() {
            return null;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        @Override
        public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // The requested config is ignored; the source is decoded as ARGB_8888 and recycled
            // once its cards are copied out.
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDrawableResourceID, decodeOptions);
            Bitmap newBitmap  = repackCards(bitmap);
            bitmap.recycle();
            return newBitmap;
        }

        public void unload() {
            mContext = null;
        }

        @Override
        public IBitmapTextureAtlasSource clone() {
            return new CardDeckTextureSource(mContext, mDrawableResourceID);
        }

        @Override
        public int getTextureHeight() {
            return PADDED_CARD_HEIGHT;
        }

        @Override
        public int getTextureWidth() {
            return PADDED_CARD_WIDTH;
        }

        @Override
        public int getTextureX() {
            return 0;
        }

        @Override
        public int getTextureY() {
            return 0;
        }

        public void setTextureHeight(int y) {
        }

        public void setTextureWidth(int x) {
        }

        @Override
        public void setTextureX(int x) {
        }

        @Override
        public void setTextureY(int y) {
        }

        public int getTexturePositionX() {
            return 0;
        }

        public int getTexturePositionY() {
            return 0;
        }

        public void setTexturePositionX(int texturePositionX) {
        }

        public void setTexturePositionY(int texturePositionY) {
        }
    }

	// ===========================================================
	// Constructors
	// ===========================================================

    public CardResourceLoader(Context pContext, TextureManager pTextureManager, int pCardDeck) {
		mTextureManager = pTextureManager;
        // An unknown deck id leaves mCardDeck at 0, the spite and malice deck.
        if (CARD_DECK_TO_RES_ID_MAP.containsKey(pCardDeck))
            mCardDeck = pCardDeck;

		// Created once and reused by changeDeck, which only swaps its source.
		mTexture = new BitmapTextureAtlas(mTextureManager, CARDS_TEXTURE_WIDTH, CARDS_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mCardTextureRegionMap = new HashMap<Integer, TextureRegion>(CARD_MAP_CAPACITY);

		load(pContext);
	}

	/**
	 * Maps each deck id to its localized display name. HashMap order is not defined, so callers
	 * that want a fixed order must sort.
	 */
	public static HashMap<Integer, String> getCardDecks(Context pContext) {
        HashMap<Integer, String> cardDecks = new HashMap<Integer, String>();
        for (Map.Entry<Integer, Integer> entry : CARD_DECK_TO_DESC_MAP.entrySet()) {
            cardDecks.put(entry.getKey(), pContext.getResources().getString(entry.getValue()));
        }
        return cardDecks;
    }

	private void load(Context pContext) {
        mTextureSource = new CardDeckTextureSource(pContext, CARD_DECK_TO_RES_ID_MAP.get(mCardDeck));

        // Only registers the source at the atlas origin; the bitmap is decoded later, when the
        // atlas loads and calls onLoadBitmap.
        BitmapTextureAtlasTextureRegionFactory.createFromSource(mTexture, mTextureSource, 0, 0);

        // Each art row maps to a suit code in this order, so art row 2 becomes suit 3 and row 3
        // becomes suit 2. idx must advance exactly as in repackCards.
        int suits[] = {0, 1, 3, 2};
        int values[] = {0, 1, 2, 3, 4, 5, 6,
                7, 8, 9, 10, 11, 12};

        int idx = 0;
        int cardId;
        for (int r = 0; r < suits.length; r++) {
            for (int v = 0; v < values.length; v++) {
                // Keys come from Cards.makeCard, so callers look cards up by the same id it
                // produces.
                cardId = Cards.makeCard(suits[r], values[v]);
                // Each region covers a whole padded cell, padding included, at the cell
                // repackCards drew to.
                TextureRegion tr = TextureRegionFactory.extractFromTexture(mTexture, (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH, (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT,
                        PADDED_CARD_WIDTH, PADDED_CARD_HEIGHT, false);
                mCardTextureRegionMap.put(cardId, tr);
                idx++;
            }
        }
        // idx is 52 here and 53 for the shadow, matching where repackCards drew them.
        mBackTextureRegion = TextureRegionFactory.extractFromTexture(mTexture, (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH, (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT,
                PADDED_CARD_WIDTH, PADDED_CARD_HEIGHT, false);
        idx++;

        mShadowTextureRegion = TextureRegionFactory.extractFromTexture(mTexture, (idx % NUM_CARDS_PER_ROW) * PADDED_CARD_WIDTH, (idx / NUM_CARDS_PER_ROW) * PADDED_CARD_HEIGHT,
                PADDED_CARD_WIDTH, PADDED_CARD_HEIGHT, false);
    }

	// ===========================================================
	// Public Methods
	// ===========================================================

    public void changeDeck(Context pContext, int pCardDeck) {
        if (mCardDeck == pCardDeck)
            return;
        mCardDeck = pCardDeck;

        // Drops the old source's context and removes that source from the atlas before load adds
        // the new one. Every deck uses the same layout, so the new regions cover the same cells,
        // and the map keeps its instance while its entries are replaced.
        mTextureSource.unload();
        mTexture.clearTextureAtlasSources();
        load(pContext);
    }

    public TextureRegion getBackTextureRegion() {
        return mBackTextureRegion;
    }

	/**
	 * Returns the live map, not a copy, so its entries change after changeDeck.
	 */
	public HashMap<Integer, TextureRegion> getCardTextureRegionMap() {
        return mCardTextureRegionMap;
    }

    public TextureRegion getShadowTextureRegion() {
        return mShadowTextureRegion;
    }

	public ITexture getTexture() {
		return mTexture;
	}
}
