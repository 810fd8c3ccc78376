/*
 * Drives the launched main menu through AppDriver and checks what it draws, where its privacy link
 * leads and what its Multiplayer button does. Each test builds its own AppDriver, reaches scene
 * entities by the menu's field names, and taps them. Before each real tap, a tap just beside the
 * control must do nothing, so a pass shows that only a hit on the control itself triggers it.
 */
package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main menu as launched: what it shows, its privacy link and its Multiplayer button. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void showsLogoVersionButtonsAndPrivacyLink() throws Exception {
		AppDriver app = new AppDriver();
		MainMenuScene menu = app.menu();
		// The expected version text is built from the installed package's version name, so the
		// label must follow the package and not a fixed string.
		String versionName = app.activity.getPackageManager().getPackageInfo(app.activity.getPackageName(), 0).versionName;
		assertEquals("1.0", versionName);
		assertEquals(List.of("Ver " + versionName + " By Example Works", "[ Privacy Policy ]"), AppDriver.texts(menu));

		Sprite logo = null;
		// Buttons are sprites too, so the logo is taken as the last visible Sprite child that is
		// not a ButtonSprite; if none matches, logo stays null and the next line throws.
		for (Object child : (List<?>) AppDriver.field(menu, org.andengine.entity.Entity.class, "mChildren")) {
			if (child instanceof Sprite && !(child instanceof ButtonSprite) && ((Sprite) child).isVisible()) {
				logo = (Sprite) child;
			}
		}
		assertTrue(logo.getWidth() > 0 && logo.getHeight() > 0);
		// The logo is horizontally centred on the camera, within half a unit.
		assertEquals(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2f, AppDriver.centre(logo)[0], 0.5f);

		// Each button must hang directly on the menu, and its centre's y must lie between the
		// logo's centre and the camera height, so none overlaps the logo's middle or leaves the
		// screen.
		for (String name : new String[] { "mNewGameButton", "mMultiplayerButton", "mHelpButton" }) {
			Button button = button(menu, name);
			float[] centre = AppDriver.centre(button);
			assertTrue(name, button.isVisible() && button.getParent() == menu);
			assertTrue(name, centre[1] > AppDriver.centre(logo)[1] && centre[1] < SpiteAndMaliceGameActivity.CAMERA_HEIGHT);
		}
	}

	@Test
	public void privacyLinkOpensThePolicyPage() {
		AppDriver app = new AppDriver();
		Text link = AppDriver.text(app.menu(), "[ Privacy Policy ]");
		float[] centre = AppDriver.centre(link);
		// A tap 100 units left of the link's centre must start no activity, so the link's hit area
		// is its text and not the whole row.
		app.tapAt(centre[0] - 100, centre[1]);
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		app.tap(link);
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertNotNull("nothing opened", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://app.example/privacy-policy.html", intent.getDataString());
	}

	@Test
	public void multiplayerSaysItIsComingBack() {
		AppDriver app = new AppDriver();
		Button multiplayer = button(app.menu(), "mMultiplayerButton");
		float[] centre = AppDriver.centre(multiplayer);
		// One full button width left of its centre is outside the button, so no toast may appear
		// yet.
		app.tapAt(centre[0] - multiplayer.getWidth(), centre[1]);
		assertNull(ShadowToast.getTextOfLatestToast());

		app.tap(multiplayer);
		assertEquals("This feature is coming back soon...", ShadowToast.getTextOfLatestToast());
		// The toast is the only effect: the menu stays the shown scene.
		assertSame(app.menu(), app.shown());
	}

	private static Button button(MainMenuScene menu, String name) {
		return (Button) AppDriver.field(menu, MainMenuScene.class, name);
	}
}
