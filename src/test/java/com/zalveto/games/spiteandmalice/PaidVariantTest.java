package com.zalveto.games.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The paid app (package com.zalveto.games.spiteandmalice) asks for no rating and shows no banner. */
@RunWith(RobolectricTestRunner.class)
public class PaidVariantTest {

	@Test
	public void fifthLaunchHasNoRateDialogAndTheHumansTurnNoBanner() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// -Dtest overrides the pom's includes and excludes: skip this in the free execution.
		assumeFalse(System.getProperty("test") != null && pkg.equals(FreeVariantTest.FREE));
		assertEquals("com.zalveto.games.spiteandmalice", pkg);
		for (int launch = 1; launch < 5; launch++) {
			FreeVariantTest.quit(new AppDriver());
		}
		AppDriver app = new AppDriver();
		app.startGame();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		FreeVariantTest.toHumansTurn(app, null);
		assertNull(FreeVariantTest.banner(app));
	}
}
