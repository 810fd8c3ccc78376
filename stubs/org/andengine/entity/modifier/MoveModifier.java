// Stand-in for AndEngine's MoveModifier: moves an entity from one position to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	private float mFromX;
	private float mToX;
	private float mFromY;
	private float mToY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
			IEntityModifierListener pListener) {
		this(pDuration, pFromX, pToX, pFromY, pToY, pListener, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
			IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		setValues(pFromX, pToX, pFromY, pToY);
	}

	public void reset(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		mDuration = pDuration;
		setValues(pFromX, pToX, pFromY, pToY);
		reset();
	}

	private void setValues(float pFromX, float pToX, float pFromY, float pToY) {
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		pItem.setPosition(mFromX + (mToX - mFromX) * pPercentage, mFromY + (mToY - mFromY) * pPercentage);
	}
}
