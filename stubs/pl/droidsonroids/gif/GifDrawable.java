/*
 * Stand-in for android-gif-drawable's GifDrawable. The served library's decoder is an Android-only
 * native library that cannot load on the JVM, so this hands decoding on to Android's own
 * BitmapFactory (a gif file's first frame) and keeps the running state that start and stop set.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {
	private boolean running = true;

	/**
	 * Throws IOException when the file cannot be decoded, as the library's constructor does.
	 */
	public GifDrawable(String filePath) throws IOException {
		super(null, decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		try (InputStream in = new FileInputStream(filePath)) {
			Bitmap frame = BitmapFactory.decodeStream(in);
			if (frame == null) {
				throw new IOException("cannot decode " + filePath);
			}
			return frame;
		}
	}

	@Override
	public void start() {
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		running = false;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return running;
	}
}
