package com.zalveto.games.spiteandmalice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.text.Text;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user does: launches it from the manifest, lets the looper's clock run, taps
 * and drags on the game's surface view, presses Back, and reads the scene on show.
 */
class AppDriver {
	final ActivityController<SpiteAndMaliceGameActivity> controller;
	final SpiteAndMaliceGameActivity activity;
	private final View mSurface;

	AppDriver() {
		controller = Robolectric.buildActivity(SpiteAndMaliceGameActivity.class).setup();
		activity = controller.get();
		mSurface = (View) field(activity, BaseGameActivity.class, "mRenderSurfaceView");
		run(1000);
	}

	void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	MainMenuScene menu() {
		return (MainMenuScene) activity.getEngine().getScene();
	}

	/** The scene on show: the innermost child scene of the menu. */
	Scene shown() {
		Scene scene = menu();
		while (scene.hasChildScene()) {
			scene = scene.getChildScene();
		}
		return scene;
	}

	GameTable table() {
		return (GameTable) field(field(activity, SpiteAndMaliceGameActivity.class, "mGameServer"), GameServer.class, "mGameTable");
	}

	/** Taps New Game on the main menu. */
	void newGame() {
		tap((IAreaShape) field(menu(), MainMenuScene.class, "mNewGameButton"));
	}

	/** The settings' OK button: the one Button among the scene's children. */
	static Button okButton(Scene settings) {
		for (Object child : (List<?>) field(settings, org.andengine.entity.Entity.class, "mChildren")) {
			if (child instanceof Button) {
				return (Button) child;
			}
		}
		throw new AssertionError("no OK button");
	}

	/** New Game, then OK on the settings as they stand. */
	void startGame() {
		newGame();
		tap(okButton(shown()));
	}

	void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(100);
	}

	void tap(IAreaShape shape) {
		float[] at = centre(shape);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		run(100);
	}

	/** A tap at a point of the camera (480x800 units), on whatever lies there. */
	void tapAt(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	/** Drags the shape by its centre so that its top left corner ends at (x, y), in camera units. */
	void drag(IAreaShape shape, float x, float y) {
		float[] from = centre(shape);
		float toX = x + shape.getWidth() / 2;
		float toY = y + shape.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		for (int step = 1; step <= 4; step++) {
			touch(MotionEvent.ACTION_MOVE, from[0] + (toX - from[0]) * step / 4, from[1] + (toY - from[1]) * step / 4);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
		run(100);
	}

	/** The texts of the scene's visible entity tree, in tree order. */
	static List<String> texts(IEntity entity) {
		List<String> texts = new ArrayList<String>();
		if (entity.isVisible()) {
			if (entity instanceof Text) {
				texts.add(((Text) entity).getText().toString());
			}
			for (Object child : (List<?>) field(entity, org.andengine.entity.Entity.class, "mChildren")) {
				texts.addAll(texts((IEntity) child));
			}
		}
		return texts;
	}

	/** The first visible text of the tree that reads as given. */
	static Text text(IEntity entity, String content) {
		if (entity.isVisible()) {
			if (entity instanceof Text && ((Text) entity).getText().toString().equals(content)) {
				return (Text) entity;
			}
			for (Object child : (List<?>) field(entity, org.andengine.entity.Entity.class, "mChildren")) {
				Text text = text((IEntity) child, content);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	/** The shape's centre in scene (camera) coordinates. */
	static float[] centre(IAreaShape shape) {
		float x = shape.getX() + shape.getWidth() / 2;
		float y = shape.getY() + shape.getHeight() / 2;
		for (IEntity parent = shape.getParent(); parent != null; parent = parent.getParent()) {
			x += parent.getX();
			y += parent.getY();
		}
		return new float[] { x, y };
	}

	static Object field(Object owner, Class<?> declaring, String name) {
		try {
			Field field = declaring.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void touch(int action, float x, float y) {
		// Camera units to the surface's pixels.
		x = x * mSurface.getWidth() / SpiteAndMaliceGameActivity.CAMERA_WIDTH;
		y = y * mSurface.getHeight() / SpiteAndMaliceGameActivity.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		mSurface.dispatchTouchEvent(event);
		event.recycle();
	}
}
