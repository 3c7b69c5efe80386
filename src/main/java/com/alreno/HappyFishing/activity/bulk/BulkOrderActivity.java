/*
 * Builds the order-submission screen for one group-buy item passed in the launching intent.
 * onCreate seeds a TuanOrder from that item, and initView then wires the views; initView must run
 * after the order is seeded because it reads the order's price. Quantity changes from the text
 * field and the +/- buttons all pass through one TextWatcher, which keeps the number, button
 * states, order quantity and total in step. On submit, the quantity is checked and, for express
 * items, the address; buyTuan then sends the order through the content provider and opens the
 * confirmation screen on success. onActivityResult takes results from the address and
 * mobile-binding screens.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;

/**
 * 提交订单
 */
public class BulkOrderActivity extends BaseActivity {

	private static final String tag = BulkOrderActivity.class.getSimpleName();

	/**
	 * Spinner position of the chosen delivery option; submit stores it as is and also as recvType,
	 * which is the position plus 1.
	 */
	private int distribution = 0;

	private Spinner in_distribution;

	private RelativeLayout address_name_layout;

	private TextView address, name;

	private EditText special_instructions;

	/**
	 * Current quantity, starting at 1; the TextWatcher and the +/- buttons both write it.
	 */
	private int number = 1;

	private ImageButton bulk_order_reduce, bulk_order_add;

	private RelativeLayout bulk_order_mobile;

	private EditText bulk_order_number;

	private TextView bulk_order_countprice, bulk_order_price;

	private TextView bdnewTextView;

	private Button bulk_order_submit;

	private Bulk bulk = null;

	private TuanOrder order;

	/**
	 * Upper quantity bound, taken from bulk.getNumber(); at this value the add button is disabled,
	 * and submit rejects anything larger.
	 */
	private int countnumber = 0;

	boolean isBandDing = true;

	private TextView mobileTextView;
	private String mobile = null;
	private LinearLayout addressLayout;

	/**
	 * Address picked on the address screen, set in onActivityResult; submit copies its zipcode and
	 * mobile into the order when they are non-empty.
	 */
	protected UserBulkAddress userbulkinfo = null;

	public static void lunch(Activity context, Bulk bulk) {
		Intent intent = new Intent(context, BulkOrderActivity.class);
		intent.putExtra("bulk", bulk);
		// Request code 8889 is also the one onActivityResult checks, together with result 9998, to
		// close this screen.
		context.startActivityForResult(intent, 8889);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bulk_order_activity);

		headerView.initHeaderView();
		setHeadTitle("提交订单");

		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bulk = (Bulk) getIntent().getSerializableExtra("bulk");
		order = new TuanOrder();
		// The order starts at quantity 1 with the item's discount price as the unit price; the
		// numeric id is stored as a string.
		if (bulk != null) {
			countnumber = bulk.getNumber();
			order.setOrderNum(1);
			order.setTuanTitle(bulk.getTuanTitle());
			order.setTuanId(String.valueOf(bulk.getId()));

			order.setPrice(bulk.getDiscountPrice());
		}

		initView();
		mobile = HappyFishingApplication.getInstance_2().getUser_2().getMobile();
		// Submitting is only possible once the user has a mobile number; otherwise the button
		// stays disabled until the binding screen returns.
		if (!TextUtils.isEmpty(HappyFishingApplication.getInstance_2().getUser_2().getMobile())) {
			mobileTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			mobileTextView.setText(returnPhoneNO(mobile));
			bulk_order_submit.setEnabled(true);
			findViewById(R.id.bdnew).setVisibility(View.VISIBLE);
		} else {
			mobileTextView.setTextAppearance(this, android.R.style.TextAppearance_Small);
			bulk_order_submit.setEnabled(false);
			findViewById(R.id.bdnew).setVisibility(View.GONE);
		}
		
		((TextView)findViewById(R.id.tuanTitle)).setText(order.getTuanTitle());
	}
	
	/**
	 * 隐藏手机号
	 * @param phoneNo 手机号全数字
	 * @return 前3后4中间用*代替
	 * */
	protected String returnPhoneNO(String phoneNo){
		// Masks an 11-digit run, e.g. "13812345678" becomes "138****5678"; strings with no
		// 11-digit run come back unchanged.
		return phoneNo.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1****$3");
	}

	private void initView() {
		String sys_address = SystemPreferences.getString("bulk_address");
		String sys_name = SystemPreferences.getString("bulk_name");
		String sys_mobile = SystemPreferences.getString("bulk_mobile");
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		addressLayout.setVisibility(View.GONE);
		// For express items, the order is pre-filled with the saved address, name and mobile,
		// while the address row is shown. The saved address and name text are displayed either
		// way.
		if (bulk.getIsSupportExpress() == 1) {

			addressLayout.setVisibility(View.VISIBLE);

			order.setUseraddress(sys_address);
			order.setUsername(sys_name);
			order.setUsermobile(sys_mobile);
		}

		address = (TextView) findViewById(R.id.address);
		if (!TextUtils.isEmpty(sys_address)) {
			address.setText(sys_address);
		}
		name = (TextView) findViewById(R.id.name);
		if (!TextUtils.isEmpty(sys_name)) {
			name.setText(sys_name);
		}

		special_instructions = (EditText) findViewById(R.id.special_instructions);

		address_name_layout = (RelativeLayout) findViewById(R.id.address_name_layout);
		address_name_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BulkAddressActivity.launch(BulkOrderActivity.this);
			}
		});

		in_distribution = (Spinner) findViewById(R.id.in_distribution);

		ArrayAdapter<String> distribution_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.distribution_array));
		distribution_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		in_distribution.setAdapter(distribution_adapter);

		in_distribution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				distribution = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mobileTextView = (TextView) findViewById(R.id.mobileTextview);

		bulk_order_price = (TextView) findViewById(R.id.bulk_order_price);

		// Shows the unit price with a "¥" prefix.
		bulk_order_price.setText(String.valueOf("¥" + order.getPrice()));

		bulk_order_countprice = (TextView) findViewById(R.id.bulk_order_countprice);
		// Initial total for quantity 1.
		bulk_order_countprice.setText(countNumberPricce(order.getPrice(), number, order.getIsBYou()));

		bulk_order_number = (EditText) findViewById(R.id.bulk_order_number);
		// Places the cursor after the existing text.
		bulk_order_number.setSelection(bulk_order_number.getText().toString().length());
		bulk_order_number.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A typed quantity is applied too; the +/- buttons land here with their own value.
				try {
					// If the text does not parse, such as an empty field, number keeps its
					// previous value.
					number = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
				}
				// For example, with countnumber 5, a quantity of 5 disables add and keeps reduce
				// enabled, while 0 or less disables reduce.
				if (number <= 0) {
					bulk_order_reduce.setEnabled(false);
					bulk_order_add.setEnabled(true);
				} else if (number >= countnumber) {
					bulk_order_reduce.setEnabled(true);
					bulk_order_add.setEnabled(false);
				} else {
					bulk_order_reduce.setEnabled(true);
					bulk_order_add.setEnabled(true);
				}
				order.setOrderNum(number);
				bulk_order_countprice.setText(countNumberPricce(order.getPrice(), number, order.getIsBYou()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		bulk_order_reduce = (ImageButton) findViewById(R.id.bulk_order_reduce);
		bulk_order_reduce.setOnClickListener(onclick);
		bulk_order_add = (ImageButton) findViewById(R.id.bulk_order_add);
		bulk_order_add.setOnClickListener(onclick);
		bulk_order_mobile = (RelativeLayout) findViewById(R.id.bulk_order_mobile);
		bulk_order_mobile.setOnClickListener(onclick);
		bulk_order_submit = (Button) findViewById(R.id.bulk_order_submit);
		bulk_order_submit.setOnClickListener(onclick);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//输入法
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bulk_order_reduce:
				// Never goes below 1. The setText below fires the TextWatcher, which updates the
				// order and the total.
				if (number > 1) {
					number = number - 1;
				} else {
					number = 1;
				}

				bulk_order_number.setText(String.valueOf(number));
				break;

			case R.id.bulk_order_add:
				// Nothing here caps the value at countnumber; the watcher disables this button at
				// the bound, and submit rejects larger values.
				if (number >= 1) {
					number = number + 1;
				} else {
					number = 1;
				}

				bulk_order_number.setText(String.valueOf(number));
				break;

			case R.id.bulk_order_mobile:
				BulkBindingMobileActivity.launch(BulkOrderActivity.this, mobile);
				break;

			case R.id.bulk_order_submit:
				// Rejects quantities outside 1..countnumber, which typed input can produce.
				if (number < 1 || number > countnumber) {
					ToastUtil.show(BulkOrderActivity.this, "购买数量不正确");
					break;
				}

				order.setMobile(HappyFishingApplication.getInstance_2().getUser_2().getMobile());
				
				// The flat 10.0 is added after rounding; for example, price 12.5 × 2 gives 25.0
				// and then 35.0 when isBYou is 1.
				if(order.getIsBYou() == 1){

					order.setCountPrice(UsualStringTools.roundDouble(order.getPrice() * order.getOrderNum(), 2)
							+ 10.0);
				}else{

					order.setCountPrice(UsualStringTools.roundDouble(order.getPrice() * order.getOrderNum(), 2));
				}

				if (bulk.getIsSupportExpress() == 1) {
					// Express orders need both the displayed address and name to be non-empty.
					// Otherwise only a toast is shown and nothing is sent.
					if (!TextUtils.isEmpty(address.getText().toString()) && !TextUtils.isEmpty(name.getText().toString())) {
						if(userbulkinfo != null && !TextUtils.isEmpty(userbulkinfo.getZipcode())){//如果邮编不为空
							order.setZipcode(userbulkinfo.getZipcode());
						}
						order.setUseraddress(address.getText().toString());
						order.setUsername(name.getText().toString());
						if(userbulkinfo != null && !TextUtils.isEmpty(userbulkinfo.getUsermobile())){
							order.setUsermobile(userbulkinfo.getUsermobile());
						}
						if (!TextUtils.isEmpty(special_instructions.getText().toString())) {
							order.setSpecial_instructions(special_instructions.getText().toString());
						}
						order.setIn_distribution(distribution);
						order.setSpecial_instructions(special_instructions.getText().toString());
						order.setRecvType(distribution + 1);

						buyTuan();
					} else {
						ToastUtil.show(BulkOrderActivity.this, "请填写收货地址");
					}
				} else {

					buyTuan();
				}
				break;
			}

		}
	};

	/**
	 * Builds the same total that submit stores: num × price rounded to two places by roundDouble,
	 * plus 10.0 when isBYou is 1, prefixed with "¥". For example, 3 at 9.9 gives about 29.7, or
	 * 39.7 with isBYou 1.
	 */
	private String countNumberPricce(double price, int num, int isBYou) {
		
		if(isBYou == 1){
			
			return String.valueOf("¥" +  (UsualStringTools.roundDouble(num * price, 2).doubleValue() + 10.0));
		}else{
			
			return String.valueOf("¥" +  UsualStringTools.roundDouble(num * price, 2));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reads the result from the mobile-binding screen. The isSubmit extra defaults to true,
		// and the binding row is hidden afterwards.
		if (resultCode == BulkBindingMobileActivity.resultCode) {

			boolean isSubmit = data.getBooleanExtra("isSubmit", true);
			bulk_order_submit.setEnabled(isSubmit);
			bulk_order_mobile.setVisibility(View.INVISIBLE);
		}

		// Result from the address picker, where both requestCode and resultCode are 1.
		if (requestCode == 1 && resultCode == 1) {
			userbulkinfo = (UserBulkAddress) data.getSerializableExtra("userbulkinfo");
			if (userbulkinfo != null) {
				String name = userbulkinfo.getUsername();
				StringBuffer sbf = new StringBuffer();
				Geo geo = userbulkinfo.getGeo();
				// This builds "province,city,area,street", leaving out empty parts. When geo is
				// null, only the street is used.
				if (geo != null) {
					if (!TextUtils.isEmpty(geo.getProvince())) {
						sbf.append(geo.getProvince() + ",");
					}
					if (!TextUtils.isEmpty(geo.getCity())) {
						sbf.append(geo.getCity() + ",");
					}
					if (!TextUtils.isEmpty(geo.getArea())) {
						sbf.append(geo.getArea() + ",");
					}
				}
				if (!TextUtils.isEmpty(userbulkinfo.getUseraddress())) {
					sbf.append(userbulkinfo.getUseraddress());
				}
				// For example, province "A", city "B", empty area and street "C" give "A,B,C". The
				// views are only updated when both the name and the built address are non-empty,
				// but the order fields below are set regardless.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sbf.toString())) {
					this.name.setText(name);
					this.address.setText(sbf.toString());
				}
				order.setUseraddress(sbf.toString());
				order.setUsername(name);
				order.setUsermobile(userbulkinfo.getUsermobile());
			}
		}

		// A 9998 result from the screen opened with code 8889 closes this one too.
		if (requestCode == 8889 && resultCode == 9998) {
			this.finish();
		}
	}

	private void buyTuan() {

		// The progress dialog is cancelled in both onContentSuccess and onContentFinish.
		ProgressDialogUtils.showProgressDialog(this, "正在提交订单");
		ITuanContentProvide contentProvide = new TuanContentProvideImpl(this);
		contentProvide.buyTuan(HappyFishingApplication.getInstance_2().getUserId_2(), order,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						ProgressDialogUtils.cancelDialog();
						// The success payload is cast to String and used as the order id before
						// the confirmation screen opens with the express flag and owner type.
						order.setId((String) data);

						ToastUtil.show(BulkOrderActivity.this, "提交成功");

						MakeSureTheOrderActivity.launch(BulkOrderActivity.this, order,
								bulk.getIsSupportExpress(), bulk.getOwnType());
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						ProgressDialogUtils.cancelDialog();
					}

					@Override
					public void onContentFailre(String error) {
						// Only a toast is shown here; the order and the screen stay as they are,
						// so the user can submit again.
						ToastUtil.show(BulkOrderActivity.this, "订单提交失败！ ");
					}
				});
	}

}
