/*
 * Covers placing and handling group-buy orders: the order form, binding or changing the mobile by
 * SMS code, confirming and paying, cancelling online and offline, and the my-orders screen.
 * orderForm and submit walk the same screens a user does: detail, buy, form, then confirm. The
 * address tests reuse both. Server state is checked apart from the screens through the providers:
 * orders reads orders by status, score reads the leaderboard, and buy places an order directly. As
 * the tests here use it, status 0 holds unpaid orders, 1 paid and -1 cancelled.
 */
package com.alreno.HappyFishing.jobs;

import static com.alreno.HappyFishing.jobs.BulkJobsTest.account;
import static com.alreno.HappyFishing.jobs.BulkJobsTest.publish;
import static com.alreno.HappyFishing.jobs.BulkJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkActivity;
import com.alreno.HappyFishing.activity.bulk.BulkBindingMobileActivity;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.activity.bulk.BulkOrderActivity;
import com.alreno.HappyFishing.activity.bulk.MakeSureTheOrderActivity;
import com.alreno.HappyFishing.activity.user.UserBulkActivity;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Group-buy orders: placing one, binding the mobile, confirming and paying, cancelling, my orders. */
@RunWith(RobolectricTestRunner.class)
public class BulkOrderJobsTest extends ScreenJobs {

	/** The buyer's orders with a status, as the server keeps them. */
	static List<TuanOrder> orders(User buyer, int status) {
		Backend.Answer list = new Backend.Answer();
		new TuanContentProvideImpl(RuntimeEnvironment.getApplication()).getMyTuanOrderList(String.valueOf(buyer.getId()),
				status, 0, 0, 15, list);
		assertNull(list.await().failure);
		// A failed query has already stopped the test at the assert above, so success is read only
		// when the query worked.
		return (List<TuanOrder>) list.success;
	}

	/** The deal's detail as the list opens it, then its buy button: the order form. */
	static BulkOrderActivity orderForm(long deal) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulkDetailsFragmentActivity.class)
				.putExtra("id", String.valueOf(deal));
		BulkDetailsFragmentActivity detail = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, intent).setup().get();
		// The buy button needs the deal loaded, so the test waits for the detail's private "bulk"
		// field to be filled.
		Backend.await(() -> ReflectionHelpers.getField(detail, "bulk") != null);
		detail.findViewById(R.id.bulk_details_buy).performClick();
		Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(BulkOrderActivity.class, next).setup().get();
	}

	/** Submits the form; returns the confirm screen it opens. */
	static MakeSureTheOrderActivity submit(BulkOrderActivity form) {
		form.findViewById(R.id.bulk_order_submit).performClick();
		// The success toast marks the end of the asynchronous submit. The confirm screen is
		// started for a result only after it.
		Backend.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MakeSureTheOrderActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MakeSureTheOrderActivity.class, next).setup().get();
	}

	@Test
	public void anOrderTakesTheChosenQuantityAndNoteAndIsStoredUnpaid() {
		User buyer = signIn(account("buyer1"));
		// A price of 12.5 with a limit of 10.
		long deal = publish(account("oseller1"), "订单鱼竿", "上海市", "", 1, 12.5, 10, 0);
		BulkOrderActivity form = orderForm(deal);
		assertEquals("订单鱼竿", text(form, R.id.tuanTitle));
		form.findViewById(R.id.bulk_order_add).performClick();
		form.findViewById(R.id.bulk_order_add).performClick();
		// Two taps on add give 37.5 = 3 × 12.5, so the form starts at quantity 1.
		assertEquals("¥37.5", text(form, R.id.bulk_order_countprice));
		((EditText) form.findViewById(R.id.bulk_order_number)).setText("4");
		// A typed 4 gives 4 × 12.5 = 50.0.
		assertEquals("a typed quantity counts", "¥50.0", text(form, R.id.bulk_order_countprice));
		((EditText) form.findViewById(R.id.bulk_order_number)).setText("11");
		form.findViewById(R.id.bulk_order_submit).performClick();
		// 11 is above the limit of 10, so submit is refused.
		assertEquals("more than the stock", "购买数量不正确", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.bulk_order_number)).setText("4");
		((EditText) form.findViewById(R.id.special_instructions)).setText("下午送");

		MakeSureTheOrderActivity confirm = submit(form);
		assertEquals("X4", text(confirm, R.id.number));
		assertEquals("¥50.0", text(confirm, R.id.total_price));
		// A fresh buyer has just this one unpaid order.
		TuanOrder stored = orders(buyer, 0).get(0);
		assertEquals("订单鱼竿", stored.getTuanTitle());
		assertEquals(4, stored.getOrderNum());
	}

	@Test
	public void payingAnswersUnpaidAndTheOrderStaysUnpaid() {
		User buyer = signIn(account("buyer2"));
		long deal = publish(account("oseller2"), "未付鱼竿", "上海市", "", 1, 20, 10, 0);
		MakeSureTheOrderActivity confirm = submit(orderForm(deal));
		// The only payment option is checked by default.
		assertTrue(((android.widget.RadioButton) confirm.findViewById(R.id.payment_method)).isChecked());
		confirm.findViewById(R.id.submit).performClick();
		// In this environment the payment answers with the user-cancelled message, so the order
		// must stay unpaid.
		Backend.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isFinishing());
		assertEquals(1, orders(buyer, 0).size());
		assertEquals(0, orders(buyer, 1).size());
	}

	@Test
	public void aPaidOrderIsMarkedUsedAndBothScreensClose() {
		User buyer = signIn(account("buyer3"));
		long deal = publish(account("oseller3"), "已付鱼竿", "上海市", "", 1, 20, 10, 0);
		BulkOrderActivity form = orderForm(deal);
		MakeSureTheOrderActivity confirm = submit(form);
		// Only a test may answer as a paid Alipay.
		Handler alipay = ReflectionHelpers.getField(confirm, "mHandler");
		alipay.sendMessage(alipay.obtainMessage(1, "resultStatus={9000};memo={};result={}"));
		// Handling that message makes the server record the order as paid.
		Backend.await(() -> orders(buyer, 1).size() == 1);
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		// The confirm screen ends with result code 9998. The order form closes when it receives
		// that code.
		assertEquals(9998, shadowOf(confirm).getResultCode());
		Backend.await(() -> score(buyer) == 2);
		// A new intent is enough, since the form reacts only to the result code.
		shadowOf(form).receiveResult(new Intent(form, MakeSureTheOrderActivity.class), 9998, null);
		assertTrue(form.isFinishing());
	}

	@Test
	public void theHeaderBackOnTheConfirmScreenCancelsTheOrder() {
		User buyer = signIn(account("buyer4"));
		long deal = publish(account("oseller4"), "取消鱼竿", "上海市", "", 1, 20, 2, 0);
		MakeSureTheOrderActivity confirm = submit(orderForm(deal));
		confirm.findViewById(R.id.head_left_bt).performClick();
		// The cancel goes to the server, which then lists the order as cancelled.
		Backend.await(() -> orders(buyer, -1).size() == 1);
		assertEquals(0, orders(buyer, 0).size());
		assertEquals("no points for a cancel", 0, score(buyer));
	}

	/** The user's score as the server keeps it (the leaderboard, highest first). */
	private static long score(User user) {
		Backend.Answer top = new Backend.Answer();
		// Only the first 100 places on the board are fetched.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).getTopScoreList(0, 0, 100, top);
		for (User u : (List<User>) top.await().success) {
			if (u.getId() == user.getId()) {
				return u.getUserscore();
			}
		}
		// A user ranked below those 100 fails here even with a score.
		throw new AssertionError("not on the leaderboard");
	}

	@Test
	public void myOrdersListEachStatusAndARowOpensItsDeal() {
		User buyer = signIn(account("buyer5"));
		long deal = publish(account("oseller5"), "我的鱼竿", "上海市", "", 1, 20, 10, 0);
		publish(account("oseller6"), "我的饵料", "上海市", "", 1, 20, 10, 0);
		// Places two units, then moves that order to paid with changeOrderStatus.
		String paid = buy(buyer, deal, 2);
		Backend.Answer changed = new Backend.Answer();
		new TuanContentProvideImpl(RuntimeEnvironment.getApplication()).changeOrderStatus(String.valueOf(buyer.getId()),
				paid, 1, changed);
		assertNull(changed.await().failure);
		// A second order of one unit stays unpaid.
		buy(buyer, deal, 1);

		BulkActivity bulks = Robolectric.buildActivity(BulkActivity.class).setup().get();
		// When signed in, the tab's header left button opens my orders instead of login.
		bulks.findViewById(R.id.head_left_bt).performClick();
		Intent next = shadowOf(bulks).getNextStartedActivity();
		assertEquals(UserBulkActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<UserBulkActivity> screen = Robolectric.buildActivity(UserBulkActivity.class, next).setup();
		UserBulkActivity mine = screen.get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.findViewById(R.id.user_bulk_shiyong))
				.getRefreshableView();
		// The first tab lists the unpaid order, and the second the paid one.
		Backend.await(() -> rows(list).equals(List.of("我的鱼竿 x1")));
		mine.findViewById(R.id.bulk_rodio_btn2).performClick();
		Backend.await(() -> rows(list).equals(List.of("我的鱼竿 x2")));
		mine.findViewById(R.id.bulk_rodio_btn3).performClick();
		// The third tab lists none of this buyer's orders.
		Backend.await(() -> rows(list).isEmpty());
		mine.findViewById(R.id.bulk_rodio_btn1).performClick();
		Backend.await(() -> rows(list).size() == 1);

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(BulkDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
		// The row opens the deal's detail with the deal id as a String.
		assertEquals(String.valueOf(deal), detail.getStringExtra("id"));

		// Recreating the screen, as on a rotation, must rebuild the list with the unpaid order.
		ListView turned = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.recreate().get()
				.findViewById(R.id.user_bulk_shiyong)).getRefreshableView();
		Backend.await(() -> rows(turned).equals(List.of("我的鱼竿 x1")));
	}

	@Test
	public void aMobileIsBoundWithTheSmsCodeBeforeOrdering() {
		// An account registered by email only, so it has no mobile.
		String email = "bind" + System.nanoTime() + "@example.com";
		UserContentProvideImpl users = new UserContentProvideImpl(RuntimeEnvironment.getApplication());
		Backend.Answer registered = new Backend.Answer();
		users.register("binder", null, email, "pw", registered);
		assertNull(registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		users.login(email, UsualStringTools.encodeBase64("pw"), null, loggedIn);
		User me = signIn((User) loggedIn.await().success);
		long deal = publish(account("oseller7"), "绑定鱼竿", "上海市", "", 1, 20, 10, 0);
		BulkOrderActivity form = orderForm(deal);
		// Without a mobile the form cannot be submitted.
		assertFalse("no mobile, no order", form.findViewById(R.id.bulk_order_submit).isEnabled());

		form.findViewById(R.id.bulk_order_mobile).performClick();
		Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
		BulkBindingMobileActivity bind = Robolectric.buildActivity(BulkBindingMobileActivity.class, next).setup().get();
		EditText mobile = (EditText) bind.findViewById(R.id.bulk_bindingmobile_edit);
		mobile.setText("1234");
		bind.findViewById(R.id.bulk_bindingmobile_btn).performClick();
		// A four-digit number fails the mobile check before any code is requested.
		assertEquals("请输入正确的手机号", mobile.getError().toString());
		mobile.setText("13512345678");
		bind.findViewById(R.id.bulk_bindingmobile_btn).performClick();
		Backend.await(() -> ReflectionHelpers.getField(bind, "vaildCode") != null);
		// Running the main looper 61 seconds ahead lets the resend countdown finish, so the code
		// button works again.
		ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
		// Clearing the stored code makes the next wait see the newly sent code rather than the
		// first one.
		ReflectionHelpers.setField(bind, "vaildCode", null);
		bind.findViewById(R.id.bulk_bindingmobile_btn).performClick();
		Backend.await(() -> ReflectionHelpers.getField(bind, "vaildCode") != null);
		String sms = ReflectionHelpers.getField(bind, "vaildCode");
		EditText code = (EditText) bind.findViewById(R.id.bulk_verificationcode_edit);
		// One extra digit makes the code wrong.
		code.setText(sms + "9");
		bind.findViewById(R.id.bulk_submit_btn).performClick();
		assertEquals("验证码错误", code.getError().toString());
		code.setText(sms);
		bind.findViewById(R.id.bulk_submit_btn).performClick();
		Backend.await(bind::isFinishing);

		shadowOf(form).receiveResult(next, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertTrue(form.findViewById(R.id.bulk_order_submit).isEnabled());
		// Dropping the cached user makes getUser_2 reload it, which shows the number was saved on
		// the device.
		HappyFishingApplication.getInstance_2().user = null;
		assertEquals("kept on the device", "13512345678", HappyFishingApplication.getInstance_2().getUser_2().getMobile());
		Backend.settle();
		Backend.Answer auth = new Backend.Answer();
		// Reads the account back from the server, as a later login would.
		users.getAuthInfo(String.valueOf(me.getId()), auth);
		assertEquals("kept by the server for the next login", "13512345678", ((User) auth.await().success).getMobile());
		submit(form);
	}

	@Test
	public void changingTheBoundMobileNeedsTheOldNumber() {
		User buyer = signIn(account("buyer8"));
		long deal = publish(account("oseller10"), "换号鱼竿", "上海市", "", 1, 20, 10, 0);
		BulkOrderActivity form = orderForm(deal);
		// This account already has a mobile, so the form allows submitting and the bind screen
		// also asks for a new number.
		assertTrue(form.findViewById(R.id.bulk_order_submit).isEnabled());
		form.findViewById(R.id.bulk_order_mobile).performClick();
		Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
		BulkBindingMobileActivity bind = Robolectric.buildActivity(BulkBindingMobileActivity.class, next).setup().get();
		assertTrue(bind.findViewById(R.id.new_bulk_bindingmobile_edit).isShown());
		EditText old = (EditText) bind.findViewById(R.id.bulk_bindingmobile_edit);
		old.setText("13900009999");
		((EditText) bind.findViewById(R.id.new_bulk_bindingmobile_edit)).setText("13700007777");
		bind.findViewById(R.id.bulk_bindingmobile_btn).performClick();
		assertEquals("请输入正确的原手机号", old.getError().toString());
		// A rejected old number asks for no code, so the button stays enabled.
		assertTrue("no code was asked for, so no countdown", bind.findViewById(R.id.bulk_bindingmobile_btn).isEnabled());
		old.setText(buyer.getMobile());
		bind.findViewById(R.id.bulk_bindingmobile_btn).performClick();
		Backend.await(() -> ReflectionHelpers.getField(bind, "vaildCode") != null);
		((EditText) bind.findViewById(R.id.bulk_verificationcode_edit)).setText(
				(String) ReflectionHelpers.getField(bind, "vaildCode"));
		bind.findViewById(R.id.bulk_submit_btn).performClick();
		Backend.await(bind::isFinishing);
		// After the code is accepted, the user on the device has the new number.
		assertEquals("13700007777", HappyFishingApplication.getInstance_2().getUser_2().getMobile());
	}

	@Test
	public void anExpressDealNeedsADeliveryAddress() {
		signIn(account("buyer6"));
		long deal = publish(account("oseller8"), "快递鱼竿", "上海市", "", 1, 20, 10, 1);
		BulkOrderActivity form = orderForm(deal);
		// An express deal shows the address section.
		assertTrue(form.findViewById(R.id.address_layout).isShown());
		form.findViewById(R.id.bulk_order_submit).performClick();
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		// Without an address, the form starts no next screen.
		assertNull(shadowOf(form).getNextStartedActivityForResult());
	}

	@Test
	public void aCancelMadeOfflineIsRetriedByTheQueue() {
		User buyer = signIn(account("buyer7"));
		long deal = publish(account("oseller9"), "离线鱼竿", "上海市", "", 1, 20, 10, 0);
		MakeSureTheOrderActivity confirm = submit(orderForm(deal));
		ConnectivityManager network = (ConnectivityManager) confirm.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		List<?> pending = ReflectionHelpers.getField(HappyFishingApplication.getInstance_2().getOrderChanageQueue(),
				"ordersList");
		// The queue's worker waits for this lock, so it retries only once the network is back.
		synchronized (pending) {
			// With no active network, the cancel cannot reach the server and is put in the queue's
			// "ordersList".
			shadowOf(network).setActiveNetworkInfo(null);
			confirm.findViewById(R.id.head_left_bt).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(1, pending.size());
			// The network comes back while the lock is still held, so the queued cancel is retried
			// only after the block ends.
			shadowOf(network).setActiveNetworkInfo(online);
		}
		Backend.await(() -> pending.isEmpty());
		// The retry reaches the server, which then lists the order as cancelled.
		assertEquals(1, orders(buyer, -1).size());
	}

	/** An order placed as BulkOrderActivity places it; returns its id. */
	private static String buy(User buyer, long deal, int count) {
		TuanOrder order = new TuanOrder();
		order.setTuanId(String.valueOf(deal));
		order.setTuanTitle("");
		order.setOrderNum(count);
		// 20.0 per unit matches the discount price of 20 the deals in these tests are published
		// with. Two units give 40.0.
		order.setCountPrice(20.0 * count);
		order.setMobile(buyer.getMobile());
		// Receive type 1 is the one the order form uses for non-express deals.
		order.setRecvType(1);
		Backend.Answer bought = new Backend.Answer();
		new TuanContentProvideImpl(RuntimeEnvironment.getApplication()).buyTuan(String.valueOf(buyer.getId()), order, bought);
		// The provider answers with the new order's id, which the caller uses to change its
		// status.
		return (String) bought.await().success;
	}

	/** My-orders rows: title and count. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TuanOrder) {
				// Each row reads as the title and count, for example "我的鱼竿 x2". Non-order adapter
				// entries such as headers are skipped.
				rows.add(((TuanOrder) item).getTuanTitle() + " x" + ((TuanOrder) item).getOrderNum());
			}
		}
		return rows;
	}
}
