/*
 * Stand-in for the ShareSDK social share service: the platforms' servers cannot be had, so there
 * is nothing to set up. OnekeyShare hands each share to Android's own share.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
