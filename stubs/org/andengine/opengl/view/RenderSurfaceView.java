// Stand-in for AndEngine's RenderSurfaceView: a plain View that renders nothing and hands its touches to the engine.
package org.andengine.opengl.view;

import android.app.Activity;
import android.content.Context;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends android.view.View {
	public RenderSurfaceView(Context pContext) {
		super(pContext);
	}

	public void setRenderer(Engine pEngine, Activity pRendererListener) {
		setOnTouchListener(pEngine);
	}
}
