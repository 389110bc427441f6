/*
 * Reads the device's Wi-Fi MAC address through WifiManager, using the application context of the
 * Context it was built with. Both code checks answer false whatever they get, so activation never
 * succeeds.
 */
package com.ixvibex.pos.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The device's activation check: an installer types the code issued for this device's MAC
 * address. The service that issues and checks the codes is not part of this project, so this
 * class stands in for it and refuses every code.
 */
public class InstallApp {

	private Context ctx;

	public InstallApp(Context ctx) {
		this.ctx = ctx;
	}

	public String getMac() {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The connection info is fetched again on every call, so the address is never kept.
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * Stand-in: no stored code is ever valid.
	 */
	public boolean verifyCode() {
		return false;
	}

	/**
	 * Stand-in: the code issuing service is missing, so every code is refused.
	 */
	public boolean authenticate(String code) {
		return false;
	}
}
