// A stand-in replacement of the app's backend, for runs and tests: news, activities, races, points, shops, favourites, comments, group-buys, stations.
package backend;

import static backend.Store.D;
import static backend.Store.I;
import static backend.Store.L;
import static backend.Store.S;
import static backend.Store.array;
import static backend.Store.code;
import static backend.Store.obj;
import static backend.Store.ok;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Comment object types are AppConfig.ObjectType ordinals (0 news, 1 race, 2 shop, 3 point, 4 group-buy,
 * 5 mood, 6 news-detail dialog); favourite types are AppConfig.Collect_* (2 activity, 3 point, 4 shop,
 * 5 group-buy, 6 news).
 */
final class ContentOps {
	private final Store db;

	ContentOps(Store db) {
		this.db = db;
	}

	void register(Map<String, Function<Req, JsonObject>> ops) {
		ops.put("getNewsList", this::getNewsList);
		ops.put("getNewsInfo", this::getNewsInfo);
		ops.put("getLoreList", r -> articles(r, db.lore, "Lore"));
		ops.put("getDgInfoList", r -> articles(r, db.dgInfo, "DgInfo"));
		ops.put("doFeedback", this::doFeedback);
		ops.put("getActList", this::getActList);
		ops.put("addAct", this::addAct);
		ops.put("joinAct", this::joinAct);
		ops.put("getJoinedActList", this::getJoinedActList);
		ops.put("getMyActList", this::getMyActList);
		ops.put("getActUserList", this::getActUserList);
		ops.put("getActInfo", this::getActInfo);
		ops.put("getRecommendActList", this::getRecommendActList);
		ops.put("getRaceList", r -> raceList(r, false));
		ops.put("getRecommendRaceList", r -> raceList(r, true));
		ops.put("getJoinedRaceList", this::getJoinedRaceList);
		ops.put("getRaceInfo", this::getRaceInfo);
		ops.put("getRaceInfoList", this::getRaceInfoList);
		ops.put("racRegisterFTT", this::racRegisterFTT);
		ops.put("addFishingPoint", r -> addPlace(r, POINT));
		ops.put("getPointList", r -> placeList(r, POINT));
		ops.put("getMyPointList", r -> myPlaces(r, POINT));
		ops.put("getPointInfo", r -> placeInfo(r, POINT));
		ops.put("addTackleShop", r -> addPlace(r, SHOP));
		ops.put("getShopList", r -> placeList(r, SHOP));
		ops.put("getMyShopList", r -> myPlaces(r, SHOP));
		ops.put("getShopInfo", r -> placeInfo(r, SHOP));
		ops.put("addFavroite", this::addFavroite);
		ops.put("delFavroite", this::delFavroite);
		ops.put("getMyFavList", this::getMyFavList);
		ops.put("addComment", this::addComment);
		ops.put("getCommentList", this::getCommentList);
		ops.put("addTuan", this::addTuan);
		ops.put("getTuanList", this::getTuanList);
		ops.put("getMyTuanList", this::getMyTuanList);
		ops.put("getTuanInfo", this::getTuanInfo);
		ops.put("buyTuan", this::buyTuan);
		ops.put("changeOrderStatus", this::changeOrderStatus);
		ops.put("getMyOrderList", this::getMyOrderList);
		ops.put("addRecvAddress", this::addRecvAddress);
		ops.put("getRecvAddressList", this::getRecvAddressList);
		ops.put("editRecvAddress", this::editRecvAddress);
		ops.put("getTopRecommend", this::getTopRecommend);
		ops.put("getStationList", this::getStationList);
		ops.put("getStationInfo", this::getStationInfo);
	}

	/** A detail answer: the object's fields at top level. */
	private static JsonObject top(JsonObject o) {
		o.addProperty("resultCode", 1);
		return o;
	}

	private static double round1(double d) {
		return Math.round(d * 10) / 10.0;
	}

	// ------------------------------------------------------------------ news, knowledge, feedback

	private JsonObject newsJ(JsonObject n, long viewer) {
		long id = L(n, "newsId");
		JsonObject o = n.deepCopy();
		o.addProperty("isFav", db.isFav(viewer, 6, id) ? 1 : 0);
		o.addProperty("favTimes", db.favCount(6, id));
		o.addProperty("commentTimes", db.commentsOn(0, id).size() + db.commentsOn(6, id).size());
		return o;
	}

	JsonObject getNewsList(Req r) {
		String title = r.s("title");
		List<JsonObject> list = db.news.newest(n -> Store.contains(S(n, "title"), title) && Store.matches(n, "newsType", r, "newsType"));
		long viewer = r.l("userId", 0);
		return ok("News", array(Store.page(list, "newsId", r, true), n -> newsJ(n, viewer)));
	}

	JsonObject getNewsInfo(Req r) {
		JsonObject n = db.news.get(r.s("newsId"));
		return n == null ? code(0) : top(newsJ(n, r.l("userId", 0)));
	}

	/** Knowledge ("Lore") and order ("DgInfo") articles: keyword in title, loreType ("-1" any). */
	JsonObject articles(Req r, Store.Table table, String key) {
		String title = r.s("title");
		List<JsonObject> list = table.newest(a -> Store.contains(S(a, "title"), title) && Store.matches(a, "loreType", r, "loreType"));
		return ok(key, array(Store.page(list, table.idKey, r, true), JsonObject::deepCopy));
	}

	JsonObject doFeedback(Req r) {
		if (!r.has("content")) {
			return code(0);
		}
		JsonObject row = obj("userId", r.l("userId", 0), "created", Store.now());
		Store.copy(row, r, "content", "mobile", "email", "qqNo");
		db.feedback.add(row);
		return ok();
	}

	// ------------------------------------------------------------------ activities

	private int joined(long actId) {
		return db.joins.count(j -> L(j, "actId") == actId);
	}

	private JsonObject actJ(JsonObject a, long viewer, double[] here) {
		long id = L(a, "actId");
		return obj("actId", String.valueOf(id), "actTitle", S(a, "actTitle"), "actContent", S(a, "actContent"),
				"isRecv", I(a, "isRecv"), "addTime", S(a, "addTime"), "beginTime", S(a, "beginTime"),
				"endTime", S(a, "endTime"), "image", S(a, "image"), "limitNum", I(a, "limitNum"),
				"joinedNum", joined(id), "isJoined", viewer > 0 && db.joins.first(j -> L(j, "actId") == id
						&& L(j, "userId") == viewer) != null ? 1 : 0,
				"address", S(a, "address"), "city", S(a, "city"), "province", S(a, "province"),
				"latitude", D(a, "latitude"), "longitude", D(a, "longitude"), "contact", S(a, "contact"),
				"phone", S(a, "phone"), "actMsg", S(a, "actMsg"), "displayStatus", I(a, "displayStatus"),
				"ownerId", L(a, "userId"), "isFav", db.isFav(viewer, 2, id) ? 1 : 0, "favTimes", db.favCount(2, id),
				"distance", Store.distanceTo(a, here));
	}

	/** Newest first by keyset; with myLocation ("lon#lat") nearest first, paged by offset. */
	JsonObject getActList(Req r) {
		String name = r.s("actName"), city = r.s("city");
		List<JsonObject> list = db.acts.newest(a -> Store.contains(S(a, "actTitle"), name) && Store.sameCity(S(a, "city"), city));
		double[] here = Store.lonLat(r.s("myLocation"));
		List<JsonObject> page = !r.has("myLocation") ? Store.page(list, "actId", r, true)
				: Store.offset(here == null ? list : Store.byDistance(list, here), r);
		long viewer = r.l("userId", 0);
		return ok("Act", array(page, a -> actJ(a, viewer, here)));
	}

	JsonObject addAct(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !r.has("actTitle")) {
			return code(0);
		}
		JsonObject a = obj("userId", L(u, "userId"), "isRecv", r.i("isRecvReport", 0), "limitNum", Math.max(0, r.i("limitNum", 0)),
				"displayStatus", r.i("displayStatus", 0), "latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0),
				"image", Store.cleanImages(r.s("image")), "addTime", Store.now());
		Store.copy(a, r, "userType", "actTitle", "actContent", "contact", "phone", "address", "city", "province",
				"actMsg");
		Store.copyTimes(a, r, "beginTime", "endTime");
		return ok("actId", S(db.acts.add(a), "actId"));
	}

	/** Refused (0) for an unknown activity or user, a second join, a full or an ended activity. */
	JsonObject joinAct(Req r) {
		JsonObject a = db.acts.get(r.s("actId")), u = db.user(r.s("userId"));
		if (a == null || u == null) {
			return code(0);
		}
		long aid = L(a, "actId"), uid = L(u, "userId");
		int limit = I(a, "limitNum");
		if (db.joins.first(j -> L(j, "actId") == aid && L(j, "userId") == uid) != null
				|| limit > 0 && joined(aid) >= limit || Store.ended(a, "endTime")) {
			return code(0);
		}
		db.joins.add(obj("actId", aid, "userId", uid, "userName", r.has("userName") ? r.s("userName") : Store.displayName(u),
				"contact", r.s("contact"), "created", Store.now()));
		return ok();
	}

	/** The activities userId joined, latest join first; cursor = an activity id. */
	JsonObject getJoinedActList(Req r) {
		long uid = r.l("userId", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject j : db.joins.newest(j -> L(j, "userId") == uid)) {
			JsonObject a = db.acts.get(L(j, "actId"));
			if (a != null) {
				list.add(a);
			}
		}
		return ok("Act", array(Store.page(list, "actId", r, false), a -> actJ(a, uid, null)));
	}

	JsonObject getMyActList(Req r) {
		long uid = r.l("userId", 0);
		List<JsonObject> list = db.acts.newest(a -> L(a, "userId") == uid);
		return ok("Act", array(Store.page(list, "actId", r, true), a -> actJ(a, uid, null)));
	}

	/** Who joined, latest first, with the name and phone they gave when joining; cursor = a user id. */
	JsonObject getActUserList(Req r) {
		long aid = r.l("actId", 0);
		List<JsonObject> people = new ArrayList<>();
		for (JsonObject j : db.joins.newest(j -> L(j, "actId") == aid)) {
			JsonObject u = db.users.get(L(j, "userId"));
			if (u != null) {
				JsonObject o = db.userJ(u, false);
				String name = S(j, "userName").isEmpty() ? S(o, "userName") : S(j, "userName");
				o.addProperty("userName", name);
				o.addProperty("nickName", name);
				o.addProperty("name", name);
				o.addProperty("mobile", S(j, "contact"));
				people.add(o);
			}
		}
		return ok("ActUser", array(Store.page(people, "userId", r, false), o -> o));
	}

	JsonObject getActInfo(Req r) {
		JsonObject a = db.acts.get(r.s("actId"));
		return a == null ? code(0) : top(actJ(a, r.l("userId", 0), null));
	}

	/** Activities still running, most joined first (then newest); cursor = an activity id. */
	JsonObject getRecommendActList(Req r) {
		String name = r.s("actName"), city = r.s("city");
		List<JsonObject> list = db.acts.newest(a -> !Store.ended(a, "endTime") && Store.contains(S(a, "actTitle"), name)
				&& Store.sameCity(S(a, "city"), city));
		list.sort(Comparator.comparingInt((JsonObject a) -> -joined(L(a, "actId"))).thenComparingLong(a -> -L(a, "actId")));
		long viewer = r.l("userId", 0);
		return ok("Act", array(Store.page(list, "actId", r, false), a -> actJ(a, viewer, null)));
	}

	// ------------------------------------------------------------------ races

	private JsonObject raceJ(JsonObject race, long viewer) {
		long id = L(race, "raceId");
		JsonObject o = race.deepCopy();
		o.addProperty("raceId", String.valueOf(id));
		o.addProperty("joinedNum", db.raceRegs.count(g -> L(g, "raceId") == id));
		o.addProperty("isJoined", viewer > 0 && db.raceRegs.first(g -> L(g, "raceId") == id && L(g, "userId") == viewer) != null ? 1 : 0);
		return o;
	}

	JsonObject raceList(Req r, boolean recommended) {
		String name = r.s("raceName"), city = r.s("city");
		List<JsonObject> list = db.races.newest(g -> Store.contains(S(g, "raceName"), name) && Store.sameCity(S(g, "city"), city)
				&& (!recommended || "true".equals(S(g, "recommend"))));
		long viewer = r.l("userId", 0);
		return ok("Race", array(Store.page(list, "raceId", r, true), g -> raceJ(g, viewer)));
	}

	/** The races userId registered for, latest registration first; cursor = a race id. */
	JsonObject getJoinedRaceList(Req r) {
		long uid = r.l("userId", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject g : db.raceRegs.newest(g -> L(g, "userId") == uid)) {
			JsonObject race = db.races.get(L(g, "raceId"));
			if (race != null) {
				list.add(race);
			}
		}
		return ok("Race", array(Store.page(list, "raceId", r, false), g -> raceJ(g, uid)));
	}

	JsonObject getRaceInfo(Req r) {
		JsonObject race = db.races.get(r.s("raceId"));
		return race == null ? code(0) : top(raceJ(race, r.l("userId", 0)));
	}

	/** Live reports of one race, newest first. */
	JsonObject getRaceInfoList(Req r) {
		List<JsonObject> list = db.liveInfo.newest(l -> Store.matches(l, "raceId", r, "raceId"));
		return ok("LiveInfo", array(Store.page(list, "liveId", r, true), l -> {
			JsonObject o = l.deepCopy();
			o.addProperty("id", S(l, "liveId"));
			return o;
		}));
	}

	/**
	 * Registration (both raceRegister and raceRegisterFTT send this): 1001 quota full, 1002 outside the
	 * registration time (regBeginTime..regEndTime of the seed race); registering again updates the details.
	 */
	JsonObject racRegisterFTT(Req r) {
		JsonObject race = db.races.get(r.s("raceId")), u = db.user(r.s("userId"));
		if (race == null || u == null || !r.has("realName")) {
			return code(0);
		}
		LocalDateTime now = LocalDateTime.now(), begin = Store.time(S(race, "regBeginTime"));
		if (begin != null && now.isBefore(begin) || Store.ended(race, "regEndTime")) {
			return code(1002);
		}
		long rid = L(race, "raceId"), uid = L(u, "userId");
		JsonObject reg = db.raceRegs.first(g -> L(g, "raceId") == rid && L(g, "userId") == uid);
		int quota = I(race, "quota");
		if (reg == null && quota > 0 && db.raceRegs.count(g -> L(g, "raceId") == rid) >= quota) {
			return code(1001);
		}
		if (reg == null) {
			reg = db.raceRegs.add(obj("raceId", rid, "userId", uid, "created", Store.now()));
		}
		Store.copy(reg, r, "realName", "idCard", "mobile", "nativePlace", "age", "occupation", "image", "fishingExp",
				"stationName", "vipNo", "sex");
		return ok();
	}

	// ------------------------------------------------------------------ fishing points and tackle shops

	/** The keys that differ between points and shops. */
	private static final class Kind {
		final String id, name, type, status, images, array;
		final int commentType, favType;
		final boolean shop;

		Kind(boolean shop) {
			this.shop = shop;
			id = shop ? "shopId" : "pointId";
			name = shop ? "shopName" : "pointName";
			type = shop ? "shopType" : "pointType";
			status = shop ? "shopStatus" : "pointStatus";
			images = shop ? "image" : "images";
			array = shop ? "Shop" : "FishingPoint";
			commentType = shop ? 2 : 3;
			favType = shop ? 4 : 3;
		}
	}

	private static final Kind POINT = new Kind(false), SHOP = new Kind(true);

	private Store.Table table(Kind k) {
		return k.shop ? db.shops : db.points;
	}

	private double rating(Kind k, long id) {
		double sum = 0;
		int n = 0;
		for (JsonObject c : db.commentsOn(k.commentType, id)) {
			if (D(c, "level") > 0) {
				sum += D(c, "level");
				n++;
			}
		}
		return n == 0 ? 0 : round1(sum / n);
	}

	private JsonObject placeJ(Kind k, JsonObject p, long viewer, double[] here) {
		long id = L(p, k.id);
		JsonObject o = obj(k.id, id, k.name, S(p, k.name), "content", S(p, "content"), "contact", S(p, "contact"),
				"phone", S(p, "phone"), "charges", S(p, "charges"), "evalTimes", db.commentsOn(k.commentType, id).size(),
				"favTimes", db.favCount(k.favType, id), "evalLevel", rating(k, id), "isFav", db.isFav(viewer, k.favType, id) ? 1 : 0,
				k.status, I(p, k.status), "province", S(p, "province"), "city", S(p, "city"), "address", S(p, "address"),
				"latitude", D(p, "latitude"), "longitude", D(p, "longitude"), k.images, S(p, k.images), k.type, I(p, k.type),
				"ownerId", S(p, "ownerId"), "ownerType", S(p, "ownerType"), "addTime", S(p, "addTime"),
				"distance", Store.distanceTo(p, here));
		if (k.shop) {
			o.addProperty("shopSize", S(p, "shopSize"));
		} else {
			o.addProperty("fishTypes", S(p, "fishTypes"));
		}
		return o;
	}

	/** A new point/shop keeps the status the app sends (2 = in review); "remark" becomes "content". */
	JsonObject addPlace(Req r, Kind k) {
		if (db.user(r.s("ownerId")) == null || !r.has(k.name)) {
			return code(0);
		}
		JsonObject p = obj(k.type, Math.max(-1, r.i(k.type, -1)), k.status, r.i(k.status, 2), "content", r.s("remark"),
				k.images, Store.cleanImages(r.s(k.images)), "latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0),
				"addTime", Store.now());
		Store.copy(p, r, "ownerId", "ownerType", k.name, "phone", "contact", "city", "province", "address",
				k.shop ? "shopSize" : "fishTypes", k.shop ? "shopSize" : "charges");
		return ok(k.id, L(table(k).add(p), k.id));
	}

	/**
	 * Open (1) and in-review (2) places, filtered by city, area ("location"), name keyword, type, owner.
	 * orderType 1: nearest to myLocation first, 2: best rated first, both paged by offset; else newest first.
	 */
	JsonObject placeList(Req r, Kind k) {
		String city = r.s("city"), kw = r.s(k.name);
		Predicate<double[]> area = Store.area(r.s("location"));
		List<JsonObject> list = table(k).newest(p -> (I(p, k.status) == 1 || I(p, k.status) == 2)
				&& Store.sameCity(S(p, "city"), city) && (area == null || area.test(Store.where(p)))
				&& Store.contains(S(p, k.name), kw) && Store.matches(p, k.type, r, k.type)
				&& Store.matches(p, "ownerId", r, "ownerId") && Store.matches(p, "ownerType", r, "ownerType"));
		int order = r.i("orderType", 0);
		double[] here = Store.lonLat(r.s("myLocation"));
		List<JsonObject> page;
		if (order == 1) {
			page = Store.offset(here == null ? list : Store.byDistance(list, here), r);
		} else if (order == 2) {
			list.sort(Comparator.comparingDouble((JsonObject p) -> -rating(k, L(p, k.id)))
					.thenComparingInt(p -> -db.commentsOn(k.commentType, L(p, k.id)).size()));
			page = Store.offset(list, r);
		} else {
			page = Store.page(list, k.id, r, true);
		}
		long viewer = r.l("userId", 0);
		return ok(k.array, array(page, p -> placeJ(k, p, viewer, here)));
	}

	/** Everything one owner published, whatever its status, newest first. */
	JsonObject myPlaces(Req r, Kind k) {
		String owner = r.s("ownerId");
		List<JsonObject> list = table(k).newest(p -> S(p, "ownerId").equals(owner) && Store.matches(p, "ownerType", r, "ownerType"));
		return ok(k.array, array(Store.page(list, k.id, r, true), p -> placeJ(k, p, Store.toLong(owner, 0), null)));
	}

	JsonObject placeInfo(Req r, Kind k) {
		JsonObject p = table(k).get(r.s(k.id));
		return p == null ? code(0) : top(placeJ(k, p, r.l("userId", 0), null));
	}

	// ------------------------------------------------------------------ favourites and comments

	/** 0 for an unknown user or object or a second favourite of the same object. */
	JsonObject addFavroite(Req r) {
		JsonObject u = db.user(r.s("userId"));
		int type = r.i("favObjType", 0);
		long objId = r.l("favObjId", 0);
		JsonObject target = db.favObject(type, objId);
		if (u == null || target == null || db.isFav(L(u, "userId"), type, objId)) {
			return code(0);
		}
		db.favs.add(obj("userId", L(u, "userId"), "favObjType", type, "favObjId", objId,
				"favObjName", Store.favName(type, target), "created", Store.now()));
		return ok();
	}

	JsonObject delFavroite(Req r) {
		long uid = r.l("userId", 0), objId = r.l("favObjId", 0);
		int type = r.i("favObjType", 0);
		JsonObject f = db.favs.first(x -> L(x, "userId") == uid && I(x, "favObjType") == type && L(x, "favObjId") == objId);
		if (f == null) {
			return code(0);
		}
		db.favs.rows.remove(L(f, "favId"));
		return ok();
	}

	JsonObject getMyFavList(Req r) {
		long uid = r.l("userId", 0);
		List<JsonObject> list = db.favs.newest(f -> L(f, "userId") == uid && Store.matches(f, "favObjType", r, "favObjType"));
		return ok("Favorite", array(Store.page(list, "favId", r, true), f -> {
			JsonObject target = db.favObject(I(f, "favObjType"), L(f, "favObjId"));
			return obj("favId", L(f, "favId"), "favObjId", S(f, "favObjId"), "favObjType", I(f, "favObjType"),
					"favObjName", target == null ? S(f, "favObjName") : Store.favName(I(f, "favObjType"), target));
		}));
	}

	/** The commented object must exist (type 6, the news-detail dialog, is taken for any id); level 0..5. */
	JsonObject addComment(Req r) {
		JsonObject u = db.user(r.s("userId"));
		int type = r.i("commentObjectType", -1);
		long objId = r.l("commentObjectId", 0);
		Store.Table[] byType = { db.news, db.races, db.shops, db.points, db.tuans, db.moods };
		if (u == null || !r.has("content") || type < 0 || type > 6 || objId <= 0
				|| type < 6 && byType[type].get(objId) == null) {
			return code(0);
		}
		JsonObject c = db.comments.add(obj("userId", L(u, "userId"), "userType", r.s("userType"), "commentObjectId", objId,
				"commentObjectType", type, "content", r.s("content"), "level", Math.max(0, Math.min(5, r.d("level", 0))),
				"time", Store.now()));
		return ok("commentId", L(c, "commentId"));
	}

	/** Filters: commentObjectId, commentObjectType, userId ("-1" any each); newest first. */
	JsonObject getCommentList(Req r) {
		List<JsonObject> list = db.comments.newest(c -> Store.matches(c, "commentObjectId", r, "commentObjectId")
				&& Store.matches(c, "commentObjectType", r, "commentObjectType") && Store.matches(c, "userId", r, "userId"));
		return ok("Comment", array(Store.page(list, "commentId", r, true), db::commentJ));
	}

	// ------------------------------------------------------------------ group-buys, orders, addresses

	/** Units bought in orders not cancelled/expired (status != -1). */
	private int sold(long tuanId) {
		int n = 0;
		for (JsonObject o : db.orders.newest(o -> L(o, "tuanId") == tuanId && I(o, "status") != -1)) {
			n += I(o, "orderNum");
		}
		return n;
	}

	private int remaining(JsonObject t) {
		int limit = I(t, "limitNum");
		return (limit > 0 ? limit : 10000) - sold(L(t, "tuanId"));
	}

	private JsonObject tuanJ(JsonObject t, long viewer, double[] here) {
		long id = L(t, "tuanId");
		Set<Long> buyers = new HashSet<>();
		for (JsonObject o : db.orders.newest(o -> L(o, "tuanId") == id && I(o, "status") != -1)) {
			buyers.add(L(o, "userId"));
		}
		JsonObject o = t.deepCopy();
		Store.put(o, "tuanId", id);
		Store.put(o, "id", id);
		Store.put(o, "type", I(t, "tuanType"));
		Store.put(o, "ownType", I(t, "userType"));
		Store.put(o, "address", S(t, "area"));
		Store.put(o, "buyNum", sold(id));
		Store.put(o, "personNum", buyers.size());
		Store.put(o, "psersonnumber", buyers.size());
		Store.put(o, "remainNum", remaining(t));
		Store.put(o, "number", remaining(t));
		Store.put(o, "isFav", db.isFav(viewer, 5, id) ? 1 : 0);
		Store.put(o, "favTimes", db.favCount(5, id));
		Store.put(o, "distance", Store.distanceTo(t, here));
		return o;
	}

	JsonObject addTuan(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !r.has("tuanTitle") || r.d("price", -1) < 0) {
			return code(0);
		}
		JsonObject t = obj("userId", L(u, "userId"), "userType", r.i("userType", 0), "tuanType", r.i("tuanType", 0),
				"price", r.d("price", 0), "discountPrice", r.d("discountPrice", r.d("price", 0)),
				"limitNum", Math.max(0, r.i("limitNum", 0)), "isAllowReject", r.i("isAllowReject", 0),
				"isSupportExpress", r.i("isSupportExpress", 0), "image", Store.cleanImages(r.s("image")),
				"latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0), "addTime", Store.now());
		Store.copy(t, r, "tuanTitle", "tuanContent", "allowUser", "tips", "summary", "city", "area");
		Store.copyTimes(t, r, "beginTime", "endTime");
		return ok("tuanId", L(db.tuans.add(t), "tuanId"));
	}

	/**
	 * Filters: title keyword, tuanType ("-1" any), city, area. orderType 1 nearest to myLocation, 2 cheapest,
	 * other positive values (not 3) best selling - all paged by offset; 0 and 3 newest first by keyset.
	 */
	JsonObject getTuanList(Req r) {
		String title = r.s("title"), city = r.s("city"), area = r.s("area");
		List<JsonObject> list = db.tuans.newest(t -> Store.contains(S(t, "tuanTitle"), title) && Store.matches(t, "tuanType", r, "tuanType")
				&& Store.sameCity(S(t, "city"), city) && Store.contains(S(t, "area"), area));
		int order = r.i("orderType", 0);
		double[] here = Store.lonLat(r.s("myLocation"));
		List<JsonObject> page;
		if (order == 1) {
			page = Store.offset(here == null ? list : Store.byDistance(list, here), r);
		} else if (order == 2) {
			list.sort(Comparator.comparingDouble(t -> D(t, "discountPrice")));
			page = Store.offset(list, r);
		} else if (order > 0 && order != 3) {
			list.sort(Comparator.comparingInt(t -> -sold(L(t, "tuanId"))));
			page = Store.offset(list, r);
		} else {
			page = Store.page(list, "tuanId", r, true);
		}
		long viewer = r.l("userId", 0);
		return ok("Tuan", array(page, t -> tuanJ(t, viewer, here)));
	}

	JsonObject getMyTuanList(Req r) {
		long uid = r.l("userId", 0);
		String title = r.s("title");
		List<JsonObject> list = db.tuans.newest(t -> L(t, "userId") == uid && Store.contains(S(t, "tuanTitle"), title));
		return ok("Tuan", array(Store.page(list, "tuanId", r, true), t -> tuanJ(t, uid, null)));
	}

	JsonObject getTuanInfo(Req r) {
		JsonObject t = db.tuans.get(r.s("tuanId"));
		return t == null ? code(0) : top(tuanJ(t, r.l("userId", 0), null));
	}

	/** A new unpaid order (status 0); 0 when the deal has not begun, has ended or has too few units left. */
	JsonObject buyTuan(Req r) {
		JsonObject t = db.tuans.get(r.s("tuanId")), u = db.user(r.s("userId"));
		int n = r.i("orderNum", 0);
		if (t == null || u == null || n < 1) {
			return code(0);
		}
		LocalDateTime begin = Store.time(S(t, "beginTime"));
		if (begin != null && LocalDateTime.now().isBefore(begin) || Store.ended(t, "endTime") || remaining(t) < n) {
			return code(0);
		}
		double unit = D(t, "discountPrice") > 0 ? D(t, "discountPrice") : D(t, "price");
		JsonObject o = obj("userId", L(u, "userId"), "tuanId", L(t, "tuanId"), "tuanTitle", S(t, "tuanTitle"),
				"unitPrice", unit, "countPrice", Math.round(unit * n * 100) / 100.0, "orderNum", n, "status", 0,
				"orderTime", Store.now());
		Store.copy(o, r, "mobile", "recvAddress", "recvUser", "recvPhone", "recvTips", "recvType");
		return ok("orderId", S(db.orders.add(o), "orderId"));
	}

	/** The buyer sets an order's status: 1 used/paid, 0 unused, -1 cancelled/expired. */
	JsonObject changeOrderStatus(Req r) {
		JsonObject o = db.orders.get(r.s("orderId"));
		int status = r.i("status", 99);
		if (o == null || L(o, "userId") != r.l("userId", -1) || status < -1 || status > 1) {
			return code(0);
		}
		o.addProperty("status", status);
		return ok("orderId", S(o, "orderId"), "msgDesc", "ok");
	}

	/** An unused order of a deal that has ended counts as expired (-1). */
	private int orderStatus(JsonObject o) {
		JsonObject t = db.tuans.get(L(o, "tuanId"));
		return I(o, "status") == 0 && t != null && Store.ended(t, "endTime") ? -1 : I(o, "status");
	}

	/** One buyer's orders with the given status (0 unused, 1 used, -1 expired), newest first. */
	JsonObject getMyOrderList(Req r) {
		long uid = r.l("userId", 0);
		boolean any = !r.has("status");
		int status = r.i("status", 0);
		List<JsonObject> list = db.orders.newest(o -> L(o, "userId") == uid && (any || orderStatus(o) == status));
		return ok("TuanOrder", array(Store.page(list, "orderId", r, true), o -> obj("orderId", S(o, "orderId"),
				"tuanTitle", S(o, "tuanTitle"), "tuanId", S(o, "tuanId"), "orderTime", S(o, "orderTime"),
				"orderNum", I(o, "orderNum"), "price", D(o, "countPrice"), "unitPrice", D(o, "unitPrice"),
				"status", orderStatus(o), "recvAddress", S(o, "recvAddress"), "recvUser", S(o, "recvUser"),
				"recvPhone", S(o, "recvPhone"))));
	}

	private static final String[] ADDRESS = { "province", "city", "area", "recvAddress", "recvUser", "recvPhone", "postCode" };

	JsonObject addRecvAddress(Req r) {
		JsonObject u = db.user(r.s("userId"));
		if (u == null || !r.has("recvAddress") || !r.has("recvUser") || !r.has("recvPhone")) {
			return code(0);
		}
		JsonObject a = obj("userId", L(u, "userId"));
		Store.copy(a, r, ADDRESS);
		return ok("addressId", L(db.addresses.add(a), "addressId"));
	}

	JsonObject getRecvAddressList(Req r) {
		long uid = r.l("userId", 0);
		List<JsonObject> list = db.addresses.newest(a -> L(a, "userId") == uid);
		return ok("Address", array(Store.page(list, "addressId", r, true), JsonObject::deepCopy));
	}

	/** Updates the fields sent (the app sends no userId here). */
	JsonObject editRecvAddress(Req r) {
		JsonObject a = db.addresses.get(r.s("addressId"));
		if (a == null) {
			return code(0);
		}
		for (String k : ADDRESS) {
			if (r.body.has(k)) {
				a.addProperty(k, r.s(k));
			}
		}
		return ok();
	}

	// ------------------------------------------------------------------ recommendations, stations

	/**
	 * The seeded list (topRecommend rows: isAct 0 race / 1 activity / 2 group-buy, objId, optional title,
	 * image, sort). A row whose object is missing is left out; objId 0 stands for the current top activity
	 * (most joined) or group-buy (best selling) that is still running.
	 */
	JsonObject getTopRecommend(Req r) {
		List<JsonObject> rows = db.topRecm.newest(x -> true);
		rows.sort(Comparator.comparingInt(x -> I(x, "sort")));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : rows) {
			int kind = I(x, "isAct");
			long id = L(x, "objId");
			JsonObject target;
			if (kind == 0) {
				target = db.races.get(id);
			} else if (id > 0) {
				target = kind == 1 ? db.acts.get(id) : kind == 2 ? db.tuans.get(id) : null;
			} else {
				Store.Table t = kind == 1 ? db.acts : db.tuans;
				List<JsonObject> running = t.newest(o -> !Store.ended(o, "endTime"));
				running.sort(Comparator.comparingInt(o -> kind == 1 ? -joined(L(o, "actId")) : -sold(L(o, "tuanId"))));
				target = running.isEmpty() ? null : running.get(0);
			}
			if (target == null) {
				continue;
			}
			String idKey = kind == 0 ? "raceId" : kind == 1 ? "actId" : "tuanId";
			String title = S(x, "title").isEmpty() ? S(target, kind == 0 ? "raceName" : kind == 1 ? "actTitle" : "tuanTitle") : S(x, "title");
			String image = S(x, "image").isEmpty() ? S(target, "image") : S(x, "image");
			out.add(obj("recmId", S(target, idKey), "title", title, "image", image, "isAct", kind));
		}
		return ok("TopRecm", array(out, o -> o));
	}

	private static JsonObject stationJ(JsonObject s, double[] here) {
		JsonObject o = s.deepCopy();
		o.addProperty("id", L(s, "stationId"));
		Store.put(o, "distance", Store.distanceTo(s, here));
		return o;
	}

	/** Filters: city, status, keywords (name or address); with location ("lon#lat") nearest first. */
	JsonObject getStationList(Req r) {
		String city = r.s("city"), kw = r.s("keywords");
		List<JsonObject> list = db.stations.newest(s -> Store.sameCity(S(s, "city"), city) && Store.matches(s, "status", r, "status")
				&& (Store.contains(S(s, "stationName"), kw) || Store.contains(S(s, "address"), kw)));
		double[] here = Store.lonLat(r.s("location"));
		List<JsonObject> page = here == null ? Store.page(list, "stationId", r, true)
				: Store.page(Store.byDistance(list, here), "stationId", r, false);
		return ok("Station", array(page, s -> stationJ(s, here)));
	}

	JsonObject getStationInfo(Req r) {
		JsonObject s = db.stations.get(r.s("stationId"));
		return s == null ? code(0) : top(stationJ(s, null));
	}
}
