/*
 * Drives the point, comment and group-buy providers the way the screens call them, then checks the
 * answers: search by city and keyword, comment paging in both directions, a deal's unit limit, and
 * the average rating a point gets from its comments. Each helper gives a provider a fresh
 * Backend.Answer and reads it after await(). It asserts there was no failure, then casts the
 * success value to the type that call returns. Each test registers its users under mobile numbers
 * that no other test uses.
 */
package com.alreno.HappyFishing.provide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.BackendTests;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The content rules, through the providers the screens use, against the in-process backend. */
@RunWith(RobolectricTestRunner.class)
public class ContentProvideTest extends BackendTests {

	/**
	 * Robolectric's application context. Every provider is built on it, and it also resolves the
	 * failure string the group-buy test expects.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aPublishedPointIsFoundByItsCityAndKeywordOnly() {
		long owner = login("publisher", "13900000001");
		publishPoint(owner, "柳湾钓场", "杭州市");
		publishPoint(owner, "石桥河段", "杭州市");

		// Both points share the city, but only the first name contains the keyword 柳湾.
		List<FishingPoint> found = points("杭州市", "柳湾");
		assertEquals(1, found.size());
		assertEquals("柳湾钓场", found.get(0).getName());
		// The point was published with city 杭州市, yet the assertion expects it read back as 杭州,
		// without the 市.
		assertEquals("杭州", found.get(0).getGeo().getCity());
		assertEquals("another city has none", 0, points("宁波市", "柳湾").size());
	}

	@Test
	public void commentPagesGoDownFromTheLastHeldAndUpFromTheFirst() {
		long user = login("pager", "13900000002");
		long point = publishPoint(user, "Paging Pond", "Pagetown");
		for (int i = 1; i <= 3; i++) {
			comment(user, point, "c" + i, "0");
		}

		// A DOWN_PAGE from beginId "0" starts at the newest comment. With a page size of 2, c1 is
		// left for the next page.
		List<Comment> first = comments(point, AppConfig.DOWN_PAGE, "0", 2);
		assertEquals("newest first", "[c3, c2]", contents(first));
		// Paging down continues below the last comment held (c2), so only c1 remains. That page is
		// shorter than the page size.
		List<Comment> last = comments(point, AppConfig.DOWN_PAGE, first.get(1).getCommentId(), 2);
		assertEquals("a short last page", "[c1]", contents(last));

		comment(user, point, "c4", "0");
		comment(user, point, "c5", "0");
		// Paging up from the first comment held (c3) returns only the two comments added after it,
		// still newest first.
		List<Comment> newer = comments(point, AppConfig.UP_PAGE, first.get(0).getCommentId(), 2);
		assertEquals("the ones above the first held", "[c5, c4]", contents(newer));
		// Nothing is newer than c5, so a page going up from it is empty, not a failure.
		assertEquals(0, comments(point, AppConfig.UP_PAGE, newer.get(0).getCommentId(), 2).size());
	}

	@Test
	public void buyingPastADealsLimitIsRefused() {
		long seller = login("seller", "13900000003");
		// A deal of 3 units. It begins today and ends in seven days, so it is open while the test
		// buys.
		Bulk bulk = new Bulk();
		bulk.setTuanTitle("Limited rods");
		bulk.setTuanContent("Three rods only");
		bulk.setSummary("rods");
		bulk.setPrice(100);
		bulk.setDiscountPrice(80);
		bulk.setLimitNum(3);
		bulk.setAllowUser("");
		bulk.setTips("");
		bulk.setBeginTime(LocalDate.now().toString());
		bulk.setEndTime(LocalDate.now().plusDays(7).toString());
		bulk.setImages(new ArrayList<String>());
		Geo geo = new Geo();
		geo.setCity("杭州市");
		geo.setArea("西湖区");
		bulk.setGeo(geo);
		bulk.setType(1);
		Backend.Answer added = new Backend.Answer();
		new TuanContentProvideImpl(context).addTuan(String.valueOf(seller), "0", bulk, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		// The seller is new, so the first entry in their own list is the deal just added. That
		// list is the only place the test learns the deal's id.
		new TuanContentProvideImpl(context).getMyTuanList(String.valueOf(seller), 0, "", AppConfig.DOWN_PAGE, 0,
				AppConfig.PAGESIZE, mine);
		String tuanId = String.valueOf(((List<Bulk>) mine.await().success).get(0).getId());

		long buyer = login("buyer", "13900000004");
		// Of 3 units, this order of 2 leaves 1.
		assertNotNull("an order id", buy(buyer, tuanId, 2).success);
		// Two more with only 1 left is refused, and the refusal comes back as the app's general
		// failure text.
		assertEquals("2 more of the 1 left", context.getString(R.string.result_code_fail_msg), buy(buyer, tuanId, 2).failure);
		// The last unit can still be bought, so the refused order took nothing from the stock.
		assertNotNull("the last one", buy(buyer, tuanId, 1).success);
	}

	@Test
	public void anAddedCommentIsListedAndRatesThePoint() {
		long user = login("critic", "13900000005");
		long point = publishPoint(user, "Rated Pond", "Ratetown");
		// A point with no comments rates 0. A delta of 0 makes these double comparisons exact.
		assertEquals(0, pointInfo(point, user).getStar(), 0);

		comment(user, point, "Good bank", "4.0");
		comment(user, point, "Muddy path", "3.0");

		List<Comment> listed = comments(point, AppConfig.DOWN_PAGE, "0", AppConfig.PAGESIZE);
		assertEquals("[Muddy path, Good bank]", contents(listed));
		// The level sent as text "4.0" comes back as the number 4.0 on the older comment.
		assertEquals(4.0, listed.get(1).getStar(), 0);
		FishingPoint rated = pointInfo(point, user);
		// The two levels average to (4.0 + 3.0) / 2 = 3.5.
		assertEquals("the average", 3.5, rated.getStar(), 0);
		// The count is text: two comments give "2".
		assertEquals("2", rated.getCheckCount());
	}

	// ------------------------------------------------------------------ as the screens call the providers

	private long login(String name, String mobile) {
		UserContentProvideImpl users = new UserContentProvideImpl(context);
		Backend.Answer registered = new Backend.Answer();
		// Register is given the plain password, while login below is given its base64 encoding.
		users.register(name, mobile, null, "secret", registered);
		assertNull(registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		users.login(mobile, UsualStringTools.encodeBase64("secret"), null, loggedIn);
		// This id is what later calls pass as owner, user or buyer.
		return ((User) loggedIn.await().success).getId();
	}

	/** As UserFaBuDiaoDianActivity publishes (no pictures); returns the id the point list gives it. */
	private long publishPoint(long owner, String name, String city) {
		FishingPoint point = new FishingPoint();
		point.setName(name);
		point.setType("0");
		Geo geo = new Geo();
		geo.setCity(city);
		geo.setAddress("Riverside 1");
		point.setGeo(geo);
		point.setFishSituation("carp");
		point.setCost("free");
		point.setTel("0571-5550100");
		point.setContact("Li");
		point.setDescribe("A quiet bank");
		point.setImages(new ArrayList<String>());
		Backend.Answer added = new Backend.Answer();
		new FishingPointContentProvideImpl(context).addFishingPoint(String.valueOf(owner), 1, point, added);
		assertNull(added.await().failure);
		// The add answer gives the test no id, so the id is found by searching the city for the
		// name. Another point there whose name contains this one could make get(0) pick the wrong
		// point.
		return points(city, name).get(0).getPointId();
	}

	/** As FishingPointFragment's first load, newest first (order 3), no position or radius. */
	private List<FishingPoint> points(String city, String keyword) {
		Backend.Answer list = new Backend.Answer();
		new FishingPointContentProvideImpl(context).getPointList("-1", "-1", city, 0, 0, -1, keyword, -1, 3,
				AppConfig.UP_PAGE, "0", AppConfig.PAGESIZE, list);
		assertNull(list.await().failure);
		return (List<FishingPoint>) list.success;
	}

	private FishingPoint pointInfo(long point, long user) {
		Backend.Answer info = new Backend.Answer();
		new FishingPointContentProvideImpl(context).getPointInfo(String.valueOf(point), String.valueOf(user), info);
		assertNull(info.await().failure);
		return (FishingPoint) info.success;
	}

	/** As AddCommentFishPointActivity: the rating bar's float as text. */
	private void comment(long user, long point, String content, String level) {
		Backend.Answer added = new Backend.Answer();
		new CommentContentProvideImpl(context).addComment(String.valueOf(user), String.valueOf(point),
				AppConfig.ObjectType.Fishingpoiont, content, level, added);
		assertNull(added.await().failure);
	}

	/** As CommentListFragment: any user's comments on the point. */
	private List<Comment> comments(long point, int upOrDown, String beginId, int pageSize) {
		Backend.Answer list = new Backend.Answer();
		new CommentContentProvideImpl(context).getCommentList(String.valueOf(point), AppConfig.ObjectType.Fishingpoiont,
				"-1", upOrDown, beginId, pageSize, list);
		assertNull(list.await().failure);
		return (List<Comment>) list.success;
	}

	/**
	 * Turns comments into their contents in list order, e.g. "[c3, c2]", so a paging check
	 * compares one string.
	 */
	private static String contents(List<Comment> comments) {
		List<String> texts = new ArrayList<String>();
		for (Comment c : comments) {
			texts.add(c.getContent());
		}
		return texts.toString();
	}

	/** As BulkOrderActivity: one order of n units, delivered. */
	private Backend.Answer buy(long buyer, String tuanId, int n) {
		TuanOrder order = new TuanOrder();
		order.setTuanId(tuanId);
		order.setTuanTitle("Limited rods");
		order.setOrderNum(n);
		order.setPrice(80);
		// Every order uses the deal's discount of 80 per unit, so n = 2 gives a countPrice of 160.
		order.setCountPrice(80 * n);
		order.setMobile("13900000004");
		order.setUseraddress("浙江省,杭州市,西湖区,湖滨路1号");
		order.setUsername("Buyer");
		order.setUsermobile("13900000004");
		order.setSpecial_instructions("");
		order.setRecvType(1);
		Backend.Answer bought = new Backend.Answer();
		new TuanContentProvideImpl(context).buyTuan(String.valueOf(buyer), order, bought);
		// Returns the whole answer, so callers can check either success (an order id) or the
		// failure text.
		return bought.await();
	}
}
