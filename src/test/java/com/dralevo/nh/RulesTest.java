/*
 * Checks edge cases of sync, parsing, caching, cache file names, sharing and upgrade. Most tests
 * replace the stub server with a one-off local HttpServer whose reply each test writes itself.
 * serve() overwrites Tool.base after TestSupport's setup has set it. Tests that never call reply
 * or serve still talk to the stub server.
 */
package com.dralevo.nh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends TestSupport {
	/**
	 * Stays null unless a test calls serve, so stopReply skips tests that used only the stub
	 * server.
	 */
	private HttpServer http;

	/**
	 * Points Tool.base at a server that answers every call with body.
	 */
	private void reply(String body) throws Exception {
		// Every request gets a 200 with the exact UTF-8 byte length, whatever path or query it
		// carries, so each of the app's calls reads the same body.
		serve(ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
	}

	private void serve(HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port; Tool.base is then built from the port actually
		// bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", handler);
		http.start();
		Tool.base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@After
	public void stopReply() {
		if (http != null) {
			http.stop(0);
		}
	}

	private static List<HashMap<String, String>> rows(String table) {
		// Ordering by id makes get(0) the row with the lowest id.
		return new DBManager_list(ctx()).query_list("select * from " + table + " order by id");
	}

	@Test
	public void freshReadsNvlAndRawAmpersandAndDropsARecordWithAnEmptyElement() throws Exception {
		// The first record has an nvl title and a raw ampersand, which is not well-formed XML; the
		// second has an empty dtitle element. The expected result is nvl read as empty text, A&B
		// kept as is, dstate 0 though none was sent, and the second record dropped.
		reply("<list><record><did>1</did><dtype>4</dtype><dtitle>nvl</dtitle><dcnt>A&B</dcnt>"
				+ "<dding>3</dding><dcai>0</dcai></record>"
				+ "<record><did>2</did><dtype>4</dtype><dtitle></dtitle><dcnt>x</dcnt></record></list>");
		new PinlunFind().fresh(ctx());
		List<HashMap<String, String>> rows = rows("mi_list");
		assertEquals(1, rows.size());
		assertEquals("", rows.get(0).get("dtitle"));
		assertEquals("A&B", rows.get(0).get("dcnt"));
		assertEquals("0", rows.get(0).get("dstate"));
	}

	@Test
	public void freshsUpdatesTheCountsOfCachedRows() {
		// Post 12 is cached with ding and cai at 0; freshs against the stub server must overwrite
		// them with the server counts 15 and 1 rather than add a row.
		new DBManager_list(ctx()).addcach(post("12", "4", "t"));
		new PinlunFind().freshs(ctx());
		assertEquals("15", rows("mi_list").get(0).get("dding"));
		assertEquals("1", rows("mi_list").get(0).get("dcai"));
	}

	@Test
	public void deleteDataReadsNvlAsZeroAndSkipsAnEmptyId() throws Exception {
		// Four records (did nvl, an empty did, no did element, did 5) must yield exactly three
		// ids, in order: 0, 0 and 5.
		reply("<r><record><did>nvl</did></record><record><did></did></record>"
				+ "<record><x>1</x></record><record><did>5</did></record></r>");
		assertEquals(Arrays.asList("0", "0", "5"), new DeleteData().getData("bq"));
	}

	@Test
	public void syncChangesNothingOnAReplyThatDoesNotParseOrNeverComes() throws Exception {
		new DBManager_list(ctx()).addcach(post("12", "4", "t"));
		// A reply cut off after the first open record cannot parse; fresh, freshs and getData must
		// then leave mi_list as it was and return an empty list.
		reply("<list><record><did>13</did>");
		PinlunFind sync = new PinlunFind();
		sync.fresh(ctx());
		sync.freshs(ctx());
		assertTrue(new DeleteData().getData("bq").isEmpty());
		// With the server stopped, the same calls meet a refused connection and must also change
		// nothing: one row, still with ding 0.
		http.stop(0);
		sync.fresh(ctx());
		sync.freshs(ctx());
		assertTrue(new DeleteData().getData("bq").isEmpty());
		assertEquals(1, rows("mi_list").size());
		assertEquals("0", rows("mi_list").get(0).get("dding"));
	}

	@Test
	public void aReplyThatBreaksOffReadsAsNoReplyNotAsItsFirstBytes() throws Exception {
		// A length of 0 makes the JDK server send a chunked body; the throw then ends the exchange
		// after a partial record, so the client sees a stream that breaks off.
		serve(ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<list><record>".getBytes(StandardCharsets.UTF_8));
			ex.getResponseBody().flush();
			throw new IOException("connection dropped");
		});
		Weburl web = new Weburl();
		// All three fetch variants must give null rather than the partial text.
		assertNull(web.fetchDataDetail(Tool.base));
		assertNull(web.getDataDetail(Tool.base));
		assertNull(web.getDataDetail(Tool.base, "utf-8"));
	}

	@Test
	public void cachesDropADuplicateOrBadIdAndAnEmptyTableHasMaxIdZero() {
		// max(id) over an empty table is SQL null, which query_id must report as "0".
		assertEquals("0", new DBManager_list(ctx()).query_id("select max(id) as id from mi_list"));
		// Only the first add may stick: a repeated did, a non-numeric did and a null did are
		// dropped, and the first title is not replaced.
		new DBManager_list(ctx()).addcach(post("1", "4", "first"));
		new DBManager_list(ctx()).addcach(post("1", "4", "again"));
		new DBManager_list(ctx()).addcach(post("x", "4", "bad"));
		new DBManager_list(ctx()).addcach(post(null, "4", "none"));
		new DBManager_soucang(ctx()).addcach(post("1", "4", "first"));
		new DBManager_soucang(ctx()).addcach(post("1", "4", "again"));
		new DBManager_soucang(ctx()).addcach(post("x", "4", "bad"));
		for (String table : new String[] {"mi_list", "mi_soucang"}) {
			assertEquals(1, rows(table).size());
			assertEquals("first", rows(table).get(0).get("dtitle"));
		}
	}

	@Test
	public void cachedFileNameDropsTheAddressPunctuationAndKeepsTheExtension() {
		// The expected names drop the scheme, dots, slashes, question marks and equals signs but
		// keep the port colon. A name ends in .gif or else .data; the fourth case shows .gif is
		// kept even though a query with a slash follows it, giving hostagifpxy.gif.
		assertEquals("127001:8080picagif.gif", ImageLoader.getname("http://127.0.0.1:8080/pic/a.gif"));
		assertEquals("hostpicid1.data", ImageLoader.getname("http://host/pic?id=1"));
		assertEquals("127001:8080pica.data", ImageLoader.getname("http://127.0.0.1:8080/pic/a"));
		assertEquals("hostagifpxy.gif", ImageLoader.getname("http://host/a.gif?p=x/y"));
	}

	@Test
	public void shareOfAGoneRowSendsTheDefaultsAndSavesNoFavourite() {
		// DzActivity is launched without the start screen, and show("99") names a post that no
		// table holds.
		DzActivity dz = launch(DzActivity.class);
		RelativeLayout panel = (RelativeLayout) dz.findViewById(R.id.share_ly);
		new ShareService(panel, dz).show("99");
		panel.findViewById(R.id.share_qzone).performClick();
		Intent send = shadowOf(dz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// With no row to read, the share falls back to the fixed title and text and carries no
		// image URL.
		assertEquals("内涵图片分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("内涵图片分享", send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(send.getStringExtra(OnekeyShare.EXTRA_IMAGE_URL));
		assertEquals("QZone", send.getStringExtra(OnekeyShare.EXTRA_PLATFORM));
		// Favouriting the missing post still toasts success but must add no row.
		panel.findViewById(R.id.share_soucang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("mi_soucang").isEmpty());
	}

	@Test
	public void upgradeDropsTheCacheAndKeepsFavourites() {
		new DBManager_list(ctx()).addcach(post("1", "4", "cached"));
		new DBManager_soucang(ctx()).addcach(post("2", "4", "kept"));
		DBHelper helper = new DBHelper(ctx());
		SQLiteDatabase db = helper.getWritableDatabase();
		// onUpgrade is called directly on a writable database, with one row in each table
		// beforehand.
		helper.onUpgrade(db, 2, 3);
		db.close();
		// The upgrade must empty the cache table yet keep the favourite row.
		assertTrue(rows("mi_list").isEmpty());
		assertEquals(1, rows("mi_soucang").size());
		assertEquals("kept", rows("mi_soucang").get(0).get("dtitle"));
	}
}
