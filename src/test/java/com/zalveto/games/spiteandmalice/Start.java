/*
 * Launches the app as a launcher would and prints what is on screen after three simulated seconds.
 * It looks up the package's launcher activity, builds it with Robolectric, idles the main looper
 * and walks down to the innermost child scene. It prints the package, the activity, the scene's
 * class, its texts, each visible button with its field name, centre and size, and the title of any
 * showing dialog. Its only assertion is that the engine has a scene.
 */
package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a launcher does, lets it run three seconds and prints what the screen holds.
 * Run it with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String packageName = context.getPackageName();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
		// The first launcher match is used; with none, get(0) throws before anything is printed.
		String activityName = launchers.get(0).activityInfo.name;
		launch.setClassName(context, activityName);
		// setup() takes the activity through create, start and resume, so the engine runs as after
		// a real launch.
		Activity activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Scene scene = ((BaseGameActivity) activity).getEngine().getScene();
		assertNotNull(scene);
		// Screens open as child scenes, so the innermost child is the one on screen.
		while (scene.hasChildScene()) {
			scene = scene.getChildScene();
		}
		System.out.println("Package:  " + packageName);
		System.out.println("Launcher: " + activityName);
		Class<?> named = scene.getClass();
		// An anonymous scene is printed under its nearest named superclass, with the anonymous
		// class in brackets.
		while (named.isAnonymousClass()) {
			named = named.getSuperclass();
		}
		System.out.println("Scene:    " + named.getName() + (named != scene.getClass() ? " (" + scene.getClass().getName() + ")" : ""));
		System.out.println("Texts:    " + AppDriver.texts(scene));
		printButtons(scene, scene);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// The title view may be missing, and then only the dialog's class is printed.
			TextView title = dialog.findViewById(android.R.id.title);
			System.out.println("Dialog:   " + dialog.getClass().getSimpleName() + (title != null ? " \"" + title.getText() + "\"" : ""));
		} else {
			System.out.println("Dialog:   none");
		}
	}

	/** Each visible button of the tree, by the scene's field naming it, with its place and size. */
	private static void printButtons(Scene scene, IEntity entity) throws IllegalAccessException {
		// A hidden entity is skipped together with its whole subtree.
		if (!entity.isVisible()) {
			return;
		}
		if (entity instanceof ButtonSprite) {
			ButtonSprite button = (ButtonSprite) entity;
			String name = "button";
			// The button is named after a field that holds it by identity, searched through the
			// scene's class and its superclasses up to Scene; the last match wins, and "button"
			// remains if none holds it.
			for (Class<?> type = scene.getClass(); type != Scene.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					field.setAccessible(true);
					if (field.get(scene) == button) {
						name = field.getName();
					}
				}
			}
			float[] centre = AppDriver.centre(button);
			System.out.printf("Button:   %s at (%.0f, %.0f), %.0f x %.0f%n", name, centre[0], centre[1], button.getWidth(), button.getHeight());
		}
		// Recurses into every child, visible or not; hidden ones return at the top.
		for (Object child : (List<?>) AppDriver.field(entity, org.andengine.entity.Entity.class, "mChildren")) {
			printButtons(scene, (IEntity) child);
		}
	}
}
