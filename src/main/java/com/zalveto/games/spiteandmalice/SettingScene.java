/*
 * Builds a settings screen of four rows, each a fixed label beside a tappable option text that
 * steps to its next choice when the touch is released. Each option starts from the values held in
 * GameStats. After that, the shown string is the only state: the OK button reads the strings back,
 * maps them to numbers, writes them into GameStats, saves them and passes them to
 * onStartButtonClicked. Labels end at 55% of the camera width and options end at 85%, so each
 * label and its option read as one row.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SettingScene extends Scene {
	/**
	 * Option strings are padded with spaces. Comparisons match the padded form exactly, and the OK
	 * handler trims before parsing. Strings in one cycle share a length because a Text built
	 * without a maximum length sizes its buffer to its first string.
	 */
	private static String TWO = " 2 ";
	private static String THREE = " 3 ";
	private static String TEN = " 10 ";
	private static String FIFTEEN = " 15 ";
	private static String TWENTY = " 20 ";
	private Context mContext;

	private Text mDeckCountOption;
	private Text mCardsDealOption;
	private Text mDeckOption;
	private Text mSpeedOption;
	
	public SettingScene(final Context context,
			final SceneResource sceneResource, 
			final ResourceManager resourceManager, 
			final VertexBufferObjectManager vbo)
	{
		mContext = context;
		
		//Heading	
		Text heading = new Text(0, 0, sceneResource.HeadingFont, context.getString(R.string.new_game), vbo);
		centerObject(heading, SpiteAndMaliceGameActivity.CAMERA_WIDTH * 0.5f, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.1f);
		attachChild(heading);
	
		
		final float centerX = SpiteAndMaliceGameActivity.CAMERA_WIDTH * 0.55f;
		final float rightX = SpiteAndMaliceGameActivity.CAMERA_WIDTH * 0.85f;
		
		
		//Card Deck Option
		Text deck = new Text(0, 0, sceneResource.MenuLabelFont, context.getString(R.string.card_deck), vbo);
		rightAlignText(deck, centerX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.3f);
		attachChild(deck);	
		// A capacity of 100 characters lets any of the three deck names replace the first one. A
		// tap goes from spite and malice to classic, then royal, then back to spite and malice.
		// The text is right-aligned again after each change because its width changes.
		mDeckOption = new Text(0, 0, sceneResource.MenuOptionFont, context.getString(R.string.card_deck_spite_and_malice), 100, vbo){
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	            // Only the release changes the option. Returning true marks every touch event as
	            // handled by this text.
	            if (!pSceneTouchEvent.isActionDown()) {
	                if (pSceneTouchEvent.isActionUp()) {
	                	if(getText().toString().contentEquals(context.getString(R.string.card_deck_spite_and_malice))){
	                		setText(context.getString(R.string.card_deck_classic));
	                	}else if(getText().toString().contentEquals(context.getString(R.string.card_deck_classic))){
	                		setText(context.getString(R.string.card_deck_royal));
	                	}else{
	                		setText(context.getString(R.string.card_deck_spite_and_malice));
	                	}
	                	rightAlignText(this, rightX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.3f);
	                }
	            }
	            return true;
	        }
        };
        // GameStats.Deck 1 shows classic and 2 shows royal. Any other value, including 0, shows
        // spite and malice, and the OK handler writes back these same numbers.
        if(GameStats.Deck == 1){
        	mDeckOption.setText(context.getString(R.string.card_deck_classic));
        }else if(GameStats.Deck == 2){
        	mDeckOption.setText(context.getString(R.string.card_deck_royal));
        }else{
        	mDeckOption.setText(context.getString(R.string.card_deck_spite_and_malice));	
        }
    	// Aligned after setText, so the right edge is placed using the width of the chosen name.
    	rightAlignText(mDeckOption, rightX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.3f);
        attachChild(mDeckOption);
        // Without registration the scene never delivers touches to onAreaTouched.
        registerTouchArea(mDeckOption);

		//Number Of Decks Option
		Text deckCount = new Text(0, 0, sceneResource.MenuLabelFont, context.getString(R.string.deck_count), vbo);
		rightAlignText(deckCount, centerX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.4f);
		attachChild(deckCount);
	
		mDeckCountOption = new Text(0, 0, sceneResource.MenuOptionFont, TWO, vbo){
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	            if (!pSceneTouchEvent.isActionDown()) {
	                if (pSceneTouchEvent.isActionUp()) {
	                	// Toggles between two and three; text matching neither also becomes two.
	                	if(getText().toString().contentEquals(TWO)){
	                		setText(THREE);
	                	}else{
	                		setText(TWO);
	                	}
	                }
	            }
	            return true;
	        }
        };
	// Any stored count other than 2 shows three.
	if(GameStats.DeckCount == 2){
    		mDeckCountOption.setText(TWO);
        }else{
        	mDeckCountOption.setText(THREE);
        }
    	rightAlignText(mDeckCountOption, rightX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.4f);
        attachChild(mDeckCountOption);	
        registerTouchArea(mDeckCountOption);


		//Number Of Cards To Deal
		Text cardsDeal = new Text(0, 0, sceneResource.MenuLabelFont, context.getString(R.string.cards_deal), vbo);
		rightAlignText(cardsDeal, centerX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.5f);
		attachChild(cardsDeal);	
		
		mCardsDealOption = new Text(0, 0, sceneResource.MenuOptionFont, FIFTEEN, vbo){
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	            if (!pSceneTouchEvent.isActionDown()) {
	                if (pSceneTouchEvent.isActionUp()) {
	                	// Steps 10, 15, 20 and back to 10. Text matching none of them is left as
	                	// it is.
	                	if(getText().toString().contentEquals(TEN)){
	                		setText(FIFTEEN);
	                	}else if(getText().toString().contentEquals(FIFTEEN)){
	                		setText(TWENTY);
	                	}else if(getText().toString().contentEquals(TWENTY)){
	                		setText(TEN);
	                	}
	                }
	            }
	            return true;
	        }
        };
        
        // A stored value other than 10, 15 or 20 keeps the fifteen set in the constructor.
        if(GameStats.CardsDeal == 10){
        	mCardsDealOption.setText(TEN);
        }else if(GameStats.CardsDeal == 15){
        	mCardsDealOption.setText(FIFTEEN);
        }else if(GameStats.CardsDeal  == 20){
        	mCardsDealOption.setText(TWENTY);	
        }
        rightAlignText(mCardsDealOption, rightX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.5f);
        attachChild(mCardsDealOption);
        registerTouchArea(mCardsDealOption);
        
        //Speed options
		Text speed = new Text(0, 0, sceneResource.MenuLabelFont, context.getString(R.string.speed), vbo);
		rightAlignText(speed, centerX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.6f);
		attachChild(speed);	
		
		// A capacity of 99 characters lets any speed name replace the first one.
		mSpeedOption = new Text(0, 0, sceneResource.MenuOptionFont, context.getString(R.string.normal), 99, vbo){
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	            if (!pSceneTouchEvent.isActionDown()) {
	                if (pSceneTouchEvent.isActionUp()) {
	                	if(getText().toString().contentEquals(context.getString(R.string.normal))){
	                		setText(context.getString(R.string.fast));
	                	}else if(getText().toString().contentEquals(context.getString(R.string.fast))){
	                		setText(context.getString(R.string.slow));
	                	}else if(getText().toString().contentEquals(context.getString(R.string.slow))){
	                		setText(context.getString(R.string.normal));
	                	}
	                }
	            }
	            // Unlike the other options, this realignment runs on every touch event, not only
	            // on release.
	            rightAlignText(this, rightX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.6f);
	            return true;
	        }
        };
        
        float speedStat = GameStats.Speed;
        // Exact float comparison works because the OK handler stores these same literals. Any
        // other stored value keeps the normal label set in the constructor.
        if(speedStat == .5f){
        	mSpeedOption.setText(context.getString(R.string.fast));
        }else if(speedStat == .8f){
        	mSpeedOption.setText(context.getString(R.string.normal));
        }else if(speedStat == 1.2f){
        	mSpeedOption.setText(context.getString(R.string.slow));
        }
        rightAlignText(mSpeedOption, rightX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.6f);
        attachChild(mSpeedOption);
        registerTouchArea(mSpeedOption);
		
		//Ok Button
		final Button okButton = new Button(0, 0, sceneResource.OkButtonTextureRegion, resourceManager, this, this )
		{
			@Override
			public void onClick(ButtonSprite sprite, float pTouchX, float pTouchY){
				super.onClick(sprite, pTouchX, pTouchY);
				
				// Trimming strips the padding, so " 15 " parses as 15.
				final int deckCount = Integer.parseInt(mDeckCountOption.getText().toString().trim());
				final int dealCount = Integer.parseInt(mCardsDealOption.getText().toString().trim());
				// Spite and malice, or any text that is not classic or royal, maps to 0, as the
				// constructor's fallback does.
				int deckId = 0;
				
				if(mDeckOption.getText().toString().contentEquals(context.getString(R.string.card_deck_classic))){
					deckId = 1;
				}else if(mDeckOption.getText().toString().contentEquals(context.getString(R.string.card_deck_royal))){
					deckId = 2;
				}
				
				// Stays 0 if the label matches none of the speeds. Otherwise normal is 0.8, fast
				// 0.5 and slow 1.2, the same values the constructor checks for.
				float speed = 0;
                if(mSpeedOption.getText().toString().contentEquals(context.getString(R.string.normal))){
                	speed = 0.8f;
                }else if(mSpeedOption.getText().toString().contentEquals(context.getString(R.string.fast))){
                	speed = 0.5f;
                }else if(mSpeedOption.getText().toString().contentEquals(context.getString(R.string.slow))){
                	speed = 1.2f;
                }
				
				// Everything is stored and saved before the hook runs, so a later SettingScene
				// opens showing these choices.
				GameStats.CardsDeal = dealCount;
				GameStats.Deck = deckId;
				GameStats.DeckCount = deckCount;
				GameStats.Speed = speed;
				GameStats.save(context);
				
				onStartButtonClicked(deckCount, dealCount, deckId, speed);
			}
		};
		centerObject(okButton, SpiteAndMaliceGameActivity.CAMERA_WIDTH * 0.5f, SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.90f);
		
		//Background
		setBackgroundEnabled(true); 
		setBackground(sceneResource.InGameBackground);
		// With binding on, a touch that starts on an option keeps going to that option through
		// moves and the release, even if the finger slides off it.
		setTouchAreaBindingOnActionMoveEnabled(true);
        setTouchAreaBindingOnActionDownEnabled(true);
	}

	private void centerObject(final IAreaShape object, final float centerX, final float centerY) 
	{
		// Offsets by half the size so the shape's middle sits on the point. For example, a
		// 200-wide heading centred at x 400 gets x 300.
		object.setPosition(centerX - object.getWidth() / 2, centerY - object.getHeight() / 2);
	}
	
	private void rightAlignText(final IAreaShape object, final float rightX, final float centerY) 
	{
		// Puts the right edge at rightX; a 120-wide text with rightX 680 starts at x 560. Vertical
		// centring works as in centerObject.
		object.setPosition(rightX - object.getWidth(), centerY - object.getHeight() / 2);
	}

	
	/**
	 * Receives the parsed deck count, cards dealt, deck id (0 spite and malice, 1 classic, 2
	 * royal) and speed factor. The body is empty here, so a game starts only where this method is
	 * overridden.
	 */
	public void onStartButtonClicked(int deckCount, int cardsDealt, int deck, float speed)
	{
	
	}
}
