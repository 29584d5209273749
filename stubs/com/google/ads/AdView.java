package com.google.ads;

/**
 * Stand-in for the ad service's banner view, which is not served by any registry here. It shows
 * no ads; the app only destroys it.
 */
public class AdView {

	/**
	 * An empty body: nothing is released.
	 */
	public void destroy() {
	}
}
