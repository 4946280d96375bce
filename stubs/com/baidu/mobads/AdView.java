/*
 * Stand-in for the Baidu ad service's banner: a plain empty view that loads no ads, so it has
 * nothing to tell a listener.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
	}
}
