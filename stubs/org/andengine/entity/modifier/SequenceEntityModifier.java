// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, passing on leftover time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	/**
	 * An empty list makes a sequence finished at once here; AndEngine's constructor throws
	 * IllegalArgumentException instead.
	 */
	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float remaining = pSecondsElapsed;
		while (mCurrent < mModifiers.length) {
			IEntityModifier modifier = mModifiers[mCurrent];
			remaining -= modifier.onUpdate(remaining, pItem);
			if (!modifier.isFinished()) {
				break;
			}
			mCurrent++;
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public void reset() {
		mCurrent = 0;
		for (IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		return mCurrent == mModifiers.length;
	}
}
