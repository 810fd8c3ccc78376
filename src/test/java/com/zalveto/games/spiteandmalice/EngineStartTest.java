package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launched activity runs its engine on the main menu, and a tap on the Help button opens the
 * help scene.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

	@Test
	public void launchShowsMainMenuAndHelpTapOpensHelpScene() throws Exception {
		SpiteAndMaliceGameActivity activity = Robolectric.buildActivity(SpiteAndMaliceGameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Engine engine = activity.getEngine();
		assertTrue(engine.isRunning());
		assertTrue(engine.getScene() instanceof MainMenuScene);
		MainMenuScene menu = (MainMenuScene) engine.getScene();

		Button help = (Button) field(MainMenuScene.class, "mHelpButton").get(menu);
		View surface = (View) field(BaseGameActivity.class, "mRenderSurfaceView").get(activity);
		// Camera coordinates of the button's centre, scaled to the surface's pixels.
		float x = help.getX() + help.getWidth() / 2;
		float y = help.getY() + help.getHeight() / 2;
		if (surface.getWidth() > 0 && surface.getHeight() > 0) {
			x = x * surface.getWidth() / SpiteAndMaliceGameActivity.CAMERA_WIDTH;
			y = y * surface.getHeight() / SpiteAndMaliceGameActivity.CAMERA_HEIGHT;
		}
		touch(surface, MotionEvent.ACTION_DOWN, x, y);
		touch(surface, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(menu.getChildScene() instanceof HelpScene);
	}

	private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
