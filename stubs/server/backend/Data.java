/*
 * Holds the data as tables loaded once per constructor call. Each .tsv file is read in a fixed
 * order because later tables are checked against earlier ones: cards come before lessons,
 * store_catalogs before conditions and goods, and those before store_recommends. Any broken
 * reference throws IllegalStateException. Lesson zips and their md5 are built at load time. Users
 * are keyed by lower-cased name, keys maps issued login keys to users, and record lists are
 * created per method on first access.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The backend replacement's data: read from the tab-separated files in stubs/data, then kept and changed in memory. */
final class Data {
	static final class Catalog {
		int id, age;
		String title, describle, pkg;
	}

	static final class Lesson {
		int id, catalog, level, ageCount, duration, downloads;
		String levelName, version, minApp, title, describle, md5;
		byte[] zip;
	}

	static final class Card {
		int lesson, id, star;
		String name, file, color;
	}

	static final class Goods {
		int id, catalog, love, w, h, pics;
		double price;
		String title, describle;
		final Map<Integer, Integer> tags = new HashMap<>();
	}

	static final class Cond {
		int catalog, type, value;
		String typeName, name;
		double min = -1, max;
	}

	static final class Rec {
		String kind, title;
		int target, catalog, ctype, cvalue, goods;
	}

	static final class Version {
		String version, content;
		boolean released, force;
	}

	static final class User {
		String name, password, nickname;
		final Set<Integer> favs = new LinkedHashSet<>();
		List<Map<String, String>> babies = new ArrayList<>();
	}

	final List<Catalog> catalogs = new ArrayList<>();
	final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
	final List<Card> cards = new ArrayList<>();
	final List<Integer> parkRecs = new ArrayList<>();
	final Map<Integer, String> storeCatalogs = new LinkedHashMap<>();
	final List<Cond> conds = new ArrayList<>();
	final Map<Integer, Goods> goods = new LinkedHashMap<>();
	final List<Rec> recs = new ArrayList<>();
	final List<Version> versions = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> keys = new HashMap<>();
	private final Map<String, List<Map<String, String>>> records = new HashMap<>();
	String newest;

	Data(File dir) throws IOException {
		for (String[] r : tsv(dir, "catalogs")) {
			Catalog c = new Catalog();
			c.id = i(r[0]);
			c.title = r[1];
			c.describle = r[2];
			c.age = i(r[3]);
			c.pkg = r[4];
			catalogs.add(c);
		}
		for (String[] r : tsv(dir, "cards")) {
			Card c = new Card();
			c.lesson = i(r[0]);
			c.id = i(r[1]);
			c.name = r[2];
			c.file = r[3];
			c.color = r[4];
			c.star = i(r[5]);
			cards.add(c);
		}
		for (String[] r : tsv(dir, "lessons")) {
			Lesson l = new Lesson();
			l.id = i(r[0]);
			l.catalog = i(r[1]);
			l.level = i(r[2]);
			l.levelName = r[3];
			l.ageCount = i(r[4]);
			l.duration = i(r[5]);
			l.version = r[6];
			l.downloads = i(r[7]);
			l.minApp = r[8];
			l.title = r[9];
			l.describle = r[10];
			Catalog c = catalog(l.catalog);
			check(c != null && (!"card".equals(c.pkg) || !cards(l.id).isEmpty()), "lesson " + l.id);
			l.zip = "card".equals(c.pkg) ? Media.cardZip(l, cards(l.id)) : Media.mediaZip(l);
			l.md5 = Media.md5(l.zip);
			lessons.put(l.id, l);
		}
		for (String[] r : tsv(dir, "park_recommends")) {
			check(catalog(i(r[0])) != null, "park recommend " + r[0]);
			parkRecs.add(i(r[0]));
		}
		for (String[] r : tsv(dir, "store_catalogs"))
			storeCatalogs.put(i(r[0]), r[1]);
		Set<String> names = new HashSet<>();
		for (String[] r : tsv(dir, "store_conditions")) {
			Cond c = new Cond();
			c.catalog = i(r[0]);
			c.type = i(r[1]);
			c.typeName = r[2];
			c.value = i(r[3]);
			c.name = r[4];
			if (!r[5].isEmpty()) {
				c.min = Double.parseDouble(r[5].split("-")[0]);
				c.max = Double.parseDouble(r[5].split("-")[1]);
			}
			check(storeCatalogs.containsKey(c.catalog) && names.add(c.catalog + "/" + c.name), "condition " + c.name);
			conds.add(c);
		}
		for (String[] r : tsv(dir, "goods")) {
			Goods g = new Goods();
			g.id = i(r[0]);
			g.catalog = i(r[1]);
			g.title = r[2];
			g.describle = r[3];
			g.price = Double.parseDouble(r[4]);
			g.love = i(r[5]);
			g.w = i(r[6]);
			g.h = i(r[7]);
			g.pics = i(r[8]);
			for (String t : r[9].split(";"))
				if (!t.isEmpty())
					g.tags.put(i(t.split("=")[0]), i(t.split("=")[1]));
			check(storeCatalogs.containsKey(g.catalog), "goods " + g.id);
			goods.put(g.id, g);
		}
		for (String[] r : tsv(dir, "store_recommends")) {
			Rec x = new Rec();
			x.kind = r[0];
			x.target = i(r[1]);
			x.catalog = i(r[2]);
			x.ctype = i(r[3]);
			x.cvalue = i(r[4]);
			x.goods = i(r[5]);
			x.title = r[6];
			check(x.target == 0 ? cond(x.catalog, x.ctype, x.cvalue) != null : x.target != 1 || goods.containsKey(x.goods), "store recommend");
			recs.add(x);
		}
		for (String[] r : tsv(dir, "versions")) {
			Version v = new Version();
			v.version = r[0];
			v.released = "1".equals(r[1]);
			v.force = "1".equals(r[2]);
			v.content = r[3];
			versions.add(v);
		}
		for (String[] r : tsv(dir, "users")) {
			User u = addUser(r[0], r[1]);
			for (String f : r[2].split(","))
				if (!f.isEmpty())
					u.favs.add(i(f));
		}
	}

	Catalog catalog(int id) {
		for (Catalog c : catalogs)
			if (c.id == id)
				return c;
		return null;
	}

	List<Card> cards(int lesson) {
		List<Card> l = new ArrayList<>();
		for (Card c : cards)
			if (c.lesson == lesson)
				l.add(c);
		return l;
	}

	Cond cond(int catalog, int type, int value) {
		for (Cond c : conds)
			if (c.catalog == catalog && c.type == type && c.value == value)
				return c;
		return null;
	}

	/** A price condition matches by its range, any other by the goods' tag of that type. */
	boolean matches(Goods g, int type, int value) {
		Cond c = cond(g.catalog, type, value);
		if (c == null)
			return false;
		return c.min >= 0 ? g.price >= c.min && g.price < c.max : Integer.valueOf(value).equals(g.tags.get(type));
	}

	boolean released(Version v) {
		return newest == null ? v.released : Api.compare(v.version, newest) <= 0;
	}

	User user(String name) {
		return users.get(name.toLowerCase(Locale.ROOT));
	}

	User addUser(String name, String password) {
		User u = new User();
		u.name = name;
		u.nickname = name;
		u.password = password;
		users.put(name.toLowerCase(Locale.ROOT), u);
		return u;
	}

	String issueKey(User u) {
		String k = UUID.randomUUID().toString().replace("-", "");
		keys.put(k, u);
		return k;
	}

	List<Map<String, String>> records(String method) {
		List<Map<String, String>> l = records.get(method);
		if (l == null)
			records.put(method, l = new ArrayList<>());
		return l;
	}

	static int i(String s) {
		return s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	private static void check(boolean ok, String what) {
		if (!ok)
			throw new IllegalStateException("stubs/data: inconsistent " + what);
	}

	private static List<String[]> tsv(File dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dir, name + ".tsv").toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				rows.add(line.split("\t", -1));
		return rows;
	}
}
