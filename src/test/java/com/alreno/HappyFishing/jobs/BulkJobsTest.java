/*
 * Covers the group-buy tab: the city list, the area, type and sort filters, paging, search, a
 * deal's detail with favourite and share, and publishing from the merchant form. The static
 * helpers account, publish and titles are shared with the address and order tests. They create
 * real accounts and running deals through the providers, so every test builds its own data and
 * checks only that data. Private fields such as the fragments' "bulk_lv" and the activity's
 * "popMenu" are read with ReflectionHelpers, because the screens expose no accessors. Each screen
 * is built only after the "key_selected_city" preference is saved, so that it loads that city.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkActivity;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.activity.bulk.FabuBulkActivity;
import com.alreno.HappyFishing.activity.comm.SearchListActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.UserMyReleaseActivity;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Group-buy tab: browsing, the filters, paging, search, a deal's detail, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class BulkJobsTest extends ScreenJobs {
	/**
	 * Mixed into each generated mobile so that two accounts made in the same millisecond still
	 * differ.
	 */
	private static int seq;

	/** A new account registered and logged in through the app's provider. */
	static User account(String nick) {
		Context app = RuntimeEnvironment.getApplication();
		// Example: with millis 1000000000123 and seq 4, 10000000001234 mod 100000000 is 1234. That
		// is padded to 8 digits and gives "13600001234", an 11-digit number.
		String mobile = String.format("136%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000);
		UserContentProvideImpl provide = new UserContentProvideImpl(app);
		Backend.Answer registered = new Backend.Answer();
		// Registration gets the plain "pw"+nick. Login and the returned User get that password
		// Base64-encoded.
		provide.register(nick, mobile, null, "pw" + nick, registered);
		assertNull(registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		provide.login(mobile, UsualStringTools.encodeBase64("pw" + nick), null, loggedIn);
		User user = (User) loggedIn.await().success;
		// The logged-in User is given the encoded password, so it carries the same credential the
		// login used.
		user.setPassword(UsualStringTools.encodeBase64("pw" + nick));
		return user;
	}

	/** A running deal published through the provider FabuBulkActivity uses; returns its id. */
	static long publish(User seller, String title, String city, String area, int type, double discount, int limit,
			int express) {
		// The same pattern formats both times. Starting a day ago and ending in a week keeps the
		// deal running while the test lists it.
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		Bulk bulk = new Bulk();
		bulk.setTuanTitle(title);
		bulk.setTuanContent(title + " content");
		bulk.setSummary(title + " summary");
		// The list price is twice the discount, so for example a discount of 20 gives 40.
		bulk.setPrice(discount * 2);
		bulk.setDiscountPrice(discount);
		bulk.setLimitNum(limit);
		bulk.setAllowUser("");
		bulk.setTips("tips");
		bulk.setIsSupportExpress(express);
		bulk.setBeginTime(LocalDateTime.now().minusDays(1).format(f));
		bulk.setEndTime(LocalDateTime.now().plusDays(7).format(f));
		bulk.setImages(new ArrayList<String>());
		Geo geo = new Geo();
		geo.setCity(city);
		geo.setArea(area);
		bulk.setGeo(geo);
		bulk.setType(type);
		TuanContentProvideImpl provide = new TuanContentProvideImpl(RuntimeEnvironment.getApplication());
		Backend.Answer added = new Backend.Answer();
		provide.addTuan(String.valueOf(seller.getId()), "0", bulk, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		// The add call gives no id to read, so the deal is looked up again among the seller's
		// deals searched by title, first page of 15.
		new TuanContentProvideImpl(RuntimeEnvironment.getApplication()).getMyTuanList(String.valueOf(seller.getId()), 0,
				title, 0, 0, 15, mine);
		// Returns the first hit of that search.
		return ((List<Bulk>) mine.await().success).get(0).getId();
	}

	/** The deal titles a group-buy list shows. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Non-Bulk adapter entries such as headers are skipped, and titles keep the order the
			// list shows them in.
			if (item instanceof Bulk) {
				titles.add(((Bulk) item).getTuanTitle());
			}
		}
		return titles;
	}

	private static ListView dealList(Activity activity, int fragmentId) {
		// The deal list lives in a support fragment placed by container id, and the fragment keeps
		// its list in a private field.
		Object fragment = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(fragmentId);
		return ((PullToRefreshListView) ReflectionHelpers.getField(fragment, "bulk_lv")).getRefreshableView();
	}

	/** Opens one filter button's popup and taps the entry with the label. */
	private static void pick(BulkActivity bulks, int button, String label) {
		bulks.findViewById(button).performClick();
		// The popup's list is nested two private fields deep: the activity's "popMenu" and its
		// "listView".
		ListView menu = ReflectionHelpers.getField(ReflectionHelpers.getField(bulks, "popMenu"), "listView");
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Entries are matched by their whole label, and the click passes a null view with the
			// position as id.
			if (label.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		// An unknown label fails the test instead of leaving the filter unchanged.
		throw new AssertionError(label + " not offered");
	}

	private static BulkActivity openTab(String city) {
		// The tab reads the city while it is being built, so the preference must be saved first.
		SystemPreferences.save("key_selected_city", city);
		return Robolectric.buildActivity(BulkActivity.class).setup().get();
	}

	@Test
	public void theTabListsTheSelectedCitysDealsOnceAndFollowsACityChange() {
		User seller = account("seller1");
		publish(seller, "西湖钓竿", "杭州市", "西湖区", 1, 30, 0, 0);
		publish(seller, "甬江饵料", "宁波市", "海曙区", 1, 10, 0, 0);
		SystemPreferences.save("key_selected_city", "杭州市");
		ActivityController<BulkActivity> tab = Robolectric.buildActivity(BulkActivity.class).setup();
		ListView list = dealList(tab.get(), R.id.tuanListFragment);
		Backend.await(() -> titles(list).contains("西湖钓竿"));
		List<String> shown = titles(list);
		// Counting exact matches catches the same deal being listed twice, not just its absence.
		assertEquals(1, shown.stream().filter("西湖钓竿"::equals).count());
		assertFalse("another city's deal", shown.contains("甬江饵料"));

		SystemPreferences.save("key_selected_city", "宁波市");
		// A city change takes both the new preference and the "intent_action_change_city"
		// broadcast. The pause and resume then drive the reload.
		tab.get().sendBroadcast(new Intent("intent_action_change_city"));
		tab.pause().resume();
		Backend.await(() -> titles(list).contains("甬江饵料"));
		// The list must equal only the new city's deal, so the old city's rows must have been
		// cleared.
		assertEquals(List.of("甬江饵料"), titles(list));
	}

	@Test
	public void anAreaPickShowsThatDistrictsDealsOnly() {
		User seller = account("seller2");
		publish(seller, "上城鱼护", "杭州市", "上城区", 1, 30, 0, 0);
		publish(seller, "西湖浮漂", "杭州市", "西湖区", 1, 30, 0, 0);
		BulkActivity bulks = openTab("杭州市");
		ListView list = dealList(bulks, R.id.tuanListFragment);
		Backend.await(() -> titles(list).contains("上城鱼护"));
		pick(bulks, R.id.bulk_distance, "西湖区");
		Backend.await(() -> !titles(list).contains("上城鱼护") && titles(list).contains("西湖浮漂"));
		assertEquals("西湖区", ((TextView) bulks.findViewById(R.id.bulk_distance)).getText().toString());
		// The "全部区域" entry clears the area filter and brings the other district back.
		pick(bulks, R.id.bulk_distance, "全部区域");
		Backend.await(() -> titles(list).contains("上城鱼护"));
	}

	@Test
	public void aTypePickShowsThatTypesDealsOnly() {
		User seller = account("seller3");
		publish(seller, "广州门票", "广州市", "天河区", 1, 30, 0, 0);
		// The two deals differ only in type, 1 against 2, so the filter is the only thing that
		// separates them.
		publish(seller, "广州饵料", "广州市", "天河区", 2, 30, 0, 0);
		BulkActivity bulks = openTab("广州市");
		ListView list = dealList(bulks, R.id.tuanListFragment);
		Backend.await(() -> titles(list).contains("广州饵料"));
		pick(bulks, R.id.bulk_type, "钓场门票");
		Backend.await(() -> titles(list).equals(List.of("广州门票")));
		assertEquals("钓场门票", ((TextView) bulks.findViewById(R.id.bulk_type)).getText().toString());
	}

	@Test
	public void theCheapestSortOrdersByDiscountPrice() {
		User seller = account("seller4");
		publish(seller, "株洲三十", "株洲市", "", 1, 30, 0, 0);
		publish(seller, "株洲十", "株洲市", "", 1, 10, 0, 0);
		publish(seller, "株洲二十", "株洲市", "", 1, 20, 0, 0);
		BulkActivity bulks = openTab("株洲市");
		ListView list = dealList(bulks, R.id.tuanListFragment);
		Backend.await(() -> titles(list).size() == 3);
		pick(bulks, R.id.bulk_sort, "价格最低");
		// Published as 30, 10, 20 and expected as 10, 20, 30, so the sort must reorder the list
		// rather than keep insertion order.
		Backend.await(() -> titles(list).equals(List.of("株洲十", "株洲二十", "株洲三十")));
	}

	@Test
	public void pullingUpAtTheEndLoadsTheNextPage() {
		User seller = account("seller5");
		// Sixteen deals are one more than a page of 15.
		for (int i = 1; i <= 16; i++) {
			publish(seller, "长沙" + i, "长沙市", "", 1, i, 0, 0);
		}
		BulkActivity bulks = openTab("长沙市");
		ListView list = dealList(bulks, R.id.tuanListFragment);
		// The first load must stop at one page.
		Backend.await(() -> titles(list).size() == 15);
		Object fragment = bulks.getSupportFragmentManager().findFragmentById(R.id.tuanListFragment);
		// What releasing a pull at the list's end calls.
		PullToRefreshListView pull = ReflectionHelpers.getField(fragment, "bulk_lv");
		((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener2"))
				.onPullUpToRefresh(pull);
		// One more page adds only the sixteenth deal.
		Backend.await(() -> titles(list).size() == 16);
		// Distinct titles rule out the first page being appended a second time.
		assertEquals(16, titles(list).stream().distinct().count());
	}

	@Test
	public void searchFindsDealsByTitleInAnyCity() {
		User seller = account("seller6");
		publish(seller, "深圳夜光漂", "深圳市", "", 1, 30, 0, 0);
		publish(seller, "深圳鱼线", "深圳市", "", 1, 30, 0, 0);
		// The tab is opened on a city with none of these deals, so a hit proves the search ignores
		// the selected city.
		BulkActivity bulks = openTab("北京市");
		bulks.findViewById(R.id.start_search).performClick();
		Intent next = shadowOf(bulks).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
		SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		keyword.setText("夜光");
		// Fires the keyboard's search action, which is what starts the query.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search screen puts its results in a fragment of the same kind under another
		// container id.
		ListView list = dealList(search, R.id.fishpoint_content);
		Backend.await(() -> titles(list).equals(List.of("深圳夜光漂")));
	}

	@Test
	public void aTappedDealOpensItsDetailAndItCanBeFavourited() {
		User buyer = signIn(account("viewer"));
		publish(account("seller7"), "上海鱼竿", "上海市", "", 1, 25, 5, 0);
		BulkActivity bulks = openTab("上海市");
		ListView list = dealList(bulks, R.id.tuanListFragment);
		Backend.await(() -> titles(list).contains("上海鱼竿"));
		// The first deal row sits right after the header views.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(bulks).getNextStartedActivity();
		assertEquals(BulkDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());

		BulkDetailsFragmentActivity detail = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, next).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.bulk_details_name);
		Backend.await(() -> "上海鱼竿".equals(name.getText().toString()));
		// A discount of 25 is shown with one decimal place.
		assertEquals("¥25.0", ((TextView) detail.findViewById(R.id.bulk_details_discountPrice)).getText().toString());
		// The number shown is the limit passed to publish.
		assertEquals("5", ((TextView) detail.findViewById(R.id.bulk_details_number)).getText().toString());
		assertTrue(detail.findViewById(R.id.bulk_details_buy).isEnabled());

		detail.findViewById(R.id.head_collection_btn1).performClick();
		Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second screen built from the same intent must read the favourite state back from the
		// server, shown as the selected button.
		BulkDetailsFragmentActivity again = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, next).setup().get();
		Backend.await(() -> again.findViewById(R.id.head_collection_btn1).isSelected());
		again.findViewById(R.id.head_collection_btn1).performClick();
		Backend.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.findViewById(R.id.head_collection_btn1).isSelected());
	}

	@Test
	public void sharingADealOpensTheShareWhichTheStandInCancels() {
		long id = publish(account("seller8"), "分享鱼竿", "上海市", "", 1, 25, 0, 0);
		// The deal id travels as a String extra named "id".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulkDetailsFragmentActivity.class)
				.putExtra("id", String.valueOf(id));
		BulkDetailsFragmentActivity detail = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, intent).setup().get();
		Backend.await(() -> "分享鱼竿".equals(((TextView) detail.findViewById(R.id.bulk_details_name)).getText().toString()));
		detail.findViewById(R.id.head_share_btn1).performClick();
		Backend.await(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutAnAccountMyOrdersFavouriteAndBuyOpenLoginAndAMissingDealSaysSo() {
		long id = publish(account("seller9"), "登录鱼竿", "上海市", "", 1, 25, 0, 0);
		BulkActivity bulks = openTab("上海市");
		// This test signs nobody in, so the tab's header left button leads to login.
		bulks.findViewById(R.id.head_left_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(bulks).getNextStartedActivity().getComponent().getClassName());
		Intent intent = new Intent(bulks, BulkDetailsFragmentActivity.class).putExtra("id", String.valueOf(id));
		BulkDetailsFragmentActivity detail = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, intent).setup().get();
		Backend.await(() -> "登录鱼竿".equals(((TextView) detail.findViewById(R.id.bulk_details_name)).getText().toString()));
		detail.findViewById(R.id.head_collection_btn1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.bulk_details_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Once the deal has loaded, the loading view is hidden.
		assertFalse(detail.findViewById(R.id.loading_view).isShown());

		// The same intent is reused with an id no published deal here has. The detail must then
		// keep the loading view up with its retry text.
		intent.putExtra("id", "999999");
		BulkDetailsFragmentActivity missing = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, intent).setup().get();
		TextView loading = (TextView) missing.findViewById(R.id.loading_view_text);
		Backend.await(() -> "加载失败，点击重新加载".equals(loading.getText().toString()));
		assertTrue(loading.isShown());
	}

	@Test
	public void aPublishedDealIsListedUnderMyPublishedDeals() {
		signIn(account("merchant"));
		FabuBulkActivity publish = Robolectric.buildActivity(FabuBulkActivity.class).setup().get();
		publish.findViewById(R.id.head_right_bt).performClick();
		// An empty form neither finishes nor shows any toast.
		assertFalse("an empty form is not sent", publish.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		type(publish, R.id.tuanTitle, "商家鱼竿");
		type(publish, R.id.tuanContent, "碳素鱼竿一支");
		type(publish, R.id.summary, "轻");
		type(publish, R.id.price, "99.5");
		type(publish, R.id.limitNum, "20");
		type(publish, R.id.tips, "限本市");
		type(publish, R.id.beginTime, LocalDateTime.now().minusHours(1).format(f));
		type(publish, R.id.endTime, LocalDateTime.now().plusDays(3).format(f));
		publish.findViewById(R.id.head_right_bt).performClick();
		// Every field but the discount price is filled, so that field alone explains the refusal.
		assertEquals("no discount price", "请输入正确的价格和库存数字", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.discountPrice, "59.5");
		publish.findViewById(R.id.head_right_bt).performClick();
		Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(publish.isFinishing());

		UserMyReleaseActivity mine = Robolectric.buildActivity(UserMyReleaseActivity.class).setup().get();
		// The second radio button switches my releases to the published-deals list.
		mine.findViewById(R.id.rodio_btn2).performClick();
		// Idling the main looper lets the fragment switch run before the fragment is looked up.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Object fragment = mine.getSupportFragmentManager().findFragmentById(R.id.release_content);
		ListView list = ((PullToRefreshListView) ReflectionHelpers.getField(fragment, "user_release_lv")).getRefreshableView();
		Backend.await(() -> titles(list).equals(List.of("商家鱼竿")));
		Bulk deal = (Bulk) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals(59.5, deal.getDiscountPrice(), 0);
		// The stored number equals the typed limit of 20.
		assertEquals(20, deal.getNumber());
	}

}
