/*
 * Robolectric tests of the event screen. They cover the countdown through a cycle and the break
 * after it, the countdown stopping once the screen closes, the tab and image effects, and the
 * top-up button that opens a link only after the server's answer is read. Time passes by idling
 * the main looper. The cycle start stored in "EventTimerPrefs" is moved back to reach later
 * phases.
 */
package com.taltefen.limited.waresports;

import static com.taltefen.limited.waresports.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
	
	/**
	 * Builds the screen through creation to the resumed state.
	 */
	private TaltefenEventActivity open() {
		return Robolectric.buildActivity(TaltefenEventActivity.class).setup().get();
	}
	
	/**
	 * Runs the main looper's tasks that fall due within the given time, moving its clock forward.
	 */
	private void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	@Test
	public void countdownRunsForTheEventThenShowsTheBreak() {
		TaltefenEventActivity event = open();
		TextView timer = event.findViewById(R.id.textview106);
		// A new cycle shows 365 days left, and one second later the display drops by one second.
		assertEquals("365 দিন 00 ঘণ্টা 00 মিনিট 00 সেকেন্ড", timer.getText().toString());
		advance(1000);
		assertEquals("364 দিন 23 ঘণ্টা 59 মিনিট 59 সেকেন্ড", timer.getText().toString());
		
		long day = 86400000L;
		// A start 366 days back is one day into the three-day break, so just under two days
		// remain: 01 day 23 hours 59 minutes.
		prefs("EventTimerPrefs").edit().putLong("cycle_start_time", System.currentTimeMillis() - 366 * day).commit();
		advance(1000);
		assertEquals("অফার বন্ধ! খুলবে: 01 দিন 23 ঘণ্টা 59 মিনিট", timer.getText().toString());
		// a new cycle after the 3-day break
		prefs("EventTimerPrefs").edit().putLong("cycle_start_time", System.currentTimeMillis() - 368 * day).commit();
		advance(1000);
		assertEquals("364 দিন 23 ঘণ্টা 59 মিনিট 59 সেকেন্ড", timer.getText().toString());
	}
	
	@Test
	public void closingTheScreenStopsItsCountdown() {
		ActivityController<TaltefenEventActivity> controller = Robolectric.buildActivity(TaltefenEventActivity.class).setup();
		TextView timer = controller.get().findViewById(R.id.textview106);
		controller.get().findViewById(R.id.taltefen_finish).performClick();
		// After the finish button and destroy, the text must stay the same even when the stored
		// start would put it into the break.
		controller.pause().stop().destroy();
		advance(1000);
		String shown = timer.getText().toString();
		prefs("EventTimerPrefs").edit().putLong("cycle_start_time", System.currentTimeMillis() - 366 * 86400000L).commit();
		advance(1000);
		assertEquals(shown, timer.getText().toString());
	}
	
	@Test
	public void tabsShowOrHideTheCardAndTheImageSpins() {
		TaltefenEventActivity event = open();
		TextView first = event.findViewById(R.id.textview102);
		TextView second = event.findViewById(R.id.textview103);
		View card = event.findViewById(R.id.cardview2);
		// Clicking textview104 and letting a second pass leaves the card gone; clicking
		// textview102 shows it again at once.
		event.findViewById(R.id.textview104).performClick();
		advance(1000);
		assertEquals(View.GONE, card.getVisibility());
		first.performClick();
		assertEquals(View.VISIBLE, card.getVisibility());
		// The selected tab turns white and the other one grey #A0A0A0.
		assertEquals(Color.WHITE, first.getCurrentTextColor());
		assertEquals(Color.parseColor("#A0A0A0"), second.getCurrentTextColor());
		second.performClick();
		assertEquals(Color.WHITE, second.getCurrentTextColor());
		assertEquals(Color.parseColor("#A0A0A0"), first.getCurrentTextColor());
		// Choosing the second tab keeps the card visible.
		advance(1000);
		assertEquals(View.VISIBLE, card.getVisibility());
		
		View image = event.findViewById(R.id.Img2);
		image.performClick();
		advance(1000);
		// One click and a second of time turn the image a full 360 degrees.
		assertEquals(360f, image.getRotation(), 0.01f);
	}
	
	@Test
	public void topUpLinkAndDialog() throws Exception {
		TaltefenEventActivity event = open();
		event.findViewById(R.id.materialbutton7).performClick();
		// Before the server's answer has been read, materialbutton7 starts nothing.
		assertNull(shadowOf(event).getNextStartedActivity());
		// materialbutton8 opens a dialog, and btnClosePopup dismisses it.
		event.findViewById(R.id.materialbutton8).performClick();
		advance(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnClosePopup).performClick();
		advance(1000);
		assertFalse(dialog.isShowing());
		
		BackendServer server = server();
		String api = prefs("Api").getString("Api", "");
		// a path the backend replacement does not serve: it answers plain text, no object
		prefs("Api").edit().putString("Api", api.concat("x")).commit();
		// A screen opened while the address is wrong never receives a link, so its button still
		// starts nothing.
		TaltefenEventActivity unread = open();
		idleFor(1000);
		unread.findViewById(R.id.materialbutton7).performClick();
		assertNull(shadowOf(unread).getNextStartedActivity());
		// With the address restored, idleUntil keeps clicking until the answer has arrived and a
		// click starts an activity.
		prefs("Api").edit().putString("Api", api).commit();
		TaltefenEventActivity linked = open();
		idleUntil(() -> {
			linked.findViewById(R.id.materialbutton7).performClick();
			return shadowOf(linked).peekNextStartedActivity() != null;
		});
		Intent browser = shadowOf(linked).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The started intent is a VIEW of the top-up address that the backend replacement serves.
		assertEquals("https://example.com/diamond-top-up", browser.getDataString());
		server.stop();
	}
}
