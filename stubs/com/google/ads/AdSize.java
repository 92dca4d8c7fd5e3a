/*
 * Stand-in for the ad service's banner size (the ad service is not rebuilt here): only the
 * BANNER size that the screens ask for, with the height in dp that AdView reserves for it.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
