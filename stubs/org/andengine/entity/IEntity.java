// Stand-in for AndEngine's IEntity: the members the entity tree, the modifiers and the scenes use.
package org.andengine.entity;

public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setRotation(float pRotation);

	boolean isVisible();

	void setVisible(boolean pVisible);

	int getZIndex();

	IEntity getParent();

	void setParent(IEntity pParent);

	void attachChild(IEntity pEntity);

	void onUpdate(float pSecondsElapsed);

	void reset();
}
