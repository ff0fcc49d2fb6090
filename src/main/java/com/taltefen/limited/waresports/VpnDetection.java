/*
 * Checks whether the device's current default network is a VPN.
 */
package com.taltefen.limited.waresports;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class VpnDetection {
	
	/**
	 * True when the active network carries the VPN transport.
	 */
	public static boolean IsVpnConnected(Context _context) {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = cm.getActiveNetwork();
		// No active network, or no capabilities for it, counts as no VPN, so a device that is
		// offline returns false.
		if (network == null) {
			return false;
		}
		NetworkCapabilities caps = cm.getNetworkCapabilities(network);
		return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
	}
}
