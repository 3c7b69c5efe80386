/*
 * Lets a user fill in and publish a new fishing point with a name, a type, an address or map
 * location, details, a contact and photos. Three callbacks fill shared fields: the spinner
 * listener sets type, onActivityResult sets geo or replaces list, and image selection appends to
 * list. publishFishingPoint reads all three when the header's release button passes
 * checkoutEditText. Photos live in list as URI strings, which the grid adapter shows and the photo
 * viewer receives. The map result and the typed address both end up in the same Geo.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.MapSelectedPointActivity;
import com.alreno.HappyFishing.adapter.userAdapter.MoodImagesGrideViewAdapter;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IFishingPointContentProvide;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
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

public class UserFaBuDiaoDianActivity extends ImageSelectHelperActivity {

	private static final String tag = AddMoodActivity.class
			.getSimpleName();

	/**
	 * Opens this screen from the given activity with no extras, so the form always starts empty.
	 */
	public static void lunch(Activity activity) {

		Intent intent = new Intent(activity, UserFaBuDiaoDianActivity.class);
		activity.startActivity(intent);
	}

	private CustomGridView fabudiaodian_image_CustomGridView;

	private int mImageThumbSize;

	private int mImageThumbSpacing;

	private EditText fbdd_name;
	private Spinner fbdd_type;
	private EditText fbdd_address;
	private ImageButton map_btn;
	private EditText fbdd_yuqing;
	private EditText fbdd_xiaofei;
	private EditText fbdd_lianxifangshi;
	private EditText fbdd_contact;
	private EditText fbdd_jieshao;
	/**
	 * Holds the spinner position last reported by onIselected; it stays 0 until the spinner
	 * reports a selection.
	 */
	private int type = 0;

	/**
	 * Image URI strings in display order; the grid adapter, the photo viewer and the published
	 * FishingPoint all receive this list.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Stays null until the map screen returns a Geo in onActivityResult.
	 */
	private Geo geo = null;

	/**
	 * Builds a FishingPoint from the current field values and sends it through the content
	 * provider while a progress dialog is shown.
	 */
	private void publishFishingPoint() {
		FishingPoint fishingPoint = new FishingPoint();
		fishingPoint.setName(fbdd_name.getText().toString());
		// The sent type is the spinner position shifted down by one, so position 3 is sent as "2".
		fishingPoint.setType(String.valueOf(type - 1));

		// Without a map pick, an empty Geo is made so the typed address is still sent.
		if (geo == null) {
			geo = new Geo();
		}

		// The typed address replaces whatever address the map result put in geo, so hand edits
		// after a map pick win.
		geo.setAddress(fbdd_address.getText().toString());
		fishingPoint.setGeo(geo);
		fishingPoint.setFishSituation(fbdd_yuqing.getText().toString());
		fishingPoint.setCost(fbdd_xiaofei.getText().toString());
		fishingPoint.setTel(fbdd_lianxifangshi.getText().toString());
		fishingPoint.setContact(fbdd_contact.getText().toString());
		fishingPoint.setDescribe(fbdd_jieshao.getText().toString());
		fishingPoint.setImages(list);

		ProgressDialogUtils.showProgressDialog(this, "钓点发布中.....");

		IFishingPointContentProvide contentProvide = new FishingPointContentProvideImpl(
				this);

		// The user id is sent as a string, so id 42 becomes "42".
		User user = HappyFishingApplication.getInstance().getUser_2();
		contentProvide.addFishingPoint(String.valueOf(user.getId()), 1,
				fishingPoint,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentSuccess(Object result) {
						// Both success and finish cancel the dialog, so it closes whichever
						// callbacks arrive; only success closes the screen.
						ProgressDialogUtils.cancelDialog();
						Toast.makeText(getApplicationContext(), "添加成功",
								Toast.LENGTH_SHORT).show();

						finish();
					}

					@Override
					public void onContentFinish() {
						ProgressDialogUtils.cancelDialog();
					}

					@Override
					public void onContentFailre(String message) {
						ProgressDialogUtils.cancelDialog();

						Toast.makeText(getApplicationContext(), "钓点发布失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Shared by the address field and the map button, so tapping either one opens the same point
	 * picker.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The map starts at the geo's point only when both coordinates are non-zero.
			// Otherwise it opens with no start point.
			if (geo != null && geo.getLatitude() != 0d
					&& geo.getLongitude() != 0d) {
					MapSelectedPointActivity.launch(
							UserFaBuDiaoDianActivity.this,
							new LatLng(geo.getLatitude(), geo.getLongitude()));
			} else {
				MapSelectedPointActivity
						.launch(UserFaBuDiaoDianActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fabudiaodian_activity);
		initView();
		headerView.initHeaderView();

		// These sizes are read only inside the grid's layout listener, which runs after onCreate
		// returns, so reading them after initView is early enough.
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.user_timeline_album_image_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.user_timeline_album_space);

		setHeadTitle(getString(R.string.fabudiaodian_title));
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setDefaultRightImageButton(R.drawable.release, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Publishing starts only when every required field is filled in.
				if (checkoutEditText()) {
					publishFishingPoint();
				}

			}
		});

	}

	private void initView() {

		fbdd_name = (EditText) findViewById(R.id.fbdd_name);

		fbdd_type = (Spinner) findViewById(R.id.fbdd_type);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.myspinner_item, getResources().getStringArray(
						R.array.fishingPointType));
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		fbdd_type.setAdapter(adapter2);
		// onIselected keeps type in step with the spinner.
		fbdd_type.setOnItemSelectedListener(onIselected);

		fbdd_address = (EditText) findViewById(R.id.fbdd_address);
		fbdd_address.setOnClickListener(clickListener);

		fbdd_yuqing = (EditText) findViewById(R.id.fbdd_yuqing);
		fbdd_xiaofei = (EditText) findViewById(R.id.fbdd_xiaofei);
		fbdd_lianxifangshi = (EditText) findViewById(R.id.fbdd_lianxifangshi);
		fbdd_contact = (EditText) findViewById(R.id.fbdd_contact);
		// Marks the contact number with an error when it matches neither a mobile nor a landline
		// pattern; this is only a hint, because checkoutEditText does not look at this field.
		fbdd_lianxifangshi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!Validation.isMobileNO(s.toString())
						&& !Validation.isTelephone(s.toString())) {
					fbdd_lianxifangshi.setError("手机号码格式不正确");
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

		fbdd_jieshao = (EditText) findViewById(R.id.fbdd_jieshao);
		fabudiaodian_image_CustomGridView = (CustomGridView) findViewById(R.id.fabudiaodian_image_CustomGridView);
		gridadapter = new MoodImagesGrideViewAdapter(this);
		// The adapter is handed the same list object that image selection appends to.
		gridadapter.setList(list);
		Logger.i(tag, "mood_image_adapter" + gridadapter.getCount());
		fabudiaodian_image_CustomGridView.setAdapter(gridadapter);

		final GridView mGridView = fabudiaodian_image_CustomGridView;

		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Columns are worked out once, on the first layout pass that finds them
						// unset; later layout passes skip this block.
						if (gridadapter.getNumColumns() == 0) {
							final int numColumns = (int) Math.floor(mGridView
									.getWidth()
									/ (mImageThumbSize + mImageThumbSpacing));
							// A grid that has not been measured yet has width 0, which gives 0
							// columns, so the sizes wait for a later pass.
							if (numColumns > 0) {

								// Example: width 720, thumb 100 and spacing 10 give 720 / 110 = 6
								// columns and 720 / 6 - 10 = 110 px per item, used as the item
								// height too.
								int columnWidth = (mGridView.getWidth() / numColumns)
										- mImageThumbSpacing;
								Logger.i(tag, "columnWidth:" + columnWidth
										+ ",numColumns:" + numColumns);
								gridadapter.setNumColumns(numColumns);
								gridadapter.setItemHeight(columnWidth);

								Log.d(tag,
										"onCreateView - numColumns set to "
												+ numColumns);

							}
						}
					}
				});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				// The adapter's last cell starts image selection with a boundary of 960; any other
				// cell opens the viewer at that position over list.
				if (position == parent.getAdapter().getCount() - 1) {
					// Directs to select Image section
					setImageSizeBoundary(960);
					startSelectImage();
				} else {
					// Directs to Images overview section

					PhotoViewPageAndDeleteActivity.launch(
							UserFaBuDiaoDianActivity.this, list, position);
				}

			}
		});

		map_btn = (ImageButton) findViewById(R.id.map_btn);
		map_btn.setOnClickListener(clickListener);

	}

	private MoodImagesGrideViewAdapter gridadapter = null;

	/**
	 * Checks the name, address, description, cost and fish-situation fields and sets an error on
	 * each empty one instead of stopping at the first, so all missing fields show at once.
	 */
	private boolean checkoutEditText() {
		boolean isname = true;
		boolean isaddress = true;
		boolean isjieshao = true;
		boolean islianxifangshi = true;
		boolean isxiaofei = true;
		boolean isyuqing = true;

		if (TextUtils.isEmpty(fbdd_name.getText().toString())) {
			isname = false;
			fbdd_name.setError("请输入名称");
		}
		if (TextUtils.isEmpty(fbdd_address.getText().toString())) {
			isaddress = false;
			fbdd_address.setError("请输入地址");
		}
		if (TextUtils.isEmpty(fbdd_jieshao.getText().toString())) {
			isjieshao = false;
			fbdd_jieshao.setError("请输入介绍");
		}
		if (TextUtils.isEmpty(fbdd_xiaofei.getText().toString())) {
			isxiaofei = false;
			fbdd_xiaofei.setError("请输入消费");
		}
		if (TextUtils.isEmpty(fbdd_yuqing.getText().toString())) {
			isyuqing = false;
			fbdd_yuqing.setError("请输入鱼情");
		}

		return isname && isaddress && isjieshao && islianxifangshi && isxiaofei
				&& isyuqing;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Replaces list with the imageUris array returned under request code 202, so later
		// publishing uses the returned list; the adapter's current list is cleared before the new
		// one is set.
		if (requestCode == 202) {
			list = data.getStringArrayListExtra("imageUris");
			gridadapter.getList().clear();
			gridadapter.setList(list);
		}

		// A result for request code 1001 carries a Geo under extra_geo; its address is copied into
		// the address field.
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK && data != null) {

			geo = (Geo) data
					.getSerializableExtra("extra_geo");

			if (geo != null) {
				fbdd_address.setText(geo.getAddress());
			}

		}

	}

	@Override
	public void doActivityImageSelectFinalProcess(File imageFile) {

		list.add("file://" + imageFile.getPath());
		gridadapter.setList(list);
		Logger.i(tag,
				"doImageSelectFinalProcess+mood_image_adapter"
						+ gridadapter.getCount());
		Logger.i("doActivityImageSelectFinalProcess", imageFile.getPath());

	}

	@Override
	public void doActivityImageSelectFail() {
		// Shows a toast when image selection fails; list and the grid are left as they were.
		ToastUtil.show(this, "选择图片失败了，请重新选择!");
	}

	private AdapterView.OnItemSelectedListener onIselected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the raw position; publishFishingPoint does the shift by one.
			type = position;
			Logger.i(tag, type);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
}
