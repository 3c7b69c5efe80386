// A stand-in replacement of the app's backend, for runs and tests: the in-memory store, seed loading and shared helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every table, session and upload lives here; callers hold the store's lock while they touch it. */
final class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final SecureRandom RANDOM = new SecureRandom();
	/** A request counter this far behind the newest one seen is still taken (requests sent at once share it). */
	static final long TOKEN_WINDOW = 64;

	/** A table of JSON rows keyed by a numeric id stored in the row under idKey. */
	static final class Table {
		final String idKey;
		long next = 1;
		final LinkedHashMap<Long, JsonObject> rows = new LinkedHashMap<>();

		Table(String idKey) {
			this.idKey = idKey;
		}

		/** Stores the row under its own id if it has a free one (seed data), else under the next id. */
		JsonObject add(JsonObject o) {
			long id = L(o, idKey);
			if (id <= 0 || rows.containsKey(id)) {
				id = next;
			}
			next = Math.max(next, id + 1);
			o.addProperty(idKey, id);
			rows.put(id, o);
			return o;
		}

		JsonObject get(long id) {
			return rows.get(id);
		}

		JsonObject get(String id) {
			return rows.get(toLong(id, -1));
		}

		/** Rows passing the filter, highest id (newest) first. */
		List<JsonObject> newest(Predicate<JsonObject> p) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows.values()) {
				if (p.test(o)) {
					out.add(o);
				}
			}
			out.sort(Comparator.comparingLong((JsonObject o) -> L(o, idKey)).reversed());
			return out;
		}

		int count(Predicate<JsonObject> p) {
			int n = 0;
			for (JsonObject o : rows.values()) {
				if (p.test(o)) {
					n++;
				}
			}
			return n;
		}

		JsonObject first(Predicate<JsonObject> p) {
			for (JsonObject o : rows.values()) {
				if (p.test(o)) {
					return o;
				}
			}
			return null;
		}
	}

	/** A device's token: base64("key#n"); the app adds one to n after every answer. */
	static final class Session {
		final String key;
		final String mac;
		long newest;
		long received;
		long userId;

		Session(String key, String mac) {
			this.key = key;
			this.mac = mac;
		}

		String token(long n) {
			return Base64.getEncoder().encodeToString((key + "#" + n).getBytes(StandardCharsets.UTF_8));
		}
	}

	static final class Upload {
		final byte[] data;
		final String type;

		Upload(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	final Table users = new Table("userId"), follows = new Table("followId"), moods = new Table("moodId"),
			comments = new Table("commentId"), favs = new Table("favId"), acts = new Table("actId"),
			joins = new Table("joinId"), news = new Table("newsId"), lore = new Table("loreId"),
			dgInfo = new Table("dgId"), races = new Table("raceId"), raceRegs = new Table("regId"),
			liveInfo = new Table("liveId"), points = new Table("pointId"), shops = new Table("shopId"),
			signIns = new Table("signId"), recoveries = new Table("recId"), tuans = new Table("tuanId"),
			orders = new Table("orderId"), addresses = new Table("addressId"), stations = new Table("stationId"),
			topRecm = new Table("recmId"), feedback = new Table("feedbackId"), messages = new Table("msgId"),
			codes = new Table("codeId");
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Upload> uploads = new HashMap<>();
	long uploadCount;

	// ------------------------------------------------------------------ seed

	private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

	/** Loads the seed: arrays of rows per table; a string "now", "now+3d", "now-2h" becomes a time. */
	void loadSeed(String json) {
		if (json == null || json.isBlank()) {
			return;
		}
		JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
		Object[][] map = { { "news", news }, { "lore", lore }, { "dgInfo", dgInfo }, { "stations", stations },
				{ "races", races }, { "liveInfo", liveInfo }, { "topRecommend", topRecm }, { "messages", messages }, { "tuans", tuans } };
		for (Object[] m : map) {
			JsonElement arr = seed.get((String) m[0]);
			if (arr != null && arr.isJsonArray()) {
				for (JsonElement e : arr.getAsJsonArray()) {
					((Table) m[1]).add(resolveTimes(e.getAsJsonObject().deepCopy()));
				}
			}
		}
	}

	private static JsonObject resolveTimes(JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
				Matcher m = RELATIVE.matcher(v.getAsString());
				if (m.matches()) {
					LocalDateTime t = LocalDateTime.now().withNano(0);
					if (m.group(1) != null) {
						long n = Long.parseLong(m.group(1));
						t = m.group(2).equals("d") ? t.plusDays(n) : m.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
					}
					e.setValue(new JsonPrimitive(TIME.format(t)));
				}
			}
		}
		return o;
	}

	// ------------------------------------------------------------------ sessions

	Session newSession(String mac) {
		byte[] b = new byte[12];
		RANDOM.nextBytes(b);
		StringBuilder key = new StringBuilder();
		for (byte x : b) {
			key.append(String.format("%02x", x));
		}
		Session s = new Session(key.toString(), mac);
		sessions.put(s.key, s);
		return s;
	}

	/** The session a token names, with its counter taken; null for a missing, garbled or stale token. */
	Session auth(String token) {
		String plain = decodeBase64(token);
		if (plain == null) {
			return null;
		}
		String[] parts = plain.split("#");
		if (parts.length != 2 || !parts[1].matches("\\d{1,15}")) {
			return null;
		}
		Session s = sessions.get(parts[0]);
		long n = Long.parseLong(parts[1]);
		if (s == null || n < s.newest - TOKEN_WINDOW) {
			return null;
		}
		s.newest = Math.max(s.newest, n);
		s.received = n;
		return s;
	}

	static String decodeBase64(String s) {
		if (s == null) {
			return null;
		}
		s = s.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
		if (s.isEmpty()) {
			return null;
		}
		while (s.length() % 4 != 0) {
			s += "=";
		}
		try {
			return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static String encodeBase64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ row access

	static String S(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long L(JsonObject o, String k) {
		return toLong(S(o, k), 0);
	}

	static int I(JsonObject o, String k) {
		return (int) toLong(S(o, k), 0);
	}

	static double D(JsonObject o, String k) {
		try {
			return Double.parseDouble(S(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long toLong(String s, long def) {
		if (s == null) {
			return def;
		}
		s = s.trim();
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			try {
				double d = Double.parseDouble(s);
				return Double.isFinite(d) ? (long) d : def;
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	/** Builds an object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v == null) {
			return;
		}
		if (v instanceof JsonElement) {
			o.add(k, (JsonElement) v);
		} else if (v instanceof Number) {
			o.addProperty(k, (Number) v);
		} else if (v instanceof Boolean) {
			o.addProperty(k, (Boolean) v);
		} else {
			o.addProperty(k, v.toString());
		}
	}

	/** Copies the named fields from the request into the row as strings ("" when absent). */
	static void copy(JsonObject row, Req r, String... keys) {
		for (String k : keys) {
			row.addProperty(k, r.s(k));
		}
	}

	/**
	 * Copies the named times from the request as a database answers a stored datetime, "yyyy-MM-dd HH:mm:ss"
	 * (the date wheel sends "yyyy-MM-dd HH:mm": the seconds become ":00"); an unreadable value as it came.
	 */
	static void copyTimes(JsonObject row, Req r, String... keys) {
		for (String k : keys) {
			LocalDateTime t = time(r.s(k));
			row.addProperty(k, t == null ? r.s(k) : TIME.format(t));
		}
	}

	static JsonArray array(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(f.apply(o));
		}
		return a;
	}

	static JsonObject code(int resultCode) {
		return obj("resultCode", resultCode);
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("resultCode", 1);
		return o;
	}

	static String now() {
		return TIME.format(LocalDateTime.now());
	}

	/** A time the app sends ("yyyy-MM-dd HH:mm:ss", without seconds, or a date alone); null if unreadable. */
	static LocalDateTime time(String s) {
		s = s == null ? "" : s.trim().replace('T', ' ').replace('/', '-');
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d H:m:s", "yyyy-M-d H:m" }) {
			try {
				return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(p));
			} catch (Exception e) {
				// next pattern
			}
		}
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d")).atStartOfDay();
		} catch (Exception e) {
			return null;
		}
	}

	/** True when the row's end time has passed (a bare date ends with its day; a missing time never ends). */
	static boolean ended(JsonObject o, String endKey) {
		LocalDateTime t = time(S(o, endKey));
		if (t != null && !S(o, endKey).contains(":")) {
			t = t.plusDays(1);
		}
		return t != null && t.isBefore(LocalDateTime.now());
	}

	static boolean contains(String text, String keyword) {
		return keyword.isEmpty() || text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	/** A negative number ("-1"; the point lists send an unset type as "-2"), "" or absent mean "any"; otherwise the row's value must equal the request's. */
	static boolean matches(JsonObject row, String rowKey, Req r, String reqKey) {
		String want = r.s(reqKey);
		if (want.isEmpty() || want.startsWith("-")) {
			return true;
		}
		long w = toLong(want, Long.MIN_VALUE);
		return w != Long.MIN_VALUE ? w == L(row, rowKey) : want.equals(S(row, rowKey));
	}

	/** City names arrive with "市" removed; compare them that way, an empty request city matching all. */
	static boolean sameCity(String rowCity, String wanted) {
		wanted = wanted.replace("市", "").trim();
		return wanted.isEmpty() || rowCity.replace("市", "").trim().equals(wanted)
				|| !rowCity.isEmpty() && (rowCity.contains(wanted) || wanted.contains(rowCity.replace("市", "")));
	}

	/** "a#b#null##c" -> "a#b#c". */
	static String cleanImages(String images) {
		StringBuilder b = new StringBuilder();
		for (String p : images.split("#")) {
			p = p.trim();
			if (!p.isEmpty() && !p.equalsIgnoreCase("null")) {
				b.append(b.length() > 0 ? "#" : "").append(p);
			}
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ geography

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double[] numbers(String s) {
		if (s == null || s.isBlank()) {
			return new double[0];
		}
		String[] parts = s.trim().split("[#,;|\\s]+");
		double[] out = new double[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				out[i] = Double.parseDouble(parts[i]);
			}
		} catch (NumberFormatException e) {
			return new double[0];
		}
		return out;
	}

	/** "lon#lat" (login, myLocation, station location) as {lat, lng}; null if absent or 0,0. */
	static double[] lonLat(String s) {
		double[] n = numbers(s);
		return n.length == 2 && (n[0] != 0 || n[1] != 0) ? new double[] { n[1], n[0] } : null;
	}

	/** "lat#lon" (register) as {lat, lng}. */
	static double[] latLon(String s) {
		double[] n = numbers(s);
		return n.length == 2 && (n[0] != 0 || n[1] != 0) ? new double[] { n[0], n[1] } : null;
	}

	/** The row's coordinates as {lat, lng}, or null when it has none. */
	static double[] where(JsonObject o) {
		double lat = D(o, "latitude"), lng = D(o, "longitude");
		return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
	}

	/**
	 * The area filter sent as "location"/"locationArea" (LBSUtils.lbs_haversine_diff_area): three numbers
	 * are "lat#lng#radiusMetres"; four are a box, either minLat#maxLat#minLng#maxLng or, as LBSUtils sends it,
	 * minLng#minLat#maxLng#maxLat (the pairing with the smaller spans is taken). Null when absent or unreadable.
	 */
	static Predicate<double[]> area(String s) {
		double[] n = numbers(s);
		if (n.length == 3 && n[2] > 0) {
			return p -> p != null && distance(n[0], n[1], p[0], p[1]) <= n[2];
		}
		if (n.length == 4) {
			boolean ab = Math.abs(n[0] - n[1]) + Math.abs(n[2] - n[3]) <= Math.abs(n[0] - n[2]) + Math.abs(n[1] - n[3]);
			double la1 = ab ? n[0] : n[1], la2 = ab ? n[1] : n[3], lo1 = ab ? n[2] : n[0], lo2 = ab ? n[3] : n[2];
			return p -> p != null && p[0] >= Math.min(la1, la2) && p[0] <= Math.max(la1, la2)
					&& p[1] >= Math.min(lo1, lo2) && p[1] <= Math.max(lo1, lo2);
		}
		return null;
	}

	/** The rows sorted by distance from here = {lat, lng}, rows without coordinates last. */
	static List<JsonObject> byDistance(List<JsonObject> rows, double[] here) {
		List<JsonObject> out = new ArrayList<>(rows);
		out.sort(Comparator.comparingDouble(o -> {
			double[] p = where(o);
			return p == null ? Double.MAX_VALUE : distance(here[0], here[1], p[0], p[1]);
		}));
		return out;
	}

	static Integer distanceTo(JsonObject o, double[] here) {
		double[] p = where(o);
		return here == null || p == null ? null : (int) Math.round(distance(here[0], here[1], p[0], p[1]));
	}

	// ------------------------------------------------------------------ paging

	static int pageSize(Req r) {
		int n = r.i("pageSize", 15);
		return n <= 0 ? Integer.MAX_VALUE : n;
	}

	/**
	 * Keyset paging over a list already in display order: beginId 0 gives the first page; upOrDown 1 gives
	 * the items after the one whose idKey equals beginId, upOrDown 0 the items before it (nearest first page
	 * end). When the cursor item is gone and the list is newest-first by that id, the position is found by
	 * comparing ids.
	 */
	static List<JsonObject> page(List<JsonObject> list, String idKey, Req r, boolean idDesc) {
		int size = pageSize(r);
		long begin = r.l("beginId", 0);
		if (begin <= 0) {
			return list.subList(0, Math.min(size, list.size()));
		}
		int pos = -1, after;
		for (int i = 0; i < list.size() && pos < 0; i++) {
			if (L(list.get(i), idKey) == begin) {
				pos = i;
			}
		}
		if (pos >= 0) {
			after = pos + 1;
		} else if (idDesc) {
			pos = 0;
			while (pos < list.size() && L(list.get(pos), idKey) > begin) {
				pos++;
			}
			after = pos;
		} else {
			return new ArrayList<>();
		}
		if (r.i("upOrDown", 1) == 0) {
			return list.subList((int) Math.max(0, (long) pos - size), pos);
		}
		return list.subList(Math.min(after, list.size()), (int) Math.min(list.size(), (long) after + size));
	}

	/** Offset paging: beginId is the number of items the app already holds. */
	static List<JsonObject> offset(List<JsonObject> list, Req r) {
		int from = (int) Math.max(0, Math.min(list.size(), r.l("beginId", 0)));
		return list.subList(from, (int) Math.min(list.size(), (long) from + pageSize(r)));
	}

	// ------------------------------------------------------------------ users (shared by every area)

	JsonObject user(String id) {
		return users.get(id);
	}

	static String displayName(JsonObject u) {
		String n = S(u, "nickName");
		return n.isEmpty() ? S(u, "userName") : n;
	}

	boolean follows(long userId, long friendId) {
		return follows.first(f -> L(f, "userId") == userId && L(f, "friendId") == friendId) != null;
	}

	/**
	 * A user as the app's User(JSONObject) and parserUserInfo read it. Private fields (mobile, e-mail, real
	 * name) only when priv.
	 */
	JsonObject userJ(JsonObject u, boolean priv) {
		long id = L(u, "userId");
		String name = displayName(u);
		JsonObject o = obj("userId", String.valueOf(id), "userName", name, "nickName", name, "name", name,
				"sex", I(u, "sex"), "signature", S(u, "signature"), "image", S(u, "image"),
				"background", S(u, "background"), "fishingAge", I(u, "fishingAge"), "age", I(u, "age"),
				"hobby", S(u, "hobby"), "score", L(u, "score"), "isApprove", I(u, "isApprove"),
				"address", S(u, "address"), "province", S(u, "province"), "city", S(u, "city"),
				"commentTimes", comments.count(c -> L(c, "userId") == id),
				"checkTimes", signIns.count(c -> L(c, "userId") == id),
				"collectionTimes", favs.count(c -> L(c, "userId") == id),
				"attentionTimes", follows.count(c -> L(c, "userId") == id),
				"fans", follows.count(c -> L(c, "friendId") == id));
		if (where(u) != null) {
			o.addProperty("latitude", S(u, "latitude"));
			o.addProperty("longtitude", S(u, "longitude"));
		}
		JsonObject reg = raceRegs.newest(g -> L(g, "userId") == id).stream().findFirst().orElse(null);
		if (reg != null) {
			o.addProperty("stationName", S(reg, "stationName"));
			o.addProperty("vipNo", S(reg, "vipNo"));
		}
		if (priv) {
			put(o, "mobile", S(u, "mobile"));
			put(o, "email", S(u, "email"));
			put(o, "realName", S(u, "realName"));
		}
		return o;
	}

	/** A comment as the Comment list and the mood "Evaluation" entries read it. */
	JsonObject commentJ(JsonObject c) {
		JsonObject u = users.get(L(c, "userId"));
		String name = u == null ? "" : displayName(u);
		return obj("commentId", S(c, "commentId"), "commentObjectId", S(c, "commentObjectId"),
				"commentObjectType", I(c, "commentObjectType"), "content", S(c, "content"), "time", S(c, "time"),
				"evalLevel", D(c, "level"), "alias", name, "userId", L(c, "userId"),
				"isApprove", u == null ? -1 : I(u, "isApprove"), "head", u == null ? "" : S(u, "image"),
				"evalId", L(c, "commentId"), "evalUserId", L(c, "userId"), "evalUser", name);
	}

	/** Comments on one object (type = AppConfig.ObjectType ordinal). */
	List<JsonObject> commentsOn(int type, long objId) {
		return comments.newest(c -> I(c, "commentObjectType") == type && L(c, "commentObjectId") == objId);
	}

	/** Favourite object types (AppConfig.Collect_*): 2 activity, 3 point, 4 shop, 5 group-buy, 6 news. */
	JsonObject favObject(int type, long id) {
		switch (type) {
		case 2: return acts.get(id);
		case 3: return points.get(id);
		case 4: return shops.get(id);
		case 5: return tuans.get(id);
		case 6: return news.get(id);
		default: return null;
		}
	}

	static String favName(int type, JsonObject o) {
		return S(o, type == 2 ? "actTitle" : type == 3 ? "pointName" : type == 4 ? "shopName" : type == 5 ? "tuanTitle" : "title");
	}

	boolean isFav(long userId, int type, long objId) {
		return userId > 0 && favs.first(f -> L(f, "userId") == userId && I(f, "favObjType") == type
				&& L(f, "favObjId") == objId) != null;
	}

	int favCount(int type, long objId) {
		return favs.count(f -> I(f, "favObjType") == type && L(f, "favObjId") == objId);
	}
}
