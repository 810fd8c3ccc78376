// Stand-in for AndEngine's RotationModifier: turns an entity from one angle to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier {
	private final float mFromRotation;
	private final float mToRotation;

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation, IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		mFromRotation = pFromRotation;
		mToRotation = pToRotation;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		pItem.setRotation(mFromRotation + (mToRotation - mFromRotation) * pPercentage);
	}
}
