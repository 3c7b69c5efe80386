// A stand-in replacement of the app's backend, for runs and tests: one request's fields, read leniently.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The app sends almost every value as a string; String.valueOf(null) arrives as "null" and some values
 * as JSON null. All of "", "null" and null read as absent here.
 */
final class Req {
	final JsonObject body;
	final Store.Session session;

	Req(JsonObject body, Store.Session session) {
		this.body = body;
		this.session = session;
	}

	String s(String key) {
		JsonElement e = body.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		v = v.trim();
		return "null".equalsIgnoreCase(v) ? "" : v;
	}

	/** The first present value among several keys. */
	String any(String... keys) {
		for (String k : keys) {
			if (has(k)) {
				return s(k);
			}
		}
		return "";
	}

	boolean has(String key) {
		return !s(key).isEmpty();
	}

	long l(String key, long def) {
		return Store.toLong(s(key), def);
	}

	int i(String key, int def) {
		return (int) Store.toLong(s(key), def);
	}

	double d(String key, double def) {
		try {
			return Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The id of the user bound to this session by login, or 0. */
	long viewer() {
		return session == null ? 0 : session.userId;
	}
}
