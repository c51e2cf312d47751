/*
 * Runs a one-request-per-connection HTTP server: start() loads Data under LOCK, binds the socket
 * and leaves a daemon acceptor thread that hands each accepted socket to a pooled serve(). serve()
 * reads the request line, headers and a Content-Length body, and merges query and body form fields
 * into one map, where a body field overwrites a query field of the same name. It then runs
 * handle() under LOCK, so every read and change of data is serialised with reset(),
 * setNewestVersion() and records(). Every reply closes the connection, and HEAD gets headers only.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backend replacement (not part of the app): answers the app's hosts gw.example, gw.api.example and
 * gw.lessons.example on 127.0.0.1:80 from the data files in stubs/data (paths relative to the project root).
 * /rest/&lt;method&gt; form posts go to Api; /pic/&lt;name&gt;.png, /page/... and /apk/... are served too.
 * A small HTTP/1.1 server of its own (JDK only): com.sun.net.httpserver would send the package header "md5"
 * as "Md5", which the app's download code does not accept.
 */
public final class BackendServer {
	static final Object LOCK = new Object();
	static final File DIR = new File("stubs/data");
	static Data data;
	static boolean verbose;
	private static boolean started;

	private BackendServer() {
	}

	/** Starts the server once per JVM (daemon threads), with data loaded fresh from stubs/data. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			synchronized (LOCK) {
				data = new Data(DIR);
			}
			final ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress("127.0.0.1", 80));
			final ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			Thread acceptor = new Thread(() -> {
				while (true) {
					try {
						final Socket s = ss.accept();
						pool.execute(() -> serve(s));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, "backend-accept");
			acceptor.setDaemon(true);
			acceptor.start();
			started = true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		verbose = true;
		start();
		System.out.println("backend listening on 127.0.0.1:80, data from " + DIR.getAbsolutePath());
		Thread.currentThread().join();
	}

	/** Loads stubs/data again: users, login keys, favourites, counts, records and versions start as in the files. */
	public static void reset() throws IOException {
		synchronized (LOCK) {
			data = new Data(DIR);
		}
	}

	/** Versions up to v count as released (null: the released column of versions.tsv decides). */
	public static void setNewestVersion(String v) {
		synchronized (LOCK) {
			data.newest = v;
		}
	}

	/** What was stored for "client/feedback", "datas/op_info", "datas/baby_info" or "product/store_gotobuy". */
	public static List<Map<String, String>> records(String method) {
		synchronized (LOCK) {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> m : data.records(method))
				l.add(new LinkedHashMap<>(m));
			return l;
		}
	}

	static final class Resp {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = new BufferedOutputStream(sock.getOutputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty())
				return;
			String[] rl = line.split(" ");
			Map<String, String> h = new HashMap<>();
			for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) {
				int c = l.indexOf(':');
				if (c > 0)
					h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
			for (int n = 0, r; n < body.length; n += r)
				if ((r = in.read(body, n, body.length - n)) < 0)
					throw new IOException("body cut short");
			String target = rl.length > 1 ? rl[1] : "/";
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> p = new LinkedHashMap<>();
			if (q >= 0)
				form(target.substring(q + 1), p);
			form(new String(body, StandardCharsets.UTF_8), p);
			Resp r;
			try {
				synchronized (LOCK) {
					r = handle(path, p, h.get("range"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = new Resp(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
			}
			if (verbose)
				System.out.println(rl[0] + " " + path + " " + p.get("method") + " -> " + r.status + " " + r.body.length);
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status == 200 ? " OK" : r.status == 206 ? " Partial Content" : " Error")
					.append("\r\nContent-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length).append("\r\nConnection: close\r\n");
			for (Map.Entry<String, String> e : r.headers.entrySet())
				head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (!"HEAD".equals(rl[0]))
				out.write(r.body);
			out.flush();
		} catch (Exception e) {
			if (verbose)
				e.printStackTrace();
		}
	}

	private static Resp handle(String path, Map<String, String> p, String range) throws IOException {
		Data d = data;
		if (path.startsWith("/rest/"))
			return path.equals("/rest/download/pp") ? Api.download(d, p, range) : json(Api.call(d, path.substring(6), p));
		if (path.startsWith("/pic/") && path.endsWith(".png"))
			return Media.picture(path.substring(5, path.length() - 4));
		if (path.startsWith("/page/")) {
			String html = Media.page(d, path.substring(6), p);
			if (html != null)
				return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/apk/park_") && path.endsWith(".zip")) {
			String v = path.substring(10, path.length() - 4);
			for (Data.Version x : d.versions)
				if (x.version.equals(v))
					return new Resp(200, "application/zip", Media.apkZip(v));
		}
		return new Resp(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	static Resp json(Map<String, Object> m) {
		StringBuilder b = new StringBuilder();
		Api.json(b, m);
		return new Resp(200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int e = pair.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8"),
					e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0)
				return b.size() == 0 ? null : b.toString("ISO-8859-1");
			if (c != '\r')
				b.write(c);
		}
		return b.toString("ISO-8859-1");
	}
}
