// Stand-in for AndEngine's Engine: updates the scene in fixed steps on the main looper and hands it the surface's touches.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	private static final long STEP_MILLIS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	// The main looper, so the updates run in time order with the app's own Handler messages.
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStep = this::step;
	private Scene mScene;
	private boolean mRunning;

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
		mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
		mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		if (mSoundManager == null) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		}
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		if (mMusicManager == null) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
		}
		return mMusicManager;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.postDelayed(mStep, STEP_MILLIS);
		}
	}

	public void stop() {
		if (mRunning) {
			mRunning = false;
			mHandler.removeCallbacks(mStep);
		}
	}

	private void step() {
		// The next step is posted first, so a stop() during the update removes it.
		mHandler.postDelayed(mStep, STEP_MILLIS);
		if (mScene != null) {
			mScene.onUpdate(STEP_MILLIS / 1000f);
		}
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {
		if (!mRunning || mScene == null) {
			return false;
		}
		// Surface pixels to camera coordinates; a view not laid out yet passes them unscaled.
		float scaleX = pView.getWidth() > 0 ? mCamera.getWidth() / pView.getWidth() : 1;
		float scaleY = pView.getHeight() > 0 ? mCamera.getHeight() / pView.getHeight() : 1;
		mScene.onSceneTouchEvent(TouchEvent.obtain(mCamera.getXMin() + pEvent.getX() * scaleX,
				mCamera.getYMin() + pEvent.getY() * scaleY, pEvent.getActionMasked()));
		return true;
	}
}
