/*
 * Drives the row buttons of the listing screens in Robolectric against the stub server that
 * TestSupport starts for each test. Each test checks an action's effect on screen, in the mi_list
 * or mi_soucang tables and, for votes, in the server's counts. Rows are reached by position
 * through row(), so the tests depend on the listing order of the stub data: on the start screen,
 * row 0 is post 12 and row 1 is post 9.
 */
package com.dralevo.nh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends TestSupport {

	/**
	 * Scans every cached row for the matching did and reads the column under the "d" prefix the
	 * caches use, so stored("ding", "12") reads dding; it gives null when no row has that id.
	 */
	private static String stored(String column, String id) {
		for (HashMap<String, String> row : new DBManager_list(ctx()).query_list("select * from mi_list")) {
			if (row.get("did").equals(id)) {
				return row.get("d" + column);
			}
		}
		return null;
	}

	/**
	 * Clicks one vote button on the first row (post 12). The same raised value must then appear in
	 * its count TextView and in the cached row right away, and on the server once the background
	 * request has landed, which is why only the server check waits.
	 */
	private void vote(int button, int count, String type, String raised) {
		NhActivity nh = launch(NhActivity.class);
		row(nh, 0).findViewById(button).performClick();
		assertEquals(raised, text(row(nh, 0), count));
		assertEquals(raised, stored(type, "12"));
		waitFor(() -> String.valueOf(server.count(12, type)).equals(raised));
	}

	@Test
	public void dingRaisesTheCountOnScreenLocallyAndOnTheServer() {
		// Post 12's ding is 15 on the stub server (RulesTest's freshs test reads 15 for it), so
		// one click must give 16.
		vote(R.id.pinlun_bottom_ding_ly, R.id.pinlun_ding_id, "ding", "16");
	}

	@Test
	public void caiRaisesTheCountOnScreenLocallyAndOnTheServer() {
		// Post 12's cai is 1 on the stub server, so one click must give 2.
		vote(R.id.pinlun_bottom_cai_ly, R.id.pinlun_cai_id, "cai", "2");
	}

	/**
	 * The cache file expected for a post's picture: the name ImageLoader.getname derives from the
	 * stored dpath, placed in the gif cache folder.
	 */
	private static File cached(String id) {
		return new File(ImageLoader.getGifFilePath(ctx()), ImageLoader.getname(stored("path", id)));
	}

	@Test
	public void gifIsFetchedOnceShownStoppedAndTapsToggleIt() {
		NhActivity nh = launch(NhActivity.class);
		View gif = row(nh, 1);
		ImageView picture = (ImageView) gif.findViewById(R.id.pinlun_img_text_id);
		// The picture is set in the background, so the test waits until a GifDrawable is in place;
		// it must then be stopped, with the pinlun_lg overlay showing.
		waitFor(() -> picture.getDrawable() instanceof GifDrawable);
		assertTrue(cached("9").exists());
		assertFalse(((GifDrawable) picture.getDrawable()).isRunning());
		View overlay = gif.findViewById(R.id.pinlun_lg);
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// Each tap on pinlun_img_text_idd toggles playback and the overlay together: the first tap
		// runs the gif and hides the overlay, the second stops it and shows the overlay again.
		gif.findViewById(R.id.pinlun_img_text_idd).performClick();
		assertTrue(((GifDrawable) picture.getDrawable()).isRunning());
		assertEquals(View.GONE, overlay.getVisibility());
		gif.findViewById(R.id.pinlun_img_text_idd).performClick();
		assertFalse(((GifDrawable) picture.getDrawable()).isRunning());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// With the server down, a new launch can only show the gif from the file cached above.
		server.stop();
		NhActivity again = launch(NhActivity.class);
		ImageView fromCache = (ImageView) row(again, 1).findViewById(R.id.pinlun_img_text_id);
		waitFor(() -> fromCache.getDrawable() instanceof GifDrawable);
	}

	/**
	 * Waits for the first row's picture, downloads it, and checks the copy under root.
	 */
	private static void assertDownloadCopiesTheShownPicture(String root) {
		NhActivity nh = launch(NhActivity.class);
		ImageView picture = (ImageView) row(nh, 0).findViewById(R.id.pinlun_img_text_id);
		// Waits until the picture is set, so its cache file exists before download is tapped; the
		// copy is expected under root/neihan/download with the cache file's name and length.
		waitFor(() -> picture.getDrawable() != null);
		row(nh, 0).findViewById(R.id.pinlun_bottom_huifu_ly).performClick();
		File copy = new File(root + "/neihan/download", cached("12").getName());
		assertEquals(cached("12").length(), copy.length());
		// A nonzero length keeps two empty files from passing the equal-length check above.
		assertTrue(copy.length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载成功"));
	}

	@Test
	public void downloadCopiesTheCachedPicture() {
		assertDownloadCopiesTheShownPicture(Util.getInstance().getExtPath());
	}

	@Test
	public void withoutAnSdCardThePictureIsCachedShownAndDownloadedInTheAppFolder() {
		// TestSupport mounts the storage again before every test, so this removed state holds for
		// this test only; the copy is then expected under getPackagePath.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertDownloadCopiesTheShownPicture(Util.getInstance().getPackagePath(ctx()));
	}

	@Test
	public void shareSendsTheRowAndBackClosesThePanelThenTheScreen() {
		// The start screen is launched first so that its sync fills mi_list with the posts that
		// DzActivity's rows show.
		launch(NhActivity.class);
		DzActivity dz = launch(DzActivity.class);
		View panel = dz.findViewById(R.id.share_ly);
		row(dz, 0).findViewById(R.id.pinlun_bottom_fenxiang_ly).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// share_sina goes to the OnekeyShare stub, which starts an ACTION_CHOOSER; the wrapped
		// ACTION_SEND intent carries the row's title, text and platform name.
		panel.findViewById(R.id.share_sina).performClick();
		Intent chooser = shadowOf(dz).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("考试", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("老师：这题考过。我：考过的题我也不会。", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("SinaWeibo", send.getStringExtra(OnekeyShare.EXTRA_PLATFORM));

		// The first back press must only close the open share panel; the second, with the panel
		// gone, must finish the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		dz.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(dz.isFinishing());
		dz.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(dz.isFinishing());
	}

	@Test
	public void favouriteCopiesTheRowIntoMiSoucang() {
		NhActivity nh = launch(NhActivity.class);
		// The share button opens the panel that also holds share_soucang, so favouriting goes
		// through that panel with post 9 chosen.
		row(nh, 1).findViewById(R.id.pinlun_bottom_fenxiang_ly).performClick();
		nh.findViewById(R.id.share_soucang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		List<HashMap<String, String>> saved = new DBManager_soucang(ctx()).query_list("select * from mi_soucang");
		assertEquals(1, saved.size());
		assertEquals("跳舞的猫", saved.get(0).get("dtitle"));
		// The favourite must keep the same picture path as post 9's cached row.
		assertEquals(stored("path", "9"), saved.get(0).get("dpath"));
	}
}
