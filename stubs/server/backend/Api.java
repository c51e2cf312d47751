package backend;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The /rest/ methods of the backend replacement: every answer is computed from the request and the kept Data. */
final class Api {
	static final String PIC = "http://gw.example:80/pic/", PAGE = "http://gw.example:80/page/";
	static final List<String> METHODS = Arrays.asList("user/register", "user/login", "user/open_login",
			"user/find_password", "user/logout", "datas/baby_info", "datas/op_info", "product/park_index",
			"product/park_lesson_list", "download/pp", "product/store_index", "product/store_goods_list",
			"product/store_goods_detail", "product/store_goods_love", "product/store_goods_out_of_collection",
			"product/store_goods_mycollection", "product/store_gotobuy", "client/check_version", "client/feedback");

	private Api() {
	}

	static Map<String, Object> call(Data d, String m, Map<String, String> p) {
		Map<String, Object> r = map("result", 0, "method_id", METHODS.indexOf(m) + 1);
		if (!METHODS.contains(m))
			return err(r, 1006, "未知接口: " + m);
		if (p.containsKey("method") && !m.equals(p.get("method")))
			return err(r, 1001, "method与接口不符");
		Data.User u = d.keys.get(s(p, "login_key"));
		boolean needsUser = m.equals("user/logout") || m.equals("datas/baby_info") || m.startsWith("product/store_goods_")
				&& !m.endsWith("_list") && !m.endsWith("_detail");
		if (needsUser && u == null)
			return err(r, 1002, "登录已失效，请重新登录");
		Data.Goods g = d.goods.get(n(p, "id", -1));
		if (g == null && (m.endsWith("_love") || m.endsWith("_collection") || m.endsWith("_detail") || m.endsWith("gotobuy")))
			return err(r, 1005, "商品不存在");
		switch (m) {
		case "user/register":
		case "user/login": {
			String name = s(p, "username").trim(), pw = s(p, "password").trim().toLowerCase(Locale.ROOT);
			if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !pw.matches("[0-9a-f]{32}"))
				return err(r, 1001, "邮箱或密码格式不正确");
			u = d.user(name);
			if (m.equals("user/register")) {
				if (u != null)
					return err(r, 1003, "该邮箱已注册");
				u = d.addUser(name, pw);
			} else if (u == null || !pw.equals(u.password))
				return err(r, 1004, "邮箱或密码错误");
			r.put("loginKey", d.issueKey(u));
			return r;
		}
		case "user/open_login": {
			String type = s(p, "login_type"), id = s(p, "open_userid").trim();
			if (!type.matches("[12]") || id.isEmpty() || s(p, "login_token").trim().isEmpty())
				return err(r, 1001, "第三方登录参数不全");
			String name = (type.equals("1") ? "sina:" : "qq:") + id;
			u = d.user(name) != null ? d.user(name) : d.addUser(name, null);
			if (!s(p, "open_nickname").isEmpty())
				u.nickname = s(p, "open_nickname");
			r.put("loginKey", d.issueKey(u));
			return r;
		}
		case "user/find_password":
			if (s(p, "username").trim().isEmpty())
				return err(r, 1001, "请填写注册邮箱");
			r.put("url", PAGE + "find_password.html");
			return r;
		case "user/logout":
			d.keys.remove(s(p, "login_key"));
			return r;
		case "datas/baby_info":
		case "datas/op_info": {
			List<Map<String, String>> l = xml(s(p, m.substring(6)));
			if (l == null)
				return err(r, 1001, m.substring(6) + " 不是有效的XML");
			if (u != null && m.equals("datas/baby_info"))
				u.babies = l;
			for (Map<String, String> x : l) {
				x.put("user", u == null ? "" : u.name);
				d.records(m).add(x);
			}
			return r;
		}
		case "product/park_index": {
			List<Object> cs = new ArrayList<>();
			for (Data.Catalog c : d.catalogs)
				cs.add(map("catalog_id", c.id, "title", c.title, "describle", c.describle, "age", c.age,
						"pic_url", PIC + "catalog_" + c.id + "_240x180.png"));
			return lists(r, "catalog", cs, "recommend", parkRecs(d, 0));
		}
		case "product/park_lesson_list": {
			Data.Catalog c = d.catalog(n(p, "catalog_id", -1));
			if (c == null)
				return err(r, 1005, "分类不存在");
			List<Data.Lesson> all = new ArrayList<>();
			for (Data.Lesson l : d.lessons.values())
				if (l.catalog == c.id)
					all.add(l);
			List<Object> ls = new ArrayList<>();
			String app = s(p, "appversion");
			for (Data.Lesson l : page(all, p, r))
				ls.add(map("id", l.id, "level_id", l.level, "age_count", l.ageCount, "duration", l.duration, "md5", l.md5,
						"title", l.title, "level_name", l.levelName, "describle", l.describle, "version", l.version,
						"download_count", l.downloads, "compatibility", !app.isEmpty() && compare(app, l.minApp) < 0 ? 1 : 0,
						"download_url", "http://gw.lessons.example:80/rest/download/pp?id=" + l.id,
						"pic_url", PIC + "lesson_" + l.id + "_240x180.png"));
			return r.containsKey("error_code") ? r : lists(r, "lesson", ls, "recommend", parkRecs(d, c.id));
		}
		case "product/store_index": {
			List<Object> big = new ArrayList<>(), prod = new ArrayList<>(), cl = new ArrayList<>();
			int k = 0;
			for (Data.Rec x : d.recs) {
				boolean isBig = x.kind.equals("big");
				Map<String, Object> o = map("pic_url", PIC + "store_" + x.kind + "_" + ++k + (isBig ? "_800x300.png" : "_300x300.png"), "target", x.target);
				if (x.target == 0)
					o.putAll(map("catalog_id", x.catalog, "condition_type", x.ctype, "condition_value", x.cvalue,
							"condition_name", d.cond(x.catalog, x.ctype, x.cvalue).name));
				else if (x.target == 1) {
					Data.Goods y = d.goods.get(x.goods);
					o.putAll(map("title", y.title, "describle", y.describle, "id", y.id, "love", y.love, "price", y.price,
							"pic_width", y.w, "pic_height", y.h));
				} else
					o.put("url", PAGE + "topic/" + k + ".html");
				(isBig ? big : prod).add(o);
			}
			for (Map.Entry<Integer, String> e : d.storeCatalogs.entrySet()) {
				Map<Integer, List<Object>> values = new LinkedHashMap<>();
				Map<Integer, String> typeNames = new LinkedHashMap<>();
				for (Data.Cond c : d.conds)
					if (c.catalog == e.getKey()) {
						if (!values.containsKey(c.type))
							values.put(c.type, new ArrayList<>());
						values.get(c.type).add(map("condition_name", c.name, "condition_value", c.value));
						typeNames.put(c.type, c.typeName);
					}
				List<Object> types = new ArrayList<>();
				for (Map.Entry<Integer, List<Object>> t : values.entrySet())
					types.add(map("condition_type", t.getKey(), "condition_type_name", typeNames.get(t.getKey()),
							"condition_value_list_count", t.getValue().size(), "condition_value_list", t.getValue()));
				cl.add(map("name", e.getValue(), "pic_url", PIC + "store_catalog_" + e.getKey() + "_300x300.png", "catalog_id", e.getKey(),
						"condition_list_count", types.size(), "condition_list", types));
			}
			r.putAll(map("big_recommend_count", big.size(), "catalog_list_count", cl.size(), "product_recommend_count", prod.size(),
					"big_recommend", big, "catalog_list", cl, "product_recommend", prod));
			return r;
		}
		case "product/store_goods_list": {
			int cat = n(p, "catalog_id", 0), type = n(p, "condition_type", 0), value = n(p, "condition_value", 0);
			if (cat > 0 && !d.storeCatalogs.containsKey(cat))
				return err(r, 1005, "分类不存在");
			List<Data.Goods> l = new ArrayList<>();
			for (Data.Goods x : d.goods.values())
				if ((cat <= 0 || x.catalog == cat) && (type == 0 || d.matches(x, type, value)))
					l.add(x);
			return goods(r, page(l, p, r), false);
		}
		case "product/store_goods_mycollection": {
			List<Data.Goods> l = new ArrayList<>();
			for (int id : u.favs)
				l.add(d.goods.get(id));
			return goods(r, page(l, p, r), true);
		}
		case "product/store_goods_love":
			if (u.favs.add(g.id))
				g.love++;
			r.put("love", g.love);
			return r;
		case "product/store_goods_out_of_collection":
			if (u.favs.remove(g.id))
				g.love--;
			r.put("love", g.love);
			return r;
		case "product/store_goods_detail": {
			List<Object> pics = new ArrayList<>();
			for (int k = 1; k <= g.pics; k++)
				pics.add(map("pic_url", goodsPic(g, k)));
			r.putAll(map("url", PAGE + "goods/" + g.id + ".html", "share_url", PAGE + "share/" + g.id + ".html", "title", g.title,
					"describle", g.describle, "love", g.love, "price", String.valueOf(g.price), "pic_count", pics.size(), "pic", pics));
			return r;
		}
		case "product/store_gotobuy":
			d.records(m).add(map("id", String.valueOf(g.id), "user", u == null ? "" : u.name));
			return r;
		case "client/check_version": {
			String app = s(p, "appversion");
			Data.Version best = null;
			boolean force = false;
			for (Data.Version v : d.versions)
				if (d.released(v) && compare(v.version, app) > 0) {
					if (best == null || compare(v.version, best.version) > 0)
						best = v;
					force |= v.force;
				}
			if (best != null)
				r.putAll(map("result", force ? 2 : 1, "version", best.version, "content", best.content,
						"download_url", "http://gw.api.example:80/apk/park_" + best.version + ".zip"));
			return r;
		}
		default: { // client/feedback
			String text = s(p, "feedback").trim();
			if (text.isEmpty())
				return err(r, 1001, "反馈内容不能为空");
			d.records(m).add(map("type", s(p, "type"), "feedback", text, "udid", s(p, "udid")));
			return r;
		}
		}
	}

	/** The lesson package: whole, or from byte N on for "Range: bytes=N-" (206); md5 of the whole package in "md5". */
	static BackendServer.Resp download(Data d, Map<String, String> p, String range) {
		Data.Lesson l = d.lessons.get(n(p, "id", -1));
		Map<String, Object> r = map("result", 0, "method_id", METHODS.indexOf("download/pp") + 1);
		if (l == null) {
			BackendServer.Resp e = BackendServer.json(err(r, 1005, "课件不存在"));
			return new BackendServer.Resp(404, e.type, e.body);
		}
		int from = range != null && range.trim().matches("bytes=\\d+-") ? Integer.parseInt(range.trim().replaceAll("\\D", "")) : 0;
		if (from >= l.zip.length && from > 0) {
			BackendServer.Resp e = new BackendServer.Resp(416, "application/zip", new byte[0]);
			e.headers.put("Content-Range", "bytes */" + l.zip.length);
			return e;
		}
		if (from == 0)
			l.downloads++;
		BackendServer.Resp z = new BackendServer.Resp(from > 0 ? 206 : 200, "application/zip", Arrays.copyOfRange(l.zip, from, l.zip.length));
		z.headers.put("md5", l.md5);
		z.headers.put("Accept-Ranges", "bytes");
		if (from > 0)
			z.headers.put("Content-Range", "bytes " + from + "-" + (l.zip.length - 1) + "/" + l.zip.length);
		return z;
	}

	static String goodsPic(Data.Goods g, int k) {
		return PIC + "goods_" + g.id + "_" + k + "_" + g.w + "x" + g.h + ".png";
	}

	private static List<Object> parkRecs(Data d, int except) {
		List<Object> l = new ArrayList<>();
		for (int id : d.parkRecs)
			if (id != except)
				l.add(map("catalog_id", id, "pic_url", PIC + "recommend_" + id + "_800x300.png"));
		return l;
	}

	private static Map<String, Object> goods(Map<String, Object> r, List<Data.Goods> l, boolean fav) {
		if (r.containsKey("error_code"))
			return r;
		List<Object> a = new ArrayList<>();
		for (Data.Goods g : l) {
			Map<String, Object> o = map("id", g.id, "title", g.title, "describle", g.describle, "price", g.price, "love", g.love,
					"pic_url", goodsPic(g, 1), "pic_width", g.w, "pic_height", g.h);
			if (fav)
				o.put("collection", 1);
			a.add(o);
		}
		r.put("goods_count", a.size());
		r.put("goods", a);
		return r;
	}

	/** One page (page from 1, page 0 reads as 1; size at least 1); past the end an empty page. */
	private static <T> List<T> page(List<T> all, Map<String, String> p, Map<String, Object> r) {
		int page = Math.max(1, n(p, "page", 1)), size = n(p, "size", 10);
		if (size < 1) {
			err(r, 1001, "size须大于0");
			return new ArrayList<>();
		}
		long from = (long) (page - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	private static Map<String, Object> lists(Map<String, Object> r, String a, List<Object> la, String b, List<Object> lb) {
		r.putAll(map(a + "_count", la.size(), b + "_count", lb.size(), a, la, b, lb));
		return r;
	}

	/** &lt;datas&gt;&lt;count/&gt;&lt;data&gt;...&lt;/data&gt;...&lt;/datas&gt; as one map per data element; null when it is not that. */
	static List<Map<String, String>> xml(String x) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(x.trim()))).getDocumentElement();
			NodeList ds = root.getElementsByTagName("data"), count = root.getElementsByTagName("count");
			List<Map<String, String>> l = new ArrayList<>();
			for (int i = 0; i < ds.getLength(); i++) {
				Map<String, String> m = new LinkedHashMap<>();
				for (Node c = ds.item(i).getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element)
						m.put(c.getNodeName(), c.getTextContent().trim());
				l.add(m);
			}
			boolean ok = root.getNodeName().equals("datas") && count.getLength() == 1
					&& count.item(0).getTextContent().trim().equals(String.valueOf(l.size()));
			return ok ? l : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Dotted versions compared part by part as numbers: 1.10 &gt; 1.9, 1.0 = 1.0.0. */
	static int compare(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int num(String s) {
		return s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
	}

	static String s(Map<String, String> p, String k) {
		return p.get(k) == null ? "" : p.get(k);
	}

	static int n(Map<String, String> p, String k, int dflt) {
		return s(p, k).trim().matches("-?\\d{1,9}") ? Integer.parseInt(s(p, k).trim()) : dflt;
	}

	static Map<String, Object> err(Map<String, Object> r, int code, String msg) {
		r.putAll(map("result", 5, "error_code", code, "error_msg", msg));
		return r;
	}

	@SuppressWarnings("unchecked")
	static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], (V) kv[i + 1]);
		return m;
	}

	static void json(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List) {
			String sep = "[";
			for (Object e : (List<?>) o) {
				b.append(sep);
				json(b, e);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (o instanceof Number || o instanceof Boolean)
			b.append(o);
		else if (o == null)
			b.append("null");
		else {
			b.append('"');
			for (char c : o.toString().toCharArray())
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			b.append('"');
		}
	}
}
