/*
 * Tests the wallet screen and the home screen that leads to it under Robolectric. Home writes the
 * backend's balances into the "User" preferences. The wallet shows those cached figures on
 * creation and then replaces them with the backend's. The autopay setting picks the screen Add
 * Money opens, and the link settings feed the video buttons. Tests that need a backend start one
 * through Host's server() into the server field; the others run against none, so their requests
 * fail and the cached figures stay.
 */
package com.taltefen.limited.waresports;

import static com.taltefen.limited.waresports.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	
	private BackendServer server;
	
	/**
	 * Stops the backend a test started, even when an assertion failed before the test could stop
	 * it.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}
	
	private String text(TaltefenWalletActivity wallet, int id) {
		return ((TextView) wallet.findViewById(id)).getText().toString();
	}
	
	/** Opens the wallet and waits until its three answers (user data, setup, setting) are in. */
	private TaltefenWalletActivity openAndRefresh() {
		TaltefenWalletActivity wallet = Robolectric.buildActivity(TaltefenWalletActivity.class).setup().get();
		// The total reads "৳ 151" only once the user data is back: 120.75 + 30.5 = 151.25, shown
		// cut to a whole number. So this waits on those user figures, and the setup and setting
		// answers get a further second.
		idleUntil(() -> text(wallet, R.id.TotalBL).equals("৳ 151"));
		idleFor(1000);
		return wallet;
	}
	
	@Test
	public void homeStoresBalancesThenWalletShowsAndRefreshesThem() throws Exception {
		signedIn();
		TaltefenHomeActivity offline = Robolectric.buildActivity(TaltefenHomeActivity.class).setup().get();
		// With no backend yet, home's request fails; it shows the error toast and leaves Wallet
		// disabled.
		idleUntil(() -> "Error fetching wallet data".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(offline.findViewById(R.id.Wallet).isEnabled());
		server = server();
		TaltefenHomeActivity home = Robolectric.buildActivity(TaltefenHomeActivity.class).setup().get();
		// Wallet is enabled only once home has the user data, which it also writes to the
		// preferences.
		idleUntil(() -> home.findViewById(R.id.Wallet).isEnabled());
		assertEquals("120.75", prefs("User").getString("Balance", ""));
		assertEquals("30.5", prefs("User").getString("Winning", ""));
		home.findViewById(R.id.Profile).performClick();
		assertEquals(TaltefenProfileActivity.class.getName(), started(home));
		home.findViewById(R.id.Event).performClick();
		assertEquals(TaltefenEventActivity.class.getName(), started(home));
		home.findViewById(R.id.Wallet).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TaltefenWalletActivity.class.getName(), next.getComponent().getClassName());
		
		// cached figures at once, then the server's: 120.75 + 30.5 = 151.25 in stubs/data.properties
		prefs("User").edit().putString("Balance", "1.9").putString("Winning", "2.9").commit();
		// create() runs only the first lifecycle step, so the texts checked next are set from the
		// preferences before any answer. 1.9 and 2.9 show as 1 and 2, and their sum 4.8 shows as
		// 4: cut, not rounded.
		TaltefenWalletActivity wallet = Robolectric.buildActivity(TaltefenWalletActivity.class, next).create().get();
		assertEquals("৳ 4", text(wallet, R.id.TotalBL));
		assertEquals("৳ 1", text(wallet, R.id.DepositBL));
		assertEquals("৳ 2", text(wallet, R.id.WinningBL));
		wallet = openAndRefresh();
		assertEquals("৳ 120", text(wallet, R.id.DepositBL));
		assertEquals("৳ 30", text(wallet, R.id.WinningBL));
	}
	
	@Test
	public void unreadableAnswersTellAndKeepTheCachedFigures() throws Exception {
		server = server();
		signedIn();
		// a password changed elsewhere: the server answers "User Not Found", no object
		prefs("Api").edit().putString("Password", "changed-elsewhere").commit();
		TaltefenHomeActivity home = Robolectric.buildActivity(TaltefenHomeActivity.class).setup().get();
		idleUntil(() -> "Error fetching wallet data".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.findViewById(R.id.Wallet).isEnabled());
		// a path the replacement does not serve answers all three wallet requests in plain text
		prefs("User").edit().putString("Balance", "10").putString("Winning", "5").commit();
		prefs("Api").edit().putString("Api", prefs("Api").getString("Api", "").concat("x")).commit();
		// Home's error toast is cleared so the wait below stops on the wallet's own.
		ShadowToast.reset();
		TaltefenWalletActivity wallet = Robolectric.buildActivity(TaltefenWalletActivity.class).setup().get();
		idleUntil(() -> "Error fetching wallet data".equals(ShadowToast.getTextOfLatestToast()));
		// The extra second lets all three failing answers arrive before checking that the total
		// still shows the cached 10 + 5.
		idleFor(1000);
		assertEquals("৳ 15", text(wallet, R.id.TotalBL));
	}
	
	@Test
	public void addMoneyFollowsAutopay() throws Exception {
		signedIn();
		prefs("User").edit().putString("Balance", "0").putString("Winning", "0").commit();
		// Each round starts a backend with autopay OFF or ON and expects the manual or the payment
		// screen from Add Money. The backend is stopped before the next round starts its own.
		for (String[] c : new String[][]{{"OFF", TaltefenManualActivity.class.getName()}, {"ON", TaltefenPaymentActivity.class.getName()}}) {
			server = server("autopay=" + c[0]);
			TaltefenWalletActivity wallet = openAndRefresh();
			wallet.findViewById(R.id.AddMoney).performClick();
			assertEquals(c[1], started(wallet));
			server.stop();
		}
	}
	
	@Test
	public void linksOpenInBrowserOnlyWhenHttps() throws Exception {
		signedIn();
		prefs("User").edit().putString("Balance", "0").putString("Winning", "0").commit();
		server = server("addmoney=https://example.com/add", "collectroom=https://example.com/room", "joinmatch=http://example.com/match");
		TaltefenWalletActivity wallet = openAndRefresh();
		// addvido opens the addmoney link and joinvido the collectroom link in a browser view.
		// joinroomvido's joinmatch link is http, so it starts nothing.
		wallet.findViewById(R.id.addvido).performClick();
		Intent browser = shadowOf(wallet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/add", browser.getDataString());
		wallet.findViewById(R.id.joinvido).performClick();
		assertEquals("https://example.com/room", shadowOf(wallet).getNextStartedActivity().getDataString());
		wallet.findViewById(R.id.joinroomvido).performClick();
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}
	
	@Test
	public void buttonsOpenTheirScreens() {
		prefs("User").edit().putString("Balance", "10").putString("Winning", "5").commit();
		TaltefenWalletActivity wallet = Robolectric.buildActivity(TaltefenWalletActivity.class).setup().get();
		// No backend and no signedIn() here: the requests fail, the error toast shows, and the
		// total stays at 10 + 5.
		idleUntil(() -> "Error fetching wallet data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("৳ 15", text(wallet, R.id.TotalBL));
		wallet.findViewById(R.id.History).performClick();
		assertEquals(TaltefenHistoryActivity.class.getName(), started(wallet));
		// Both history buttons open the same screen.
		wallet.findViewById(R.id.btn_history_top).performClick();
		assertEquals(TaltefenHistoryActivity.class.getName(), started(wallet));
		wallet.findViewById(R.id.Withdraw).performClick();
		assertEquals(TaltefenWithdrawActivity.class.getName(), started(wallet));
		wallet.findViewById(R.id.btn_shop).performClick();
		assertEquals("Shop Not Available...", ShadowToast.getTextOfLatestToast());
		wallet.findViewById(R.id.btn_back).performClick();
		assertTrue(wallet.isFinishing());
	}
}
