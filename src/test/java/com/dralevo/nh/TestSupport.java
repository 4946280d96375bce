package com.dralevo.nh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Each test gets the server stand-in, with Tool.base pointed at it, and mounted external storage.
 */
abstract class TestSupport {
	StubServer server = new StubServer();

	@Before
	public void startServer() throws Exception {
		Tool.base = server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A row as the caches take it, with no votes yet.
	 */
	static HashMap<String, String> post(String id, String type, String title) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("did", id);
		post.put("dtype", type);
		post.put("dtitle", title);
		post.put("dding", "0");
		post.put("dcai", "0");
		return post;
	}

	/**
	 * Starts a screen as the host does and lets its first load finish.
	 */
	static <T extends Activity> T launch(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		waitFor(() -> activity.findViewById(R.id.main_loading).getVisibility() == View.GONE);
		return activity;
	}

	/**
	 * Runs the main looper, letting background threads work, until done holds.
	 */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.main_pinlun_list);
	}

	/**
	 * Scrolls the row at position into view and returns it.
	 */
	static View row(Activity activity, int position) {
		ListView list = list(activity);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The ids of the listed rows, in order.
	 */
	static String ids(Activity activity) {
		StringBuilder ids = new StringBuilder();
		ListView list = list(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			ids.append(ids.length() == 0 ? "" : ",").append(row.get("did"));
		}
		return ids.toString();
	}
}
