/*
 * Drives the delivery-address screens end to end under Robolectric, using accounts and deals
 * created through the app's own providers. The helpers store addresses straight through
 * TuanContentProvideImpl, then read and tap the list through its adapter. The tests cover four
 * paths: picking an address for an order form, setting the default from the profile, adding an
 * address with validation, and editing or entering delete mode. A screen opened for a result never
 * returns it on its own here, so each test hands the result back with receiveResult before it
 * checks the caller.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkAddAddressActivity;
import com.alreno.HappyFishing.activity.bulk.BulkAddressActivity;
import com.alreno.HappyFishing.activity.bulk.BulkOrderActivity;
import com.alreno.HappyFishing.activity.bulk.BulkUpdateAddressActivity;
import com.alreno.HappyFishing.activity.bulk.MakeSureTheOrderActivity;
import com.alreno.HappyFishing.activity.user.UserInfoActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Delivery addresses: picking one for an order, the default, adding, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class BulkAddressJobsTest extends ScreenJobs {

	/** An address stored as BulkAddAddressActivity stores it. */
	private static void address(User user, String name, String street) {
		// Gives every short-form address the same province, city and district. For "文三路1号" that
		// yields the "浙江省杭州市西湖区文三路1号" the first test expects.
		address(user, name, street, "浙江省", "杭州市", "西湖区");
	}

	/**
	 * The mobile and zipcode are fixed, so addresses can only be told apart by name, street and
	 * geo.
	 */
	private static void address(User user, String name, String street, String province, String city, String area) {
		UserBulkAddress address = new UserBulkAddress();
		address.setUsername(name);
		address.setUsermobile("13600001111");
		address.setUseraddress(street);
		address.setZipcode("310000");
		Geo geo = new Geo();
		geo.setProvince(province);
		geo.setCity(city);
		geo.setArea(area);
		address.setGeo(geo);
		Backend.Answer added = new Backend.Answer();
		// The user id is cast to int because addRecvAddress takes an int id.
		new TuanContentProvideImpl(RuntimeEnvironment.getApplication()).addRecvAddress((int) user.getId(), address, added);
		// A failed save stops the test here rather than later, where it would show up only as a
		// list wait that never succeeds.
		assertNull(added.await().failure);
	}

	private static ListView list(Activity screen) {
		// The pull-to-refresh wrapper is not itself the list. getRefreshableView returns the inner
		// ListView, whose adapter positions count header views first.
		return ((PullToRefreshListView) screen.findViewById(R.id.UserInfoBulk_lv)).getRefreshableView();
	}

	/** The names the address list shows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer entries are not UserBulkAddress, so the instanceof check skips
			// them and only real rows are named, in adapter order.
			if (item instanceof UserBulkAddress) {
				names.add(((UserBulkAddress) item).getUsername());
			}
		}
		return names;
	}

	/** Taps the row of the name, as the user does (the row view is the adapter's). */
	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserBulkAddress && name.equals(((UserBulkAddress) item).getUsername())) {
				// A real row view is built so that click handlers reading the row's child views
				// find them. The position i passed to performItemClick is the adapter position,
				// headers included, and the id is set to the same number.
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
				// With duplicate names, only the first matching row is tapped.
				return;
			}
		}
		// Fails loudly instead of tapping nothing, so a missing row cannot pass as a no-op.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void aPickedAddressFillsTheOrderAndIsSentWithIt() {
		User buyer = signIn(account("addr1"));
		address(buyer, "张三", "文三路1号");
		// The last argument 1 makes an express deal, so the order form shows its address section.
		long deal = publish(account("aseller1"), "快递鱼竿", "上海市", "", 1, 20, 10, 1);
		BulkOrderActivity form = BulkOrderJobsTest.orderForm(deal);
		form.findViewById(R.id.address_name_layout).performClick();
		Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
		BulkAddressActivity pick = Robolectric.buildActivity(BulkAddressActivity.class, next).setup().get();
		Backend.await(() -> names(list(pick)).contains("张三"));
		tap(list(pick), "张三");
		// Picking from the order form finishes the list at once. It also stores the address
		// concatenated without separators under "bulk_address".
		assertTrue(pick.isFinishing());
		assertEquals("浙江省杭州市西湖区文三路1号", SystemPreferences.getString("bulk_address"));

		// Delivers the pick screen's result code and intent to the form, as the system would when
		// the pick screen finishes.
		shadowOf(form).receiveResult(next, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("张三", text(form, R.id.name));
		// The form shows the same parts joined with commas, unlike the concatenated preference
		// value.
		assertEquals("浙江省,杭州市,西湖区,文三路1号", text(form, R.id.address));
		// The confirm screen must carry both the name and the comma-joined address on from the
		// form.
		MakeSureTheOrderActivity confirm = BulkOrderJobsTest.submit(form);
		assertEquals("张三", text(confirm, R.id.name));
		assertEquals("浙江省,杭州市,西湖区,文三路1号", text(confirm, R.id.address));
	}

	@Test
	public void theProfileSetsTheDefaultAddressAndStaysOpen() {
		User user = signIn(account("addr2"));
		address(user, "李四", "解放路2号");
		address(user, "王五", "延安路3号");
		// Opened from the profile, the list manages addresses instead of picking one for an order.
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		profile.findViewById(R.id.userinfo_tuangou_layout).performClick();
		Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
		BulkAddressActivity manage = Robolectric.buildActivity(BulkAddressActivity.class, next).setup().get();
		Backend.await(() -> names(list(manage)).size() == 2);
		tap(list(manage), "李四");
		// Here a tap only sets the default: the screen stays open and "bulk_name" takes the tapped
		// name.
		assertFalse(manage.isFinishing());
		assertEquals("李四", SystemPreferences.getString("bulk_name"));
		// The header count is the adapter position of the first address row.
		int first = list(manage).getHeaderViewsCount();
		View row = list(manage).getAdapter().getView(first, null, list(manage));
		boolean lisi = "李四".equals(((UserBulkAddress) list(manage).getAdapter().getItem(first)).getUsername());
		// The first row's tick must match whether that row is 李四. The check therefore holds
		// whichever order the server returns the two addresses in.
		assertEquals("only the default is ticked", lisi, ((RadioButton) row.findViewById(R.id.radio_btn_state)).isChecked());
	}

	@Test
	public void anAddedAddressIsListedAndAMissingNameIsRefused() {
		signIn(account("addr3"));
		// The "isClick" extra opens the list in the mode whose bottom button starts the add
		// screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulkAddressActivity.class).putExtra("isClick", true);
		BulkAddressActivity manage = Robolectric.buildActivity(BulkAddressActivity.class, intent).setup().get();
		manage.findViewById(R.id.add_address_btn).performClick();
		Intent next = shadowOf(manage).getNextStartedActivityForResult().intent;
		assertEquals(BulkAddAddressActivity.class.getName(), next.getComponent().getClassName());
		BulkAddAddressActivity add = Robolectric.buildActivity(BulkAddAddressActivity.class, next).setup().get();
		((EditText) add.findViewById(R.id.userinfobulk_update_mobileNumber)).setText("0571-88886666");
		((EditText) add.findViewById(R.id.userinfobulk_update_zipcode)).setText("310000");
		((EditText) add.findViewById(R.id.userinfobulk_update_address)).setText("湖墅路4号");
		// Every field except the name is filled, so the name is the only reason the save is
		// refused.
		add.findViewById(R.id.add_btn).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertEquals("收货人不能为空", ((EditText) add.findViewById(R.id.userinfobulk_update_name)).getError().toString());

		((EditText) add.findViewById(R.id.userinfobulk_update_name)).setText("赵六");
		((Spinner) add.findViewById(R.id.userinfobulk_update_sheng)).setSelection(2);
		// The province spinner's selection callbacks are posted to the main looper. Idling lets
		// them refill the city and district spinners before saving.
		ShadowLooper.idleMainLooper();
		add.findViewById(R.id.add_btn).performClick();
		// The save is asynchronous, so the test waits for the success toast instead of asserting
		// it straight away.
		Backend.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		shadowOf(manage).receiveResult(next, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// A fresh account owns only this address, so the whole list must equal exactly one name.
		Backend.await(() -> names(list(manage)).equals(List.of("赵六")));
		UserBulkAddress stored = (UserBulkAddress) list(manage).getAdapter().getItem(list(manage).getHeaderViewsCount());
		assertEquals("湖墅路4号", stored.getUseraddress());
		// The district is not typed anywhere; it comes from the spinners after the province pick.
		assertEquals("上城区", stored.getGeo().getArea());
	}

	@Test
	public void anEditedAddressIsSavedOnTheServerAndDeletingNeedsATick() {
		User user = signIn(account("addr4"));
		// A geo different from the default forces the edit screen to restore these spinner values.
		// The city and district check at the end fails if they were reset.
		address(user, "孙七", "凤起路5号", "湖南省", "株洲市", "荷塘区");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulkAddressActivity.class).putExtra("isClick", true);
		BulkAddressActivity manage = Robolectric.buildActivity(BulkAddressActivity.class, intent).setup().get();
		Backend.await(() -> names(list(manage)).contains("孙七"));
		// The header's right container holds a view tagged 0. Clicking it switches the screen so
		// that the bottom button deletes.
		manage.findViewById(R.id.head_right_container).findViewWithTag(0).performClick();
		assertTrue(manage.findViewById(R.id.add_address_btn).isShown());
		assertEquals("删除地址", text(manage, R.id.add_address_btn));
		manage.findViewById(R.id.add_address_btn).performClick();
		// Deleting with no address ticked only shows a toast.
		assertEquals("至少选择一个可删除的配送地址", ShadowToast.getTextOfLatestToast());
		tap(list(manage), "孙七");
		// In this mode, tapping the row starts the update screen for a result.
		Intent next = shadowOf(manage).getNextStartedActivityForResult().intent;
		assertEquals(BulkUpdateAddressActivity.class.getName(), next.getComponent().getClassName());
		BulkUpdateAddressActivity edit = Robolectric.buildActivity(BulkUpdateAddressActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(); // the spinners report their selections
		assertEquals("凤起路5号", text(edit, R.id.userinfobulk_update_address));
		((EditText) edit.findViewById(R.id.userinfobulk_update_name)).setText("孙八");
		// On the update screen, the header's right button saves.
		edit.findViewById(R.id.head_right_bt).performClick();
		Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(manage).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The list is reloaded from the server after the result, so the new name proves the edit
		// was stored there.
		Backend.await(() -> names(list(manage)).equals(List.of("孙八")));
		Geo stored = ((UserBulkAddress) list(manage).getAdapter().getItem(list(manage).getHeaderViewsCount())).getGeo();
		assertEquals("the stored city and district", "株洲市荷塘区", stored.getCity() + stored.getArea());
		// The header's left button closes the list screen.
		manage.findViewById(R.id.head_left_bt).performClick();
		assertTrue(manage.isFinishing());
	}
}
