// Stand-in for the ad SDK: its entry point, which hands the one ad manager.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
	private static final TTAdManager MANAGER = new TTAdManager();

	public static TTAdManager getAdManager() {
		return MANAGER;
	}
}
