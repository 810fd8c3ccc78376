// Stand-in for AndEngine's Entity: a node with position, z index, scale, rotation, visibility, children and entity modifiers; draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;

public class Entity implements IEntity {
	private float mX;
	private float mY;
	private int mZIndex;
	private boolean mVisible = true;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScale = 1;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public void setScale(float pScale) {
		mScale = pScale;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public void setCullingEnabled(boolean pCullingEnabled) {
		// Nothing is drawn, so nothing is culled.
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	public IEntity getParent() {
		return mParent;
	}

	public void setParent(IEntity pParent) {
		mParent = pParent;
	}

	public void attachChild(IEntity pEntity) {
		if (pEntity.getParent() != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	/** Stable: children with equal z keep their attach order. */
	public void sortChildren() {
		mChildren.sort(Comparator.comparingInt(IEntity::getZIndex));
	}

	/** A modifier that is already registered is not added twice; one reset after finishing runs again. */
	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		if (!mEntityModifiers.contains(pEntityModifier)) {
			mEntityModifiers.add(pEntityModifier);
		}
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	public void clearUpdateHandlers() {
		// This project registers no update handlers on entities, so there are none to clear.
	}

	/** As AndEngine's: visible, unrotated, unscaled, modifiers restarted, children reset; position and z stay. */
	public void reset() {
		mVisible = true;
		mRotation = 0;
		mScale = 1;
		for (IEntityModifier modifier : mEntityModifiers) {
			modifier.reset();
		}
		for (IEntity child : mChildren) {
			child.reset();
		}
	}

	public void onUpdate(float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	/** Advances the modifiers (dropping the finished ones), then the children; listeners may change either list meanwhile. */
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IEntityModifier modifier : new ArrayList<>(mEntityModifiers)) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
			}
		}
		mEntityModifiers.removeIf(IEntityModifier::isFinished);
		for (IEntity child : new ArrayList<>(mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	protected void preDraw(GLState pGLState, Camera pCamera) {
		// Hook kept for subclasses; nothing draws, so nothing calls it.
	}

	protected void applyRotation(GLState pGLState) {
		// Hook kept for subclasses; nothing draws, so nothing calls it.
	}
}
