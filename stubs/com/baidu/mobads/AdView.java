/*
 * Stand-in for the Baidu ad service's banner: a plain empty view group that loads no ads, so it has
 * nothing to tell a listener.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	public AdView(Context context) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
	}
}
