/*
 * Stand-in for android-gif-drawable's GifImageView: a plain ImageView. The served library is an
 * AAR whose decoder is an Android-only native library that cannot load on the JVM.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
