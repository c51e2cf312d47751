/*
 * Builds deterministic placeholder bytes. png() writes a 1-bit palette image whose zlib stream
 * uses stored blocks with an Adler-32 trailer, and each chunk carries its own CRC-32. zip() stores
 * entries uncompressed with an explicit CRC and a fixed timestamp, so a lesson's zip and its md5
 * stay the same across reloads. page() returns null for any path it does not know, and handle()
 * then answers 404.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Placeholder files of the backend replacement, all made here and byte-for-byte the same on every run: solid-colour
 * PNGs, short WAV tones, silent MP3s, stored (uncompressed) zips with a fixed time, small HTML pages.
 */
final class Media {
	private Media() {
	}

	/** /pic/&lt;name&gt;[_&lt;w&gt;x&lt;h&gt;].png: one colour, chosen by the name without the size. */
	static BackendServer.Resp picture(String name) {
		int w = 200, h = 150;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)_(\\d{1,4})x(\\d{1,4})").matcher(name);
		if (m.matches()) {
			name = m.group(1);
			w = Math.max(1, Math.min(1600, Integer.parseInt(m.group(2))));
			h = Math.max(1, Math.min(1600, Integer.parseInt(m.group(3))));
		}
		return new BackendServer.Resp(200, "image/png", png(w, h, color(name)));
	}

	/** Spreads names over the hue circle (full saturation band, light enough for dark text). */
	static int color(String name) {
		double hue = ((name.hashCode() * 0x9E3779B9L) >>> 16 & 0xffff) / 65536.0 * 6;
		int i = (int) hue, v = 235, lo = 70, up = (int) (lo + (v - lo) * (hue - i)), down = v + lo - up;
		int[] rgb = { v, up, lo, down, v, lo, lo, v, up, lo, down, v, up, lo, v, v, lo, down };
		return rgb[i * 3] << 16 | rgb[i * 3 + 1] << 8 | rgb[i * 3 + 2];
	}

	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x89);
		o.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 1, 3, 0, 0, 0 }).array());
		chunk(o, "PLTE", new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
		// 1 bit per pixel, every pixel palette entry 0; each row starts with filter type 0
		byte[] raw = new byte[(1 + (w + 7) / 8) * h];
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		z.write(0x78);
		z.write(0x01);
		int pos = 0;
		do { // zlib stored blocks
			int n = Math.min(65535, raw.length - pos);
			z.write(pos + n == raw.length ? 1 : 0);
			z.write(n);
			z.write(n >> 8);
			z.write(~n);
			z.write(~n >> 8);
			z.write(raw, pos, n);
			pos += n;
		} while (pos < raw.length);
		Adler32 a = new Adler32();
		a.update(raw);
		z.write(ByteBuffer.allocate(4).putInt((int) a.getValue()).array(), 0, 4);
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		o.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		o.write(t, 0, 4);
		o.write(data, 0, data.length);
		o.write(ByteBuffer.allocate(4).putInt((int) c.getValue()).array(), 0, 4);
	}

	/** 0.3 s sine tone, 8 kHz 8-bit mono. */
	static byte[] wav(double hz) {
		int n = 2400;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(n);
		for (int i = 0; i < n; i++)
			b.put((byte) (128 + (int) (60 * StrictMath.sin(2 * StrictMath.PI * hz * i / 8000))));
		return b.array();
	}

	/** Silent MPEG-1 Layer III, 32 kbit/s, 48 kHz mono: 50 frames of 96 bytes (1.2 s). */
	static byte[] mp3() {
		byte[] b = new byte[96 * 50];
		for (int i = 0; i < b.length; i += 96) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = 0x14;
			b[i + 3] = (byte) 0xC0;
		}
		return b;
	}

	/** card_&lt;id&gt;/ holding card_&lt;id&gt;.plist, card_&lt;id&gt;.xml and per card &lt;file&gt;.png, &lt;file&gt;_s.png, &lt;file&gt;_v.wav. */
	static byte[] cardZip(Data.Lesson l, List<Data.Card> cards) {
		String dir = "card_" + l.id + "/";
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cards>\n");
		for (Data.Card c : cards)
			x.append("<card><id>").append(c.id).append("</id><name>").append(esc(c.name)).append("</name><image>").append(c.file)
					.append("</image><imagesmall>").append(c.file).append("_s</imagesmall><sound>").append(c.file)
					.append("_v</sound><star>").append(c.star).append("</star></card>\n");
		Map<String, byte[]> e = new LinkedHashMap<>();
		e.put(dir, new byte[0]);
		e.put(dir + "card_" + l.id + ".plist", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict><key>title</key><string>"
				+ esc(l.title) + "</string><key>count</key><integer>" + cards.size() + "</integer></dict></plist>\n").getBytes(StandardCharsets.UTF_8));
		e.put(dir + "card_" + l.id + ".xml", x.append("</cards>\n").toString().getBytes(StandardCharsets.UTF_8));
		for (Data.Card c : cards) {
			int rgb = Integer.parseInt(c.color, 16);
			e.put(dir + c.file + ".png", png(240, 240, rgb));
			e.put(dir + c.file + "_s.png", png(80, 80, rgb));
			e.put(dir + c.file + "_v.wav", wav(262 * StrictMath.pow(2, 2 * c.id / 12.0)));
		}
		return zip(e);
	}

	/** lesson_&lt;id&gt;/lesson_&lt;id&gt;.mp3 */
	static byte[] mediaZip(Data.Lesson l) {
		Map<String, byte[]> e = new LinkedHashMap<>();
		e.put("lesson_" + l.id + "/", new byte[0]);
		e.put("lesson_" + l.id + "/lesson_" + l.id + ".mp3", mp3());
		return zip(e);
	}

	static byte[] apkZip(String version) {
		Map<String, byte[]> e = new LinkedHashMap<>();
		e.put("park_" + version + ".apk", ("placeholder package of app version " + version + "\n").getBytes(StandardCharsets.UTF_8));
		return zip(e);
	}

	/** Names ending in "/" are directory entries. */
	static byte[] zip(Map<String, byte[]> entries) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				byte[] d = e.getValue();
				ZipEntry ze = new ZipEntry(e.getKey());
				CRC32 c = new CRC32();
				c.update(d);
				ze.setMethod(ZipEntry.STORED);
				ze.setSize(d.length);
				ze.setCompressedSize(d.length);
				ze.setCrc(c.getValue());
				ze.setTimeLocal(LocalDateTime.of(2014, 1, 1, 0, 0));
				z.putNextEntry(ze);
				z.write(d);
				z.closeEntry();
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return bo.toByteArray();
	}

	static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b))
				s.append(String.format("%02x", x));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** find_password.html (GET: form; with mail: whether a mail goes out), goods/&lt;id&gt;, share/&lt;id&gt;, topic/&lt;n&gt;. */
	static String page(Data d, String path, Map<String, String> p) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(goods|share|topic)/(\\d{1,9})\\.html").matcher(path);
		String title, body;
		if (path.equals("find_password.html")) {
			String mail = Api.s(p, "mail").trim();
			title = "找回密码";
			body = mail.isEmpty() ? "<form method=\"post\"><input name=\"mail\" placeholder=\"注册邮箱\"><button>发送重置邮件</button></form>"
					: "<p>" + (d.user(mail) != null && d.user(mail).password != null ? "重置密码的邮件已发送到 " : "该邮箱尚未注册：") + esc(mail) + "</p>";
		} else if (!m.matches())
			return null;
		else if (m.group(1).equals("topic")) {
			int n = Integer.parseInt(m.group(2));
			if (n < 1 || n > d.recs.size() || d.recs.get(n - 1).target != 2)
				return null;
			title = d.recs.get(n - 1).title;
			StringBuilder b = new StringBuilder("<ul>");
			for (Data.Goods g : d.goods.values())
				b.append("<li><a href=\"../goods/").append(g.id).append(".html\">").append(esc(g.title)).append("</a></li>");
			body = b.append("</ul>").toString();
		} else {
			Data.Goods g = d.goods.get(Integer.parseInt(m.group(2)));
			if (g == null)
				return null;
			title = g.title;
			body = m.group(1).equals("goods")
					? "<img src=\"" + Api.goodsPic(g, 1) + "\" width=\"" + g.w + "\"><p>¥" + g.price + "</p><p>" + esc(g.describle) + "</p><p>♥ " + g.love + "</p>"
					: "<p>我在宝贝商店发现了好东西：" + esc(g.title) + " ¥" + g.price + "</p><a href=\"../goods/" + g.id + ".html\">去看看</a>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
				+ body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
