// Stand-in for AndEngine's GLState: the matrix and dither calls do nothing, as nothing is drawn.
package org.andengine.opengl.util;

public class GLState {
	public void translateModelViewGLMatrixf(float pX, float pY, float pZ) {
	}

	public void rotateModelViewGLMatrixf(float pAngle, float pX, float pY, float pZ) {
	}

	public void enableDither() {
	}
}
