/*
 * Checks the four tab screens: title and highlighted tab, which synced posts each lists and in
 * what order, the row layout of jokes, editing of favourites, tab navigation, paging on scroll,
 * the ad banner and the removal of old cached pictures at launch. Screens that list synced posts
 * are launched after NhActivity, whose sync fills the cache.
 */
package com.dralevo.nh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.mobads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

	/**
	 * A screen counts as selected when its title matches, its tab label is red and that tab's
	 * background came from main_tab_press.
	 */
	private static void assertScreen(Activity screen, String title, int tab, int tabText) {
		assertEquals(title, text(screen.getWindow().getDecorView(), R.id.main_id_txt));
		assertEquals(Color.RED, ((TextView) screen.findViewById(tabText)).getCurrentTextColor());
		assertEquals(R.drawable.main_tab_press,
				shadowOf(screen.findViewById(tab).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startSyncsAndListsPicturesNewestFirstWithoutRemovedOnes() {
		NhActivity nh = launch(NhActivity.class);
		assertScreen(nh, "内涵图片", R.id.main_pinlun_jh, R.id.main_pinlun_jh_txt);
		// The start screen's rows come in descending id order.
		assertEquals("12,9,8,4,1", ids(nh));
		assertEquals("周末", text(row(nh, 0), R.id.pinlun_top_title_id));
	}

	@Test
	public void gifScreenListsTypesZeroAndTwo() {
		launch(NhActivity.class);
		MainActivity main = launch(MainActivity.class);
		assertScreen(main, "动态图", R.id.main_pinlun_all, R.id.main_pinlun_all_txt);
		// The gif screen lists only posts 5 and 2 of the same synced data, again highest id first.
		assertEquals("5,2", ids(main));
	}

	@Test
	public void jokeScreenShowsTextWithoutPictureOrDownload() {
		launch(NhActivity.class);
		DzActivity dz = launch(DzActivity.class);
		assertScreen(dz, "内涵段子", R.id.main_pinlun_dz, R.id.main_pinlun_dz_txt);
		assertEquals("10,6,3", ids(dz));
		// The joke rows show their text only: the picture and the download button are hidden.
		View joke = row(dz, 0);
		assertEquals("老师：这题考过。我：考过的题我也不会。", text(joke, R.id.pinlun_cnt_text_id));
		assertEquals(View.GONE, joke.findViewById(R.id.pinlun_img_text_id).getVisibility());
		assertEquals(View.GONE, joke.findViewById(R.id.pinlun_bottom_huifu_ly).getVisibility());
		// The second joke row's top bar is hidden as well.
		assertEquals(View.GONE, row(dz, 1).findViewById(R.id.pinlun_top_ly).getVisibility());
	}

	@Test
	public void favouritesEditDeletesARowThatStaysGone() {
		new DBManager_soucang(ctx()).addcach(post("3", "4", "three"));
		new DBManager_soucang(ctx()).addcach(post("8", "4", "eight"));
		ScActivity sc = launch(ScActivity.class);
		assertScreen(sc, "我的收藏", R.id.main_pinlun_ask, R.id.main_pinlun_ask_txt);
		// Post 3 was added before post 8, yet 8 is listed first.
		assertEquals("8,3", ids(sc));
		assertEquals(View.GONE, row(sc, 0).findViewById(R.id.delete).getVisibility());

		// pinlun_ed switches edit mode on, which must show a delete button on every row, including
		// row 1.
		sc.findViewById(R.id.pinlun_ed).performClick();
		waitFor(() -> row(sc, 1).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
		// Deleting row 0 (post 8) must remove it both from the list and from mi_soucang.
		row(sc, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> ids(sc).equals("3"));
		assertEquals(1, new DBManager_soucang(ctx()).query_list("select * from mi_soucang").size());

		// A second tap on pinlun_ed leaves edit mode and hides the delete buttons; the deleted
		// post must not come back.
		sc.findViewById(R.id.pinlun_ed).performClick();
		waitFor(() -> row(sc, 0).findViewById(R.id.delete).getVisibility() == View.GONE);
		assertEquals("3", ids(sc));
	}

	/**
	 * Clicks a tab, then checks which activity was started and whether the current one is
	 * finishing.
	 */
	private static void assertTabOpens(Activity from, int tab, Class<?> to, boolean finishes) {
		from.findViewById(tab).performClick();
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertEquals(finishes, from.isFinishing());
	}

	@Test
	public void tabsOpenTheirScreensAndOnlyTheStartStaysUnder() {
		// Only NhActivity stays open when another tab is opened; every other screen finishes as it
		// opens the next.
		assertTabOpens(launch(NhActivity.class), R.id.main_pinlun_all, MainActivity.class, false);
		assertTabOpens(launch(MainActivity.class), R.id.main_pinlun_dz, DzActivity.class, true);
		assertTabOpens(launch(DzActivity.class), R.id.main_pinlun_ask, ScActivity.class, true);
		assertTabOpens(launch(ScActivity.class), R.id.main_pinlun_jh, NhActivity.class, true);
	}

	@Test
	public void comingToRestOnTheLastRowLoadsTheNextTen() {
		// Fifteen cached jokes, of which the first load must list only ten.
		for (int id = 1; id <= 15; id++) {
			new DBManager_list(ctx()).addcach(post("" + id, "4", "joke " + id));
		}
		DzActivity dz = launch(DzActivity.class);
		assertEquals(10, list(dz).getAdapter().getCount());
		// Brings row 9, the last loaded row, into view before the idle scroll state is reported;
		// this must load the remaining five.
		row(dz, 9);
		dz.onScrollListener.onScrollStateChanged(list(dz), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list(dz).getAdapter().getCount() == 15);
	}

	@Test
	public void adBannerHoldsTheAdView() {
		NhActivity nh = launch(NhActivity.class);
		ADS ads = (ADS) nh.findViewById(R.id.adView);
		// The ADS banner must hold the stub AdView as its first child.
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void launchDeletesCachedPicturesOlderThan35Days() throws Exception {
		File cache = new File(ImageLoader.getGifFilePath(ctx()));
		cache.mkdirs();
		File old = new File(cache, "old.gif");
		File today = new File(cache, "today.gif");
		old.createNewFile();
		today.createNewFile();
		// Dated 40 days back, past the 35-day limit, while today.gif keeps its fresh time and must
		// survive; the deletion is awaited because it happens in the background.
		old.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
		launch(NhActivity.class);
		waitFor(() -> !old.exists());
		assertTrue(today.exists());
	}
}
