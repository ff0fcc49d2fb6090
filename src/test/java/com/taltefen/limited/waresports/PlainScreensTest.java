/*
 * Checks that each of the five plain activities can be built and shown without finishing itself.
 */
package com.taltefen.limited.waresports;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {
	
	@Test
	public void plainScreensOpen() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(TaltefenForgetActivity.class, TaltefenHistoryActivity.class, TaltefenManualActivity.class, TaltefenPaymentActivity.class, TaltefenWithdrawActivity.class)) {
			// setup drives each screen through creation to the resumed, visible state.
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}
}
