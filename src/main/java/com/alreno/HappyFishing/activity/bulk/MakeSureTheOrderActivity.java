/*
 * Shows a read-only confirmation of a group-buy order and starts an Alipay payment for it. launch
 * passes the TuanOrder, a status (1 shows the address block) and an ownType forwarded to the
 * payment call, starting this screen for result with code 8889. Submitting calls play, whose
 * outcome comes back to mHandler. A "9000" status marks the order as status 1 through
 * changeOrderStatus; success there sets result 9998 and finishes, while failure hands the change
 * to the application's offline queue.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.PlayUtils;
import com.alipay.android.msp.Result;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;

public class MakeSureTheOrderActivity extends BaseActivity {

	private static String TAG = MakeSureTheOrderActivity.class.getSimpleName();
	/**
	 * Mirrors the payment radio button; it starts true so submit works even if the button is never
	 * touched, and unchecking it makes submit do nothing.
	 */
	private boolean isRadioButtonChecked = true;
	protected UserBulkAddress userbulkinfo = null;
	private String distribution = null;// 配送方式
	private TextView address;// 配送地址
	private TextView name;// 收件人
	private RelativeLayout address_name_layout;
	private EditText special_instructions;// 特别说明，禁止修改
	private Spinner in_distribution;// 是否快递
	private TextView price;// 价格
	private TextView number;// 数量
	private TextView total_price;// 合计
	private RadioButton payment_method;// 支付宝选择
	private Button submit;
	private int status = 0;// status=1 时显示地址
	private int ownType = 0;
	private TuanOrder tuanOrder = null;

	public static void launch(Activity activity, TuanOrder tuanOrder,
			int status, int ownType) {
		Intent intent = new Intent(activity, MakeSureTheOrderActivity.class);
		intent.putExtra("tuanOrder", tuanOrder);
		intent.putExtra("status", status);
		intent.putExtra("ownType", ownType);
		activity.startActivityForResult(intent, 8889);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_sure_the_order_activity);
		initHeadView();
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

				// Going back reports status -1 for this order to the server.
				changeOrderStatus(-1);
			}
		});
		setHeadTitle("确认订单");

		tuanOrder = (TuanOrder) getIntent().getSerializableExtra("tuanOrder");
		// Both extras default to 0, so a launch without them hides the address block.
		status = getIntent().getIntExtra("status", 0);
		ownType = getIntent().getIntExtra("ownType", 0);
		initView();
		if (tuanOrder != null) {
			initValue(tuanOrder);
			((TextView) findViewById(R.id.tuanTitle)).setText(tuanOrder
					.getTuanTitle());
			address.setText(tuanOrder.getUseraddress());
			name.setText(tuanOrder.getUsername());
			special_instructions.setText(tuanOrder.getSpecial_instructions());
			// The spinner shows the order's stored distribution index; initView disables it, so
			// the user cannot change it.
			in_distribution.setSelection(tuanOrder.getIn_distribution());

		}
	}

	private void initView() {
		// Hidden first and shown again only when status is 1.
		findViewById(R.id.address_layout).setVisibility(View.GONE);
		if (status == 1) {
			findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
		}

		address = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.name);

		special_instructions = (EditText) findViewById(R.id.special_instructions);

		special_instructions.setFocusable(false);
		special_instructions.setEnabled(false);

		in_distribution = (Spinner) findViewById(R.id.in_distribution);
		ArrayAdapter<String> distribution_adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.distribution_array));

		distribution_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		in_distribution.setAdapter(distribution_adapter);
		in_distribution.setEnabled(false);

		price = (TextView) findViewById(R.id.price);
		number = (TextView) findViewById(R.id.number);
		total_price = (TextView) findViewById(R.id.total_price);

		payment_method = (RadioButton) findViewById(R.id.payment_method);
		payment_method.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isRadioButtonChecked = isChecked;

			}
		});

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRadioButtonChecked) {
					play();
				}
			}
		});

	}

	private void initValue(TuanOrder tuanOrder) {
		// Each value is shown only when non-negative, and the total needs both to be non-negative.
		// The total displays getCountPrice rather than a product computed here: price 12.5 and
		// count 2 show ¥12.5 and X2, plus whatever total the order reports.
		if (tuanOrder.getPrice() >= 0) {
			price.setText("¥" + tuanOrder.getPrice());

		}
		if (tuanOrder.getOrderNum() >= 0) {

			number.setText("X" + tuanOrder.getOrderNum());
		}

		if (tuanOrder.getPrice() >= 0 && tuanOrder.getOrderNum() >= 0) {

			total_price.setText("¥" + tuanOrder.getCountPrice());
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The raw result string is stored in the static Result.sResult before
			// Result.getResultStatus and Result.getResult read it back; only message code 1 is
			// handled.
			Result.sResult = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				String resultStatus = Result.getResultStatus();
				if (!TextUtils.isEmpty(resultStatus)) {
					// Only status "9000" counts as paid: the order moves to status 1, result 9998
					// is set and the screen closes. Any other non-empty status shows the library's
					// result text, and the user can submit again.
					if (resultStatus.equals("9000")
							|| resultStatus == "9000") {

						Toast.makeText(MakeSureTheOrderActivity.this, "支付成功!",
								Toast.LENGTH_SHORT).show();

						changeOrderStatus(1);

						setResult(9998);

						finish();

					} else {

						Toast.makeText(MakeSureTheOrderActivity.this,
								Result.getResult(), Toast.LENGTH_SHORT).show();

					}
				} else {

					Toast.makeText(MakeSureTheOrderActivity.this, "调用支付宝支付错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
		}
	};

	/**
	 * 这里是支付的处理
	 */
	private void play() {

		// Sends the order id, the order title twice, ownType and the total price as text; the
		// payment outcome arrives later as a message on mHandler.
		PlayUtils.paly(MakeSureTheOrderActivity.this, mHandler, ownType,
				tuanOrder.getId(), tuanOrder.getTuanTitle(),
				tuanOrder.getTuanTitle(),
				String.valueOf(tuanOrder.getCountPrice()));

	}

	/**
	 * 团购订单状态变更
	 * 
	 * @param status
	 */
	private void changeOrderStatus(final int status) {
		// A new provider is created for each change. On success, only status 1 (a completed
		// payment) triggers ScoreUtils with code 2, and any success then sets result 9998 and
		// closes the screen; on failure the screen stays as it is.
		ITuanContentProvide contentProvide = new TuanContentProvideImpl(this);
		contentProvide.changeOrderStatus(HappyFishingApplication
				.getInstance_2().getUserId_2(), tuanOrder.getId(), status,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						//获取成就（仅支付成功）
						if (status == 1) {
							ScoreUtils.updateScore(2, MakeSureTheOrderActivity.this);
						}
						setResult(9998);
						finish();
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String msg) {
						// 失败的状态变更交给离线队列重试
						HappyFishingApplication.getInstance_2().getOrderChanageQueue().addTuanOrder(
								HappyFishingApplication.getInstance_2().getUserId_2(), tuanOrder.getId(), status);
					}
				});

	}
}
