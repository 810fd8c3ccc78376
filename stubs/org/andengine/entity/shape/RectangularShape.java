// Stand-in for AndEngine's RectangularShape: a sized entity that hit-tests touches; draws nothing.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IAreaShape {
	private float mWidth;
	private float mHeight;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		setWidth(pWidth);
		setHeight(pHeight);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
		mRotationCenterX = pWidth / 2;
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
		mRotationCenterY = pHeight / 2;
	}

	/** Scene point inside the rectangle, scaled about its centre; the parents' offsets count, rotation does not. */
	public boolean contains(float pX, float pY) {
		float[] local = convertSceneToLocalCoordinates(pX, pY);
		return Math.abs(local[0] - mWidth / 2) <= mWidth * mScale / 2
				&& Math.abs(local[1] - mHeight / 2) <= mHeight * mScale / 2;
	}

	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			pX -= entity.getX();
			pY -= entity.getY();
		}
		return new float[] { pX, pY };
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
