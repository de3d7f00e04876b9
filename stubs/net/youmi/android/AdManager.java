/*
 * Stand-in for the ad SDK's AdManager, which no registry serves: the app runs without ads.
 * It holds only the call the app makes, and that call does nothing.
 */
package net.youmi.android;

public class AdManager {
	public static void init(String appId, String appSecret, int refreshSeconds, boolean testMode, double version) {
	}
}
