// A stand-in replacement of the app's backend, for runs and tests: accounts, friends, moods, scores and messages.
package backend;

import static backend.Store.I;
import static backend.Store.L;
import static backend.Store.S;
import static backend.Store.array;
import static backend.Store.code;
import static backend.Store.obj;
import static backend.Store.ok;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Passwords are kept as the app sends them (base64 of the plain text) and compared as strings. Mood
 * visibility ({@code status}, the index of the app's visibility spinner): 0 everyone, 1 the author's
 * friends (users the author follows), 2 and up the author alone.
 */
final class UserOps {
	private final Store db;

	UserOps(Store db) {
		this.db = db;
	}

	void register(Map<String, Function<Req, JsonObject>> ops) {
		ops.put("valid", this::valid);
		ops.put("register", this::register);
		ops.put("login", this::login);
		ops.put("snsLogin", this::snsLogin);
		ops.put("forgetPassword", this::forgetPassword);
		ops.put("changePassword", this::changePassword);
		ops.put("getUserInfo", this::getUserInfo);
		ops.put("getUserInfo2", this::getUserInfo2);
		ops.put("changeUserInfo", this::changeUserInfo);
		ops.put("changeUserImage", this::changeUserImage);
		ops.put("approveUser", this::approveUser);
		ops.put("getAuthInfo", this::getAuthInfo);
		ops.put("queryUser", this::queryUser);
		ops.put("updateJWDu", this::updateJWDu);
		ops.put("doSignIn", this::doSignIn);
		ops.put("doRecovery", this::doRecovery);
		ops.put("updateScore", this::updateScore);
		ops.put("getTopScoreList", this::getTopScoreList);
		ops.put("addFriend", this::addFriend);
		ops.put("getMyFriendsList", this::getMyFriendsList);
		ops.put("getMyFansList", this::getMyFansList);
		ops.put("releaseMood", this::releaseMood);
		ops.put("delMood", this::delMood);
		ops.put("getFriendsMood", this::getFriendsMood);
		ops.put("getMyMoods", this::getMyMoods);
		ops.put("getDynaNewestNum", this::getDynaNewestNum);
		ops.put("getRecvMsgList", this::getRecvMsgList);
	}

	// ------------------------------------------------------------------ helpers

	private JsonObject byMobile(String mobile) {
		return mobile.isEmpty() ? null : db.users.first(u -> S(u, "mobile").equals(mobile));
	}

	private JsonObject byEmail(String email) {
		return email.isEmpty() ? null : db.users.first(u -> S(u, "email").equalsIgnoreCase(email));
	}

	/** An op that sends the stored password: a wrong one is refused; an empty one is let through. */
	private static boolean passwordOk(JsonObject u, Req r) {
		return !r.has("password") || samePassword(S(u, "passwd"), r.s("password"));
	}

	/** Passwords arrive base64-encoded by the app; compare what they encode, whatever the base64 flavour. */
	static boolean samePassword(String stored, String sent) {
		if (stored.isEmpty() || sent.isEmpty()) {
			return false;
		}
		String a = Store.decodeBase64(stored), b = Store.decodeBase64(sent);
		return a != null && b != null ? a.equals(b) : stored.replaceAll("\\s", "").equals(sent.replaceAll("\\s", ""));
	}

	private static String newCode() {
		return String.valueOf(100000 + Store.RANDOM.nextInt(900000));
	}

	private JsonObject loggedIn(JsonObject u, Req r) {
		double[] here = Store.lonLat(r.s("location"));
		if (here != null) {
			setPlace(u, here);
		}
		u.addProperty("loginAddress", r.s("loginAddress"));
		u.addProperty("lastLogin", Store.now());
		if (r.session != null) {
			r.session.userId = L(u, "userId");
		}
		return ok("userId", S(u, "userId"), "userName", Store.displayName(u), "image", S(u, "image"));
	}

	private static void setPlace(JsonObject u, double[] latLng) {
		u.addProperty("latitude", String.valueOf(latLng[0]));
		u.addProperty("longitude", String.valueOf(latLng[1]));
	}

	private JsonObject newUser(String userName) {
		JsonObject u = obj("userName", userName, "alias", userName, "nickName", "", "sex", 1, "fishingAge", 0, "age", 0,
				"hobby", "", "signature", "", "image", "", "background", "", "isApprove", -1, "score", 0,
				"created", Store.now());
		return db.users.add(u);
	}

	/** Moods the viewer may see: their own, public ones, and friends-only ones from authors following the viewer. */
	private boolean visible(JsonObject mood, long viewer) {
		long author = L(mood, "userId");
		int status = I(mood, "status");
		return author == viewer || status <= 0 || status == 1 && viewer > 0 && db.follows(author, viewer);
	}

	private JsonObject moodJ(JsonObject m) {
		JsonObject u = db.users.get(L(m, "userId"));
		List<JsonObject> evals = db.commentsOn(5, L(m, "moodId"));
		evals.sort(Comparator.comparingLong(c -> L(c, "commentId")));
		return obj("moodId", L(m, "moodId"), "friendUserId", L(m, "userId"), "friendUserName", Store.displayName(u),
				"friendImage", S(u, "image"), "content", S(m, "content"), "isApprove", I(u, "isApprove"),
				"moodDate", S(m, "moodDate"), "images", S(m, "images"), "status", I(m, "status"),
				"Evaluation", array(evals, db::commentJ));
	}

	/** The users behind the follow rows, in the rows' order, each with its id also under extraIdKey. */
	private JsonObject usersOf(List<JsonObject> follows, String userKey, String extraIdKey, Req r) {
		List<JsonObject> people = new ArrayList<>();
		for (JsonObject f : follows) {
			JsonObject u = db.users.get(L(f, userKey));
			if (u != null) {
				people.add(u);
			}
		}
		return ok("Friend", array(Store.page(people, "userId", r, false), u -> {
			JsonObject o = db.userJ(u, false);
			o.addProperty(extraIdKey, S(u, "userId"));
			return o;
		}));
	}

	// ------------------------------------------------------------------ account

	/** A code for a new mobile/e-mail; the app compares it itself. 1001 mobile taken, 1002 e-mail taken. */
	JsonObject valid(Req r) {
		String mobile = r.s("mobile"), email = r.s("email");
		if (mobile.isEmpty() && email.isEmpty()) {
			return code(0);
		}
		if (byMobile(mobile) != null) {
			return code(1001);
		}
		if (byEmail(email) != null) {
			return code(1002);
		}
		String c = newCode();
		db.codes.add(obj("target", mobile.isEmpty() ? email : mobile, "code", c, "purpose", "valid", "created", Store.now()));
		return ok("validCode", c);
	}

	/** 1001 mobile taken, 1002 e-mail taken, 1003 no password. */
	JsonObject register(Req r) {
		String name = r.any("userName", "alias"), mobile = r.s("mobile"), email = r.s("email"), pw = r.s("passwd");
		if (name.isEmpty() || mobile.isEmpty() && email.isEmpty()) {
			return code(0);
		}
		if (byMobile(mobile) != null) {
			return code(1001);
		}
		if (byEmail(email) != null) {
			return code(1002);
		}
		if (pw.isEmpty()) {
			return code(1003);
		}
		JsonObject u = newUser(name);
		u.addProperty("alias", r.any("alias", "userName"));
		u.addProperty("mobile", mobile);
		u.addProperty("email", email);
		u.addProperty("passwd", pw);
		u.addProperty("sex", r.i("sex", 1));
		u.addProperty("fishingAge", r.i("fishingAge", 0));
		u.addProperty("hobby", r.s("fav"));
		u.addProperty("signature", r.s("signature"));
		u.addProperty("image", r.s("image"));
		u.addProperty("address", r.s("address"));
		u.addProperty("city", r.s("address"));
		double[] here = Store.latLon(r.s("location"));
		if (here != null) {
			setPlace(u, here);
		}
		return ok("userId", S(u, "userId"));
	}

	/** By e-mail or mobile: 1001 no such account, 1002 wrong password. */
	JsonObject login(Req r) {
		String email = r.s("email"), mobile = r.s("mobile");
		JsonObject u = !email.isEmpty() ? byEmail(email) : byMobile(mobile);
		if (u == null) {
			return code(1001);
		}
		if (!samePassword(S(u, "passwd"), r.s("passwd"))) {
			return code(1002);
		}
		return loggedIn(u, r);
	}

	/**
	 * Sign-in through a social platform: {@code uid} (the platform's user id, required), optional
	 * {@code platform}, {@code userName}, {@code address}, {@code description}, {@code sex}, {@code location}
	 * ("lon#lat"). The first use creates the account. Answers like login.
	 */
	JsonObject snsLogin(Req r) {
		String uid = r.any("uid", "snsUid", "openId", "openid", "snsUserId");
		if (uid.isEmpty()) {
			return code(0);
		}
		String key = r.any("platform", "snsType", "snsPlatform") + ":" + uid;
		JsonObject u = db.users.first(x -> S(x, "snsKey").equals(key));
		if (u == null) {
			String name = r.any("userName", "nickName", "username");
			u = newUser(name.isEmpty() ? "钓友" + db.users.next : name);
			u.addProperty("snsKey", key);
			u.addProperty("passwd", "");
			u.addProperty("address", r.s("address"));
			u.addProperty("signature", r.any("description", "signature"));
			u.addProperty("sex", r.i("sex", 1));
		}
		return loggedIn(u, r);
	}

	/** Sends (answers) a code and makes base64(code) the password. 1001 mobile unknown, 1002 e-mail unknown. */
	JsonObject forgetPassword(Req r) {
		String mobile = r.s("mobile"), email = r.s("email");
		JsonObject u;
		if (!mobile.isEmpty()) {
			u = byMobile(mobile);
			if (u == null) {
				return code(1001);
			}
		} else if (!email.isEmpty()) {
			u = byEmail(email);
			if (u == null) {
				return code(1002);
			}
		} else {
			return code(0);
		}
		String c = newCode();
		u.addProperty("passwd", Store.encodeBase64(c));
		db.codes.add(obj("target", mobile.isEmpty() ? email : mobile, "code", c, "purpose", "forget", "created", Store.now()));
		return ok("validCode", c);
	}

	JsonObject changePassword(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !samePassword(S(u, "passwd"), r.s("oldPsw")) || !r.has("newPsw")) {
			return code(0);
		}
		u.addProperty("passwd", r.s("newPsw"));
		return ok();
	}

	JsonObject getUserInfo(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null) {
			return code(0);
		}
		JsonObject o = db.userJ(u, true);
		o.addProperty("resultCode", 1);
		return o;
	}

	/** Another user's profile as seen by myUserId, with isFriend (myUserId follows userId). */
	JsonObject getUserInfo2(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null) {
			return code(0);
		}
		long me = r.l("myUserId", 0);
		JsonObject o = db.userJ(u, me == L(u, "userId"));
		o.addProperty("isFriend", db.follows(me, L(u, "userId")) ? 1 : 0);
		o.addProperty("resultCode", 1);
		return o;
	}

	JsonObject changeUserInfo(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !passwordOk(u, r)) {
			return code(0);
		}
		for (String k : new String[] { "nickName", "signature", "address", "province", "city" }) {
			if (r.body.has(k)) {
				u.addProperty(k, r.s(k));
			}
		}
		if (r.body.has("fav")) {
			u.addProperty("hobby", r.s("fav"));
		}
		for (String k : new String[] { "sex", "age", "fishingAge" }) {
			if (r.has(k)) {
				u.addProperty(k, r.i(k, 0));
			}
		}
		for (String k : new String[] { "image", "background" }) {
			if (r.has(k)) {
				u.addProperty(k, r.s(k));
			}
		}
		return ok();
	}

	/** Sets the head ({@code image}) or cover ({@code background}) to an uploaded path. */
	JsonObject changeUserImage(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !passwordOk(u, r) || !r.has("image") && !r.has("background")) {
			return code(0);
		}
		for (String k : new String[] { "image", "background" }) {
			if (r.has(k)) {
				u.addProperty(k, r.s(k));
			}
		}
		return ok();
	}

	/**
	 * Real-name request: stored and marked pending (isApprove 0; -1 none, 1 approved). A mobile without a name
	 * and ID card (a number bound before ordering) is kept alone.
	 */
	JsonObject approveUser(Req r) {
		JsonObject u = db.user(r.s("userId"));
		boolean apply = r.has("realName") && r.has("idCard");
		if (u == null || !passwordOk(u, r) || !apply && !r.has("mobile")) {
			return code(0);
		}
		u.addProperty("authMobile", r.s("mobile"));
		if (apply) {
			u.addProperty("realName", r.s("realName"));
			u.addProperty("idCard", r.s("idCard"));
			u.addProperty("officialInfo", r.s("officialInfo"));
			u.addProperty("isApprove", 0);
		}
		return ok();
	}

	/** What the user submitted with approveUser: empty fields before any application. */
	JsonObject getAuthInfo(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null) {
			return code(0);
		}
		return ok("userId", S(u, "userId"), "userName", Store.displayName(u), "realName", S(u, "realName"),
				"idCard", S(u, "idCard"), "mobile", S(u, "authMobile"), "officialInfo", S(u, "officialInfo"),
				"isApprove", I(u, "isApprove"));
	}

	/** Users by nickname/name (contains) or exact mobile/e-mail, and/or inside locationArea; newest first. */
	JsonObject queryUser(Req r) {
		String kw = r.s("keywords");
		Predicate<double[]> area = Store.area(r.s("locationArea"));
		List<JsonObject> found = db.users.newest(u -> (kw.isEmpty() || Store.contains(Store.displayName(u), kw)
				|| Store.contains(S(u, "userName"), kw) || S(u, "mobile").equals(kw) || S(u, "email").equalsIgnoreCase(kw))
				&& (area == null || area.test(Store.where(u))));
		return ok("User", array(Store.page(found, "userId", r, true), u -> db.userJ(u, false)));
	}

	JsonObject updateJWDu(Req r) {
		JsonObject u = db.user(r.s("userId"));
		double lat = r.d("latitude", Double.NaN), lng = r.d("longitude", Double.NaN);
		if (u == null || !passwordOk(u, r) || Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90
				|| Math.abs(lng) > 180) {
			return code(0);
		}
		setPlace(u, new double[] { lat, lng });
		return ok();
	}

	/** A check-in at a point or shop; one a day per object counts. */
	JsonObject doSignIn(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !r.has("signObjId")) {
			return code(0);
		}
		String today = Store.now().substring(0, 10);
		long uid = L(u, "userId");
		if (db.signIns.first(s -> L(s, "userId") == uid && S(s, "objId").equals(r.s("signObjId"))
				&& S(s, "objType").equals(r.s("signObjType")) && S(s, "created").startsWith(today)) == null) {
			db.signIns.add(obj("userId", uid, "objId", r.s("signObjId"), "objType", r.s("signObjType"),
					"objName", r.s("signObjName"), "created", Store.now()));
		}
		return ok();
	}

	/** An error report about a point/shop (FinshPointErrorCorrectionActivity). */
	JsonObject doRecovery(Req r) {
		if (!r.has("content")) {
			return code(0);
		}
		JsonObject row = obj("userId", r.l("userId", 0), "created", Store.now());
		Store.copy(row, r, "content", "recObjId", "recObjType", "recObjName");
		db.recoveries.add(row);
		return ok();
	}

	/** Adds {@code score} (an increment, 1..100) to the user's total. */
	JsonObject updateScore(Req r) {
		JsonObject u = db.user(r.s("userId"));
		long add = r.l("score", 0);
		if (u == null || add < 1 || add > 100) {
			return code(0);
		}
		u.addProperty("score", L(u, "score") + add);
		return ok();
	}

	/** Users by score, highest first (ties: older account first); the cursor is a user id. */
	JsonObject getTopScoreList(Req r) {
		List<JsonObject> all = db.users.newest(u -> true);
		all.sort(Comparator.comparingLong((JsonObject u) -> -L(u, "score")).thenComparingLong(u -> L(u, "userId")));
		return ok("User", array(Store.page(all, "userId", r, false), u -> db.userJ(u, false)));
	}

	// ------------------------------------------------------------------ friends

	/** userId starts following friendId (the app's "add friend"); adding twice is fine. */
	JsonObject addFriend(Req r) {
		JsonObject me = db.user(r.s("userId")), friend = db.user(r.s("friendId"));
		if (me == null || friend == null || me == friend) {
			return code(0);
		}
		if (!db.follows(L(me, "userId"), L(friend, "userId"))) {
			db.follows.add(obj("userId", L(me, "userId"), "friendId", L(friend, "userId"), "created", Store.now()));
		}
		return ok();
	}

	/** The users userId follows, latest first; cursor = a user id. */
	JsonObject getMyFriendsList(Req r) {
		long me = r.l("userId", 0);
		return usersOf(db.follows.newest(f -> L(f, "userId") == me), "friendId", "friendUserId", r);
	}

	/** The users following userId, latest first; reading it clears the new-fans count. */
	JsonObject getMyFansList(Req r) {
		long me = r.l("userId", 0);
		List<JsonObject> rows = db.follows.newest(f -> L(f, "friendId") == me);
		JsonObject u = db.users.get(me);
		if (u != null && !rows.isEmpty()) {
			u.addProperty("fansSeen", Math.max(L(u, "fansSeen"), L(rows.get(0), "followId")));
		}
		return usersOf(rows, "userId", "fansUserId", r);
	}

	// ------------------------------------------------------------------ moods

	JsonObject releaseMood(Req r) {
		JsonObject u = db.user(r.s("userId"));
		String images = Store.cleanImages(r.s("images"));
		if (u == null || !r.has("content") && images.isEmpty()) {
			return code(0);
		}
		JsonObject m = db.moods.add(obj("userId", L(u, "userId"), "content", r.s("content"), "status",
				Math.max(0, r.i("status", 0)), "images", images, "moodDate", Store.now()));
		return ok("moodId", L(m, "moodId"));
	}

	/** The author deletes a mood and its comments. */
	JsonObject delMood(Req r) {
		JsonObject m = db.moods.get(r.s("moodId"));
		if (m == null || L(m, "userId") != r.l("userId", -1)) {
			return code(0);
		}
		db.moods.rows.remove(L(m, "moodId"));
		for (JsonObject c : db.commentsOn(5, L(m, "moodId"))) {
			db.comments.rows.remove(L(c, "commentId"));
		}
		return ok();
	}

	/** The viewer's own moods and those of the users they follow, newest first; clears the new-moods count. */
	JsonObject getFriendsMood(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null) {
			return code(0);
		}
		long me = L(u, "userId");
		Set<Long> authors = new HashSet<>();
		authors.add(me);
		for (JsonObject f : db.follows.newest(f -> L(f, "userId") == me)) {
			authors.add(L(f, "friendId"));
		}
		List<JsonObject> feed = db.moods.newest(m -> authors.contains(L(m, "userId")) && visible(m, me));
		if (!feed.isEmpty()) {
			u.addProperty("feedSeen", Math.max(L(u, "feedSeen"), L(feed.get(0), "moodId")));
		}
		return ok("Mood", array(Store.page(feed, "moodId", r, true), this::moodJ));
	}

	/** One author's moods (as the logged-in viewer of this token may see them) and the author's cover. */
	JsonObject getMyMoods(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null) {
			return code(0);
		}
		long author = L(u, "userId"), viewer = r.viewer();
		List<JsonObject> list = db.moods.newest(m -> L(m, "userId") == author && visible(m, viewer));
		return ok("background", S(u, "background"), "Mood", array(Store.page(list, "moodId", r, true), this::moodJ));
	}

	/** friendDyns: moods by followed users since the feed was last read; attenDyns: new followers since the fans list. */
	JsonObject getDynaNewestNum(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null) {
			return code(0);
		}
		long me = L(u, "userId"), feedSeen = L(u, "feedSeen"), fansSeen = L(u, "fansSeen");
		int moods = db.moods.count(m -> L(m, "moodId") > feedSeen && L(m, "userId") != me
				&& db.follows(me, L(m, "userId")) && visible(m, me));
		int fans = db.follows.count(f -> L(f, "friendId") == me && L(f, "followId") > fansSeen);
		return ok("friendDyns", moods, "attenDyns", fans);
	}

	/** Messages to this user or to everyone (toUserId 0), newest first, as "Message": [{msgId, title, content, addTime}]. */
	JsonObject getRecvMsgList(Req r) {
		long me = r.l("userId", 0);
		List<JsonObject> list = db.messages.newest(m -> L(m, "toUserId") == 0 || me > 0 && L(m, "toUserId") == me);
		return ok("Message", array(Store.page(list, "msgId", r, true), m -> m.deepCopy()));
	}
}
