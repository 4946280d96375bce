package com.dralevo.nh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A button of pinlun_list_item: its icon word and, for ding and cai, the count TextView.
 */
public class ClickIcon extends LinearLayout {
	public ClickIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
