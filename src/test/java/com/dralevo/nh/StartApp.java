/*
 * It asserts nothing beyond waitFor's timeout. NATIVE graphics mode makes screen.draw paint real
 * pixels into the bitmap that is saved as the PNG.
 */
package com.dralevo.nh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the server stand-in up, NhActivity launched as the host does, its
 * sync and first load done; prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestSupport {
	@Test
	public void start() throws Exception {
		NhActivity nh = launch(NhActivity.class);
		ListView list = list(nh);
		// Ready means that no visible picture view still lacks a drawable. Rows whose picture is
		// hidden are skipped so they can't stall the wait, and only child views that are laid out
		// are checked.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView picture = (ImageView) list.getChildAt(i).findViewById(R.id.pinlun_img_text_id);
				if (picture.getVisibility() == View.VISIBLE && picture.getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		View screen = nh.getWindow().getDecorView();
		System.out.println("title: " + text(screen, R.id.main_id_txt));
		for (int tab : new int[] {R.id.main_pinlun_jh_txt, R.id.main_pinlun_all_txt, R.id.main_pinlun_dz_txt,
				R.id.main_pinlun_ask_txt}) {
			TextView label = (TextView) screen.findViewById(tab);
			// The selected tab is the one whose label is red, the same rule ScreensTest's
			// assertScreen checks.
			if (label.getCurrentTextColor() == Color.RED) {
				System.out.println("highlighted tab: " + label.getText());
			}
		}
		// Rows are read from the adapter, so rows that are not laid out are printed too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			System.out.println("row id=" + row.get("did") + " type=" + row.get("dtype") + " title="
					+ row.get("dtitle") + " ding=" + row.get("dding") + " cai=" + row.get("dcai"));
		}
		// The bitmap takes the decor view's laid-out size. FileOutputStream needs the target
		// folder to exist already.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen: target/screen.png");
	}
}
