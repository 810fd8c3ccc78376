// Stand-in for AndEngine's DurationEntityModifier: runs for a fixed time, telling its listener when it starts and finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier implements IEntityModifier {
	protected float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;

	protected DurationEntityModifier(float pDuration, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mListener = pListener;
		mEaseFunction = pEaseFunction != null ? pEaseFunction : EaseLinear.getInstance();
	}

	/** Sets the item to the value at the given fraction (0 to 1) of the change. */
	protected abstract void onSetValue(IEntity pItem, float pPercentage);

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		float remaining = mDuration - mSecondsElapsed;
		float used = Math.min(remaining, pSecondsElapsed);
		boolean done = pSecondsElapsed >= remaining;
		mSecondsElapsed = done ? mDuration : mSecondsElapsed + used;
		onSetValue(pItem, done ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
		if (done) {
			mFinished = true;
			if (mListener != null) {
				mListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}
}
