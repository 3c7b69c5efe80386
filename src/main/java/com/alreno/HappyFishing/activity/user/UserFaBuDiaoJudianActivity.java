/*
 * Provides a form for publishing a tackle shop: text fields, a type spinner, start and end times
 * picked through a wheel dialog, a location from the map picker, and photos added through the
 * inherited image selection flow. The list of image URIs is shared by the grid adapter, the image
 * selection callback, the photo viewer and the published shop, while geo is filled by the map
 * result. Tapping the release button runs checkoutEditText and, only if it passes,
 * publishTackleShop. That method builds a TackleShop, shows a progress dialog and sends the shop
 * through the content provider, finishing the screen on success.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.MapSelectedPointActivity;
import com.alreno.HappyFishing.adapter.userAdapter.MoodImagesGrideViewAdapter;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.provide.ITackleShopContentProvide;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.widget.datewidget.WheelDateDialog;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.activity.viewPage.PhotoViewPageAndDeleteActivity;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;
import com.alreno.comm.widget.CustomGridView;
import com.alreno.comm.widget.ProgressDialogUtils;

import java.io.File;
import java.util.ArrayList;

// 发布钓具店
public class UserFaBuDiaoJudianActivity extends ImageSelectHelperActivity {
	private static final String tag = UserFaBuDiaoJudianActivity.class
			.getSimpleName();
	/**
	 * Starts this screen with a plain intent that carries no extras and expects no result.
	 */
	public static void lunch(Activity activity) {
		Intent intent = new Intent(activity, UserFaBuDiaoJudianActivity.class);
		activity.startActivity(intent);
	}

	private EditText fbdjd_name, fbdjd_address, fbdjd_qq, fbdjd_startTime,
			fbdjd_contact, fbdjd_endTime, fbdjd_jieshao, fbdjd_lianxifangshi;
	private ImageButton fbdjd_map_btn;
	private Spinner fbdjd_type;
	/**
	 * Holds the raw spinner position; publishTackleShop subtracts one before sending it.
	 */
	private int type = 0;
	// gridview
	private CustomGridView fbdjd_image_CustomGridView;
	private MoodImagesGrideViewAdapter image_gridadapter = null;

	/**
	 * Image URI strings shared by the grid, the viewer and the published shop; request 202 in
	 * onActivityResult replaces this reference with a new list.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * The address field and the map button share this listener, so tapping either one opens the
	 * map point picker.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			MapSelectedPointActivity.launch(UserFaBuDiaoJudianActivity.this);
		};

	};
	/**
	 * Stays null until request 1001 returns data; publishTackleShop creates an empty Geo if no
	 * point was picked.
	 */
	private Geo geo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fabudiaojudian_activity);
		// These sizes are read before initView, because its layout listener divides the grid width
		// by them.
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.user_timeline_album_image_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.user_timeline_album_space);

		headerView.initHeaderView();
		initView();
		setHeadTitle(getString(R.string.fabudiaojudian_titile));
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setDefaultRightImageButton(R.drawable.release,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing is sent while a required field is empty; checkoutEditText has
						// already put the errors on those fields.
						if (checkoutEditText())
							publishTackleShop();
					}
				});

	}

	private void initView() {
		fbdjd_image_CustomGridView = (CustomGridView) findViewById(R.id.fbdjd_image_CustomGridView);
		image_gridadapter = new MoodImagesGrideViewAdapter(this);
		image_gridadapter.setList(list);
		Logger.i(tag, "mood_image_adapter" + image_gridadapter.getCount());
		fbdjd_image_CustomGridView.setAdapter(image_gridadapter);
		final GridView mGridView = fbdjd_image_CustomGridView;
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// This guard lets the column count be computed once; after a positive
						// count is set, later layout passes skip the math.
						if (image_gridadapter.getNumColumns() == 0) {
							// Integer division already floors the result. For example, width 720
							// with thumb 100 and spacing 8 gives 720 / 108 = 6 columns and a
							// column width of 720 / 6 - 8 = 112.
							final int numColumns = (int) Math
									.floor(mGridView.getWidth()
											/ (mImageThumbSize + mImageThumbSpacing));
							// Before the first layout the width can be 0, which gives 0 columns;
							// the count stays 0 so a later layout pass tries again.
							if (numColumns > 0) {
								final int columnWidth = (mGridView.getWidth() / numColumns)
										- mImageThumbSpacing;
								Logger.i(tag, "columnWidth:" + columnWidth
										+ ",numColumns:" + numColumns);
								image_gridadapter.setNumColumns(numColumns);
								image_gridadapter.setItemHeight(columnWidth);
								Log.d(tag, "onCreateView - numColumns set to "
										+ numColumns);
							}
						}
					}
				});
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// The last cell is treated as the add-image cell, so tapping it starts
						// image selection instead of opening the viewer.
						if (position == ((Adapter) adapterView.getAdapter())
								.getCount() - 1) {
							setImageSizeBoundary(960);
							startSelectImage();
						} else {
							// Any other cell opens the viewer on the shared list at the tapped
							// position.
							PhotoViewPageAndDeleteActivity.launch(
									UserFaBuDiaoJudianActivity.this, list,
									position);
						}
					}
				});
		fbdjd_contact = (EditText) findViewById(R.id.fbdjd_contact);
		fbdjd_name = (EditText) findViewById(R.id.fbdjd_name);
		fbdjd_address = (EditText) findViewById(R.id.fbdjd_address);
		fbdjd_address.setOnClickListener(clickListener);
		fbdjd_type = (Spinner) findViewById(R.id.fbdjd_type);

		// Spinner items come from the string array, so the stored position indexes that array.
		ArrayAdapter<String> kindAdapter = new ArrayAdapter<String>(this,
				R.layout.myspinner_item, getResources().getStringArray(
						R.array.tackleShopType2));
		kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fbdjd_type.setAdapter(kindAdapter);
		fbdjd_type.setOnItemSelectedListener(onIselected);
		fbdjd_lianxifangshi = (EditText) findViewById(R.id.fbdjd_lianxifangshi);
		fbdjd_lianxifangshi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The error is set whenever the text matches neither the mobile nor the telephone
				// check; it does not block publishing, because checkoutEditText only tests for
				// emptiness.
				if (!Validation.isMobileNO(s.toString())
						&& !Validation.isTelephone(s.toString())) {
					fbdjd_lianxifangshi.setError(getString(R.string.msg_moble));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		fbdjd_qq = (EditText) findViewById(R.id.fbdjd_qq);
		fbdjd_startTime = (EditText) findViewById(R.id.fbdjd_startTime);
		fbdjd_startTime.setOnClickListener(DateOnclick);
		fbdjd_endTime = (EditText) findViewById(R.id.fbdjd_endTime);
		fbdjd_endTime.setOnClickListener(DateOnclick);
		fbdjd_jieshao = (EditText) findViewById(R.id.fbdjd_jieshao);
		fbdjd_map_btn = (ImageButton) findViewById(R.id.fbdjd_map_btn);
		fbdjd_map_btn.setOnClickListener(clickListener);
	}

	private AdapterView.OnItemSelectedListener onIselected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The raw position is stored here; the minus-one offset is applied only when
			// publishing.
			type = position;
			Logger.i(tag, type);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/** 时间按钮点击事件 */
	private View.OnClickListener DateOnclick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The field's current text seeds the dialog in time mode; the start and end fields
			// share this listener, so v decides which field receives the chosen value.
			String time = ((EditText) v).getText().toString();
			final WheelDateDialog dateDialog = new WheelDateDialog(
					UserFaBuDiaoJudianActivity.this, time,
					WheelDateDialog.WheelDateType.time);
			dateDialog.setWheelClick(new WheelDateDialog.WheelClick() {
				
				@Override
				public void onOkButtonClick(String dateTime) {
					if (v instanceof EditText) {
						((EditText) v).setText(dateTime);
					}
				}
			});
			dateDialog.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 202 swaps in the returned imageUris list, so the adapter and later publishing
		// both use the new list.
		if (requestCode == 202) {
			list = data.getStringArrayListExtra("imageUris");
			image_gridadapter.setList(list);
		}
		// 地图选点返回
		if (requestCode == 1001
				&& data != null) {
			// The picked point arrives under extra_geo, and its address fills the address field;
			// at publish time the field's text is written back into this geo.
			geo = (Geo) data
					.getSerializableExtra("extra_geo");
			fbdjd_address.setText(geo.getAddress());
		}
	}

	private boolean checkoutEditText() {
		// Every check runs even after one fails, so all empty required fields show errors at once;
		// QQ and the two time fields are not checked.
		boolean valid = true;
		if (TextUtils.isEmpty(fbdjd_name.getText().toString())) {
			fbdjd_name.setError("钓具店名称不能为空");
			valid = false;
		}
		if (TextUtils.isEmpty(fbdjd_contact.getText().toString())) {
			fbdjd_contact.setError("联系人不能为空");
			valid = false;
		}
		if (TextUtils.isEmpty(fbdjd_address.getText().toString())) {
			fbdjd_address.setError("钓具店地址不能为空");
			valid = false;
		}
		if (TextUtils.isEmpty(fbdjd_lianxifangshi.getText().toString())) {
			fbdjd_lianxifangshi.setError("钓具店联系电话不能为空");
			valid = false;
		}
		if (TextUtils.isEmpty(fbdjd_jieshao.getText().toString())) {
			fbdjd_jieshao.setError("钓具店介绍不能为空");
			valid = false;
		}

		return valid;

	}

	private void publishTackleShop() {
		final TackleShop fishshop = new TackleShop();
		// Position 0 is sent as "-1" and position 2 as "1".
		fishshop.setType(String.valueOf(type - 1));
		fishshop.setName(fbdjd_name.getText().toString());
		if (geo == null)
			geo = new Geo();
		// The field text overrides the picked address, so manual edits made after picking a point
		// are the ones sent.
		geo.setAddress(fbdjd_address.getText().toString());
		fishshop.setGeo(geo);
		fishshop.setTel(fbdjd_lianxifangshi.getText().toString());
		fishshop.setContact(fbdjd_contact.getText().toString());
		fishshop.setDescribe(fbdjd_jieshao.getText().toString());
		fishshop.setQq(fbdjd_qq.getText().toString());
		// The shared list is handed to the shop directly, including every URI added or returned so
		// far.
		fishshop.setImages(list);
		// The dialog is shown before the request starts, and both the success and failure
		// callbacks cancel it.
		ProgressDialogUtils.showProgressDialog(UserFaBuDiaoJudianActivity.this,
				"钓具店发布中.....");
		ITackleShopContentProvide contentProvide = new TackleShopContentProvideImpl(
				this);
		// The current user id from the application instance is sent as a string, followed by 0,
		// the shop and the response callbacks.
		contentProvide.addTackleShop(String.valueOf(HappyFishingApplication
				.getInstance_2().getUserId_2()), 0,fishshop,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						ProgressDialogUtils.cancelDialog();
						Toast.makeText(getApplicationContext(), "添加成功,等待审核...",
								Toast.LENGTH_SHORT).show();
						// The screen closes only on success; on failure the form stays filled, so
						// the user can press release again.
						finish();
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String errorMsg) {
						ProgressDialogUtils.cancelDialog();
						Toast.makeText(getApplicationContext(), "钓具店发布失败",
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	@Override
	public void doActivityImageSelectFinalProcess(File imageFile) {
		list.add("file://" + imageFile.getPath());
		image_gridadapter.setList(list);
		Logger.i(tag,
				"doImageSelectFinalProcess+mood_image_adapter"
						+ image_gridadapter.getCount());
	}

	@Override
	public void doActivityImageSelectFail() {
		// A failed selection only shows a toast; the list and the grid stay unchanged.
		ToastUtil.show(this, "选择图片失败了，请重新选择!");
	}
}
