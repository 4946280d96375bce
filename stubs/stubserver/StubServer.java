/*
 * Stand-in for the app's server at Tool.base, which cannot be had here: the JDK's own HTTP server
 * on loopback, on a port chosen at start, answering the app's five calls from posts.tsv and the
 * picture files in pic/. Replies are XML records; an empty value goes out as nvl and '&' raw.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {
	private static final File DIR = new File("stubs/stubserver");
	private static final int TYPE = 0, TITLE = 1, PICTURE = 2, TEXT = 3, DING = 4, CAI = 5;

	private final Map<Integer, String[]> posts = new TreeMap<Integer, String[]>();
	private final List<String> removed = new ArrayList<String>();
	private HttpServer http;
	private String base;

	/**
	 * Reads posts.tsv and starts serving; returns the address to put in Tool.base.
	 */
	public String start() throws IOException {
		for (String line : Files.readAllLines(new File(DIR, "posts.tsv").toPath())) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#")) {
				continue;
			} else if ("removed".equals(f[0])) {
				for (int i = 1; i < f.length; i++) {
					removed.add(f[i]);
				}
			} else {
				posts.put(Integer.valueOf(f[0]), Arrays.copyOfRange(f, 1, f.length));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * The server's current ding or cai count of a post.
	 */
	public synchronized int count(int id, String type) {
		return Integer.parseInt(posts.get(id)["ding".equals(type) ? DING : CAI]);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String contentType = "text/xml; charset=utf-8";
		StringBuilder xml = new StringBuilder("<list>");
		byte[] body;
		try {
			if (path.startsWith("/pic/")) {
				body = Files.readAllBytes(new File(DIR, "pic/" + new File(path).getName()).toPath());
				contentType = "application/octet-stream";
			} else {
				if (path.equals("/bq!fresh.action")) {
					int after = Integer.parseInt(query.get("id"));
					for (Map.Entry<Integer, String[]> e : posts.entrySet()) {
						if (e.getKey() > after) {
							String[] p = e.getValue();
							String picture = p[PICTURE].isEmpty() ? "" : base + "/pic/" + p[PICTURE];
							record(xml, "did", e.getKey(), "dtype", p[TYPE], "dtitle", p[TITLE], "dpath",
									picture, "dcnt", p[TEXT], "dding", p[DING], "dcai", p[CAI]);
						}
					}
				} else if (path.equals("/bq!freshPinlunList.action")) {
					for (Map.Entry<Integer, String[]> e : posts.entrySet()) {
						record(xml, "did", e.getKey(), "dding", e.getValue()[DING], "dcai", e.getValue()[CAI]);
					}
				} else if (path.equals("/bq!upHuifuDing.action")) {
					String[] p = posts.get(Integer.valueOf(query.get("id")));
					int field = "ding".equals(query.get("type")) ? DING : CAI;
					p[field] = String.valueOf(Integer.parseInt(p[field]) + 1);
				} else if (path.equals("/dm!getdel.action")) {
					for (String id : removed) {
						record(xml, "did", id);
					}
				} else {
					throw new IOException("no such call: " + path);
				}
				body = xml.append("</list>").toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(200, body.length);
		} catch (Exception e) {
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
		}
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Appends one record of name, value pairs.
	 */
	private static void record(StringBuilder xml, Object... pairs) {
		xml.append("<record>");
		for (int i = 0; i < pairs.length; i += 2) {
			String value = String.valueOf(pairs[i + 1]);
			xml.append('<').append(pairs[i]).append('>').append(value.isEmpty() ? "nvl" : value)
					.append("</").append(pairs[i]).append('>');
		}
		xml.append("</record>");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
