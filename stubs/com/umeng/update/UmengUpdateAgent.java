/*
 * Stand-in for the Umeng vendor update service: a plain stand-in that checks nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
