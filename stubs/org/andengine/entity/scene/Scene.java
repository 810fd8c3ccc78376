// Stand-in for AndEngine's Scene: keeps a child scene, touch areas and posted runnables; draws nothing.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;
	private SpriteBackground mBackground;
	private boolean mBackgroundEnabled = true;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<>();
	private boolean mOnAreaTouchTraversalFrontToBack;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;
	/**
	 * One binding serves all pointers, unlike AndEngine, which binds an area to each pointer ID.
	 */
	private ITouchArea mBoundTouchArea;
	private ArrayList<Runnable> mRunnables = new ArrayList<>();

	/**
	 * The draw flag is ignored here because nothing is drawn; AndEngine keeps it.
	 */
	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		mChildScene = pChildScene;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	/**
	 * Only this scene's child is cleared, unlike AndEngine, which also detaches this scene from
	 * the scene it is a child of.
	 */
	public void back() {
		clearChildScene();
	}

	public void setBackground(SpriteBackground pBackground) {
		mBackground = pBackground;
	}

	public void setBackgroundEnabled(boolean pEnabled) {
		mBackgroundEnabled = pEnabled;
	}

	public void registerTouchArea(ITouchArea pTouchArea) {
		if (!mTouchAreas.contains(pTouchArea)) {
			mTouchAreas.add(pTouchArea);
		}
	}

	public void unregisterTouchArea(ITouchArea pTouchArea) {
		mTouchAreas.remove(pTouchArea);
	}

	public void setOnAreaTouchTraversalFrontToBack() {
		mOnAreaTouchTraversalFrontToBack = true;
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionMoveEnabled = pEnabled;
	}

	/** Runs the runnable at the start of this scene's next update. */
	public void postRunnable(Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		Scene childScene = mChildScene;
		if (childScene == null || !mChildSceneModalUpdate) {
			super.onUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		ArrayList<Runnable> runnables = mRunnables;
		mRunnables = new ArrayList<>();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * The area bound to the gesture gets its MOVE/UP/CANCEL first, wherever they land. Then a
	 * child scene gets the touch (and keeps it when modal). Then the visible areas containing the
	 * point, in registration order or the reverse (front to back), until one returns true.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (!pSceneTouchEvent.isActionDown() && mBoundTouchArea != null) {
			ITouchArea boundTouchArea = mBoundTouchArea;
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
				mBoundTouchArea = null;
			}
			if (deliver(boundTouchArea, pSceneTouchEvent)) {
				return true;
			}
		}
		Scene childScene = mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			} else if (mChildSceneModalTouch) {
				return false;
			}
		}
		ITouchArea[] touchAreas = mTouchAreas.toArray(new ITouchArea[0]);
		for (int i = 0; i < touchAreas.length; i++) {
			ITouchArea touchArea = touchAreas[mOnAreaTouchTraversalFrontToBack ? touchAreas.length - 1 - i : i];
			if (isShown(touchArea) && touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
					&& deliver(touchArea, pSceneTouchEvent)) {
				if ((mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown())
						|| (mTouchAreaBindingOnActionMoveEnabled && pSceneTouchEvent.isActionMove())) {
					mBoundTouchArea = touchArea;
				}
				return true;
			}
		}
		return false;
	}

	private static boolean deliver(ITouchArea pTouchArea, TouchEvent pSceneTouchEvent) {
		float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	/** An area is shown when it and all its parents are visible. */
	private static boolean isShown(ITouchArea pTouchArea) {
		for (Object entity = pTouchArea; entity instanceof IEntity; entity = ((IEntity) entity).getParent()) {
			if (!((IEntity) entity).isVisible()) {
				return false;
			}
		}
		return true;
	}
}
