/*
 * Wraps an AndEngine button sprite that attaches itself to a parent entity, registers for touches
 * on the game scene, and slides in or out along a screen edge. mX and mY hold its home position,
 * set by the constructor or setPositionCenter, and slideIn uses it as the destination. One
 * MoveModifier is reused for every slide, and its start listener makes the button visible again
 * after each slide hides it.
 */
package com.zalveto.games.spiteandmalice;

import org.andengine.entity.modifier.MoveModifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class Button extends ButtonSprite implements ButtonSprite.OnClickListener {
    public Scene mScene;
    public static final int SLIDE_FROM_RIGHT = 0;
    public static final int SLIDE_FROM_LEFT = 1;
    public static final int SLIDE_FROM_TOP = 2;
    public static final int SLIDE_FROM_BOTTOM = 3;

    private float mX;
    private float mY;
    private ResourceManager mResourceManager;
    private MoveModifier mMoveModifier;

    public Button(float pX, float pY,
                  ITiledTextureRegion pTextureRegion,
                  ResourceManager pResourceManager,
                  IEntity pScene,
                  Scene pGameScene) {
        // The parent that draws the button can differ from the scene that receives its touches;
        // disable and enable toggle only the touch registration.
        super(pX, pY, pTextureRegion, pResourceManager.getVertexBufferObjectManager());
        mScene = pGameScene;

        mX = pX;
        mY = pY;
        mResourceManager = pResourceManager;

        setOnClickListener(this);

        mMoveModifier = new MoveModifier(0, 0, 0, 0, 0,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        pItem.setVisible(true);
                    }
                },
                org.andengine.util.modifier.ease.EaseLinear.getInstance());

        pScene.attachChild(this);
        mScene.registerTouchArea(this);
    }

    public void disable() {
        mScene.unregisterTouchArea(this);
    }
    public void enable() {
        mScene.registerTouchArea(this);
    }

    public void onClick(ButtonSprite pSprite, float pTouchX, float pTouchY) {
        // Do nothing.
    }

    public void setPositionCenter(final float pX, final float pY) {
        // Converts a center point to the top-left corner: a 100x50 button centered at (400, 240)
        // gets home position (350, 215).
        mX = pX - getWidth() / 2;
        mY = pY - getHeight() / 2;
        setPosition(mX, mY);
    }
    public void slideIn(final int pDirection, final float pDuration) {
        setVisible(false);

        if (pDirection == SLIDE_FROM_RIGHT) {
            // Arguments are duration, start x, end x, start y, end y. From the right, the button
            // starts just off the camera's right edge and ends at its home position.
            mMoveModifier.reset(pDuration, SpiteAndMaliceGameActivity.CAMERA_WIDTH, mX, getY(), mY);
        } else if (pDirection == SLIDE_FROM_LEFT) {
            mMoveModifier.reset(pDuration, -getWidth(), mX, getY(), getY());
        } else if (pDirection == SLIDE_FROM_TOP) {
            // Vertical slides end at the current y, and slides from the left keep the current y,
            // so only the right-hand slide returns y to home.
            mMoveModifier.reset(pDuration, mX, mX, -getHeight(), getY());
        } else if (pDirection == SLIDE_FROM_BOTTOM) {
            mMoveModifier.reset(pDuration, mX, mX, SpiteAndMaliceGameActivity.CAMERA_HEIGHT, getY());
        }
        registerEntityModifier(mMoveModifier);
    }
    public void slideOut(final int pDirection, final float pDuration) {
        // The button stays hidden until the modifier starts. Only right and left exits set new
        // bounds, moving from the current x to just past that edge.
        setVisible(false);

        if (pDirection == SLIDE_FROM_RIGHT) {
            mMoveModifier.reset(pDuration, getX(), SpiteAndMaliceGameActivity.CAMERA_WIDTH, getY(), getY());
        } else if (pDirection == SLIDE_FROM_LEFT) {
            mMoveModifier.reset(pDuration, getX(), -getWidth(), getY(), getY());
        }
        registerEntityModifier(mMoveModifier);
    }
}
