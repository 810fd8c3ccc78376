/*
 * Builds a scene whose only content is the help background image taken from the given scene
 * resources, with background drawing switched on.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;

import org.andengine.entity.scene.Scene;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HelpScene extends Scene {
	public HelpScene(Context context, SceneResource scnResource,
			ResourceManager resManager,
			VertexBufferObjectManager vertexBufferObjectManager) {
		setBackgroundEnabled(true);
		setBackground(scnResource.HelpBackground);
	}
}
