/*
 * Draws a card sprite that can flip about its vertical axis while keeping its tilt, and can be
 * dimmed by a shadow overlay. setRotationAxisY switches modes by moving the current rotation into
 * a saved tilt. After that, setRotation drives the flip, which applyRotation combines with the
 * saved tilt. darken creates the overlay lazily from the shadow region, and lighten only hides it.
 */
package com.zalveto.games.spiteandmalice;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BaseCardSprite extends Sprite {

    private ITextureRegion mShadowTextureRegion = null;
    private Sprite mShadow = null;
    private VertexBufferObjectManager mVertexBufferObjectManager = null;
    boolean mIsRotationAxisY = false;
    float mRotationZ = 0.0f;
    boolean mIsDarkened = false;

    public BaseCardSprite(float pX, float pY,
                          ITextureRegion pTextureRegion,
                          ITextureRegion pShadowTextureRegion,
                          VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        mShadowTextureRegion = pShadowTextureRegion;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    protected void applyRotation(final GLState pGLState) {
        final float rotation = this.mRotation;

        // In Y-axis mode, mRotation holds the flip and mRotationZ the saved tilt, which is applied
        // even while the flip is still at 0.
        if(rotation != 0 || this.mIsRotationAxisY) {
            final float rotationCenterX = this.mRotationCenterX;
            final float rotationCenterY = this.mRotationCenterY;

            // Rotates around the rotation center by moving it to the origin, rotating, then moving
            // back. The tilt is applied before the flip, so the flip happens in the card's own
            // frame and the tilt is laid over it.
            pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0.0f);
            if(this.mIsRotationAxisY) {
                pGLState.rotateModelViewGLMatrixf(this.mRotationZ, 0, 0, 1);
                pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0);
            } else {
                pGLState.rotateModelViewGLMatrixf(rotation, 0, 0, 1);
            }
            pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0.0f);
        }
    }

    public void darken() {
        if (mIsDarkened) {
            return;
        } else if (mShadow == null) {
            if (mShadowTextureRegion == null) {
                return;
            } else {
                // Built on first use at the card's origin and attached as a child, so it follows
                // the card's position and rotation. Without a shadow region, darken does nothing.
                mShadow = new Sprite(0, 0, mShadowTextureRegion, mVertexBufferObjectManager);
                this.attachChild(mShadow);
            }
        }
        mIsDarkened = true;
        mShadow.setVisible(true);
    }

    public void lighten() {
        if (mIsDarkened && mShadow != null) {
            mIsDarkened = false;
            mShadow.setVisible(false);
        }
    }

    public void setRotationAxisY(boolean pIsRotationAxisY) {
        mIsRotationAxisY = pIsRotationAxisY;
        if (pIsRotationAxisY) {
            // Example: a card tilted 10 degrees enters Y mode with tilt 10 and flip 0. Leaving the
            // mode restores rotation to 10 and drops whatever flip angle was set.
            mRotationZ = mRotation;
            mRotation = 0;
        } else {
            mRotation = mRotationZ;
        }
    }
}
