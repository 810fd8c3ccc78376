package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launched activity runs its engine on the main menu; a tap on Help through the surface view
 * opens the help scene, and Back returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

	@Test
	public void helpOpensFromTheMenuAndBackReturns() {
		AppDriver app = new AppDriver();
		assertTrue(app.activity.getEngine().isRunning());
		MainMenuScene menu = app.menu();

		app.tap((Button) AppDriver.field(menu, MainMenuScene.class, "mHelpButton"));
		assertTrue(app.shown() instanceof HelpScene);

		app.back();
		assertSame(menu, app.shown());
	}
}
