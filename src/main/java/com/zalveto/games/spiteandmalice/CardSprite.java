package com.zalveto.games.spiteandmalice;

import android.view.MotionEvent;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A card sprite that can be dragged while enabled, and can be moved and flipped using entity
 * modifiers. A flip hides this sprite and turns a separate newCard sprite into view in its place.
 * The event hooks below are empty and meant to be overridden.
 */
public class CardSprite extends BaseCardSprite {
	private PileType mToPileType;
	private Integer mMoveEndZIndex;
	private boolean mIsPlayed = false;
	private boolean mIsEnabled = false;
	private float mStartDragX = 0;
	private float mStartDragY = 0;
	/**
	 * Stays -1 until setPlayerNumber is called.
	 */
	private int mPlayerNumber = -1;
	private DelayModifier mDelayModifier;
	private MoveModifier mMoveModifier;
	private MoveModifier mMoveAndFlipModifier;
	private float mMoveToPosX;
	private float mMoveToPosY;
	private float mMoveDuration;
	private Integer mCardValue;
	private boolean mIsUsed = false;
	private static final float CARD_FLIP_DURATION = .33f;
	private static final int Z_INDEX_MOVING = 999;
	private SequenceEntityModifier mSeqEntityModifier;
	private CardSprite mNewCard = null;
	RotationModifier mFlipRotationMod;
	RotationModifier mNewCardFlipRotationMod;

	public enum PileType {
		NA, HAND, PLAY_PILE, DISCARD_PILE, GOAL_PILE
	}

	public CardSprite(float px, float py, ITextureRegion frontTexture,
			ITextureRegion shadowTexture, boolean initToFaceUp,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(px, py, frontTexture, shadowTexture, vertexBufferObjectManager);

	}

	public void disable() {
		mIsEnabled = false;
	}

	public void enable() {
		mIsEnabled = true;
	}

	public void flipAndMoveCard(final Scene scene, final CardSprite newCard,
			final float moveToX, final float moveToY,
			final int moveEndZIndex, final float moveDuration, final float startDelay) {
		// The flip modifiers are built once and reused, and their listeners read these fields when
		// they fire. So each call must set them before registering the modifiers.
		mNewCard = newCard;

		mMoveToPosX = moveToX;
		mMoveToPosY = moveToY;
		mMoveDuration = moveDuration;

		// Setup end of move Z index
		setMoveEndZIndex(moveEndZIndex);

		// If necessary, create the rotational modifier for the new card (the
		// one to spin to FaceUp)
		if (mNewCardFlipRotationMod == null)
			mNewCardFlipRotationMod = new RotationModifier(CARD_FLIP_DURATION,
					-90, 0, new IEntityModifierListener() {

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							CardSprite card = (CardSprite) pItem;

							card.setRotationAxisY(false);

							// getX/getY here are this card's position, not the new card's. The new
							// card only moves when the target differs from it. flipCard passes the
							// current position, so a flip in place skips the move.
							if (getX() != mMoveToPosX || getY() != mMoveToPosY) {
								card.moveTo(mMoveDuration,
										mMoveToPosX, mMoveToPosY,
										getMoveEndZIndex(), 0);
							}
						}

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							pItem.setVisible(true);
						}
					});
		else
			mNewCardFlipRotationMod.reset();

		// If necessary, create the rotational modifier for this card (the one
		// to spin away and to FaceDown)
		if (mFlipRotationMod == null)
			mFlipRotationMod = new RotationModifier(CARD_FLIP_DURATION / 2,
					0, 90, new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// Puts the new card on this card's spot as soon as the flip starts.
							mNewCard.setPosition(getX(), getY());
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// The end of flipping this card and start flipping
							// the new card
							pItem.setVisible(false);

							mNewCard.setRotationAxisY(true);
							// The new card starts edge-on at -90 degrees, while this card ends at
							// 90. The swap happens with both edge-on: 0.165 s out, then 0.33 s in.
							mNewCard.setRotation(-90);

							mNewCard.registerEntityModifier(mNewCardFlipRotationMod);
							mNewCard.setPosition(getX(), getY());

							// A flip in place gives the new card this card's depth. Otherwise it
							// is drawn at Z_INDEX_MOVING (999) for its move.
							if (getX() == mMoveToPosX
									&& getY() == mMoveToPosY)
								mNewCard.setZIndex(getZIndex());
							else
								mNewCard.setZIndex(Z_INDEX_MOVING);
							
							onCardFlipped();
						}
					});
		else
			mFlipRotationMod.reset();

		// With a delay, the Y-axis flag is set only when the delay ends. Without one it is set
		// before the flip starts.
		if (startDelay > 0) {

			// Create Flip delay modifier
			IEntityModifierListener listener = new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					BaseCardSprite card = (BaseCardSprite) pItem;
					card.setRotationAxisY(true);
				}
			};

			DelayModifier delayModifier = new DelayModifier(startDelay,
					listener);

			// Trigger this card's flip rotation after the delay
			SequenceEntityModifier seqModifier = new SequenceEntityModifier(
					delayModifier, mFlipRotationMod);
			registerEntityModifier(seqModifier);
		} else {
			// Trigger this card's flip rotation
			setRotationAxisY(true);
			registerEntityModifier(mFlipRotationMod);
		}
	}

	/**
	 * Flips in place by passing the current position and Z index with a zero move duration.
	 */
	public void flipCard(final Scene scene, final CardSprite newCard,
			final float startDelay) {
		// Flip card doesn't move the card at all, so to flip and move to the
		// same position and the same Z-Index
		flipAndMoveCard(scene, newCard, getX(), getY(), getZIndex(), 0,
				startDelay);

	}

	public Integer getCardValue() {
		return mCardValue;
	}

	public Integer getMoveEndZIndex() {
		return mMoveEndZIndex;
	}

	public int getPlayerNumber() {
		return mPlayerNumber;
	}

	public PileType getToPileType() {
		return mToPileType;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public boolean isPlayed() {
		return mIsPlayed;
	}

	public boolean isUsed() {
		return mIsUsed;
	}

	/**
	 * Moves this card, then on arrival calls onCardMoved and flips in place to newCard. Set the
	 * pile with setToPileType first, because onCardMoved reads it when the move ends.
	 */
	public void moveAndFlipCard(final Scene scene, final CardSprite newCard,
			final float moveToXPos, final float moveToYPos,
			final int zIndex,
			final int moveEndZIndex, final float moveDuration,
			final float startDelay) {
		mNewCard = newCard;

		mMoveToPosX = moveToXPos;
		mMoveToPosY = moveToYPos;
		mMoveDuration = moveDuration;

		// Setup update zIndex, and end of move Z index
		setMoveEndZIndex(moveEndZIndex);
		// zIndex is applied now. moveEndZIndex is only stored for listeners and callers.
		setZIndex(zIndex);

		// If necessary, create the move modifier
		if (mMoveAndFlipModifier == null) {
			IEntityModifierListener listener = new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
					onCardStartMove();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// After moving, flip the card. The "getToPileType" should
					// have been setup prior to calling this method.
					onCardMoved(getToPileType());

					// Flip the card
					flipCard(scene, mNewCard, 0);

				}
			};

			// Built on first use only, with the start taken from the current position. Later calls
			// take the else branch with the same arguments.
			mMoveAndFlipModifier = new MoveModifier(mMoveDuration, getX(), moveToXPos,
					getY(), moveToYPos, listener);
		} else {
			mMoveAndFlipModifier.reset(mMoveDuration, getX(), moveToXPos, getY(),
					moveToYPos);
		}

		setMoveEndZIndex(moveEndZIndex);

		if (startDelay > 0) {
			mDelayModifier = new DelayModifier(startDelay);
			mSeqEntityModifier = new SequenceEntityModifier(mDelayModifier,
					mMoveAndFlipModifier);
			registerEntityModifier(mSeqEntityModifier);
		} else {
			registerEntityModifier(mMoveAndFlipModifier);
		}

	}

	/**
	 * Moves at Z_INDEX_MOVING (999) so the card is drawn above the others. moveEndZIndex is only
	 * stored, readable through getMoveEndZIndex.
	 */
	public void moveTo(final float moveDuration, final float moveToXPos,
			final float moveToYPos, final int moveEndZIndex,
			final float startDelay) {
		moveTo(moveDuration, moveToXPos, moveToYPos, Z_INDEX_MOVING,
				moveEndZIndex, startDelay);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		// A disabled card returns false, leaving the touch unconsumed.
		if (!isEnabled())
			return false;

		switch (pSceneTouchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Setup starting point
			mStartDragX = pSceneTouchEvent.getX();
			mStartDragY = pSceneTouchEvent.getY();

			onTouchDown();

			return true;

		case MotionEvent.ACTION_UP:

			onTouchUp();

			return true;

		case MotionEvent.ACTION_MOVE:

			// Each event moves the card only by the change since the previous event, then stores
			// the new reading. For example, readings 100 then 112 shift it 12 along X.
			float dragAmountX = pSceneTouchEvent.getX() - mStartDragX;
			float dragAmountY = pSceneTouchEvent.getY() - mStartDragY;

			setPosition(getX() + dragAmountX,
					getY() + dragAmountY);

			mStartDragX = pSceneTouchEvent.getX();
			mStartDragY = pSceneTouchEvent.getY();

			return true;
		}

		// Other actions are not consumed.
		return false;
	}

	public void onCardFlipped() {
		// Event is override in the calling code
	}

	public void onCardMoved(PileType toPileType) {
		// Event is override in the calling code
	}

	public void onCardSelectionChanged() {
		// Event is override in the calling code

	}
	
	public void onCardStartMove() {
		// Event is override in the calling code

	}

	public void onSwipeLeft() {
		// Event is override in the calling code
	}

	public void onSwipeRight() {
		// Event is override in the calling code
	}

	public void onTouchDown() {
		// Event is override in the calling code
	}

	public void onTouchUp() {
		// Event is override in the calling code
	}

	public void play() {
		mIsPlayed = true;

	}

	/**
	 * Returns the card to an idle state: disabled, hidden, not used, with its modifiers and update
	 * handlers dropped.
	 */
	public void resetToIdle() {
		disable();
		setVisible(false);
		setUsed(false);

		clearEntityModifiers();
		clearUpdateHandlers();
	}

	public void setCardValue(Integer cardValue) {
		mCardValue = cardValue;
	}

	public void setMoveEndZIndex(int endZIndex) {
		mMoveEndZIndex = endZIndex;

	}

	public void setPlayerNumber(int playerNum) {
		mPlayerNumber = playerNum;
	}

	public void setToPileType(PileType pileType) {
		mToPileType = pileType;
	}

	public void setUsed(boolean used) {
		mIsUsed = used;
	}

	/**
	 * zIndex is applied at once and endZIndex is only stored. The move modifier and its listener
	 * are created on the first call only.
	 */
	public void moveTo(final float moveDuration, final float moveToXPos,
			final float moveToYPos, final int zIndex,
			final int endZIndex, final float startDelay) {
		// Setup update zIndex, and end of move Z index
		setZIndex(zIndex);

		// If necessary, create the move modifier
		if (mMoveModifier == null) {
			IEntityModifierListener listener = new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
					onCardStartMove();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					onCardMoved(getToPileType());
				}
			};

			mMoveModifier = new MoveModifier(moveDuration, getX(), moveToXPos,
					getY(), moveToYPos, listener);
		} else {
			mMoveModifier.reset(moveDuration, getX(), moveToXPos, getY(),
					moveToYPos);
		}

		setMoveEndZIndex(endZIndex);

		// The delay and sequence wrappers are rebuilt on each delayed call. The fields hold only
		// the latest ones.
		if (startDelay > 0) {
			mDelayModifier = new DelayModifier(startDelay);
			mSeqEntityModifier = new SequenceEntityModifier(mDelayModifier,
					mMoveModifier);
			registerEntityModifier(mSeqEntityModifier);
		} else {
			registerEntityModifier(mMoveModifier);
		}

	}
}
