package com.alreno.HappyFishing.activity.bulk;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.alreno.comm.utils.ToastUtil;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.MoodImagesGrideViewAdapter;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.widget.datewidget.WheelDateDialog;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.activity.viewPage.PhotoViewPageAndDeleteActivity;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.Validation;
import com.alreno.comm.widget.CustomGridView;

import java.io.File;
import java.util.ArrayList;

public class FabuBulkActivity extends ImageSelectHelperActivity {

	private final static String tag = FabuBulkActivity.class.getSimpleName();

	/**
	 * Starts this screen with a plain intent; onCreate reads no extras from it.
	 */
	public static void launch(final Activity activity) {
		Intent intent = new Intent(activity, FabuBulkActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Image URIs shown in the grid and sent as the Bulk's images; appended to after each image
	 * selection and replaced wholesale by a 202 result, so the adapter is handed the list again
	 * each time.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	private EditText tuanTitle;// 团标题
	private EditText tuanContent;// 团内容
	private EditText summary;// 摘要
	private EditText price;// 商品价格
	private EditText discountPrice;// 优惠价格
	private EditText limitNum;// 库存限制
	private EditText tips;// 小贴士
	private TextView beginTime;// 开始时间
	private TextView endTime;// 结束时间
	private Spinner allowUser;
	private Spinner isAllowReject;
	private Spinner isSupportExpress;
	private CustomGridView tuan_image_CustomGridView;

	private MoodImagesGrideViewAdapter gridadapter = null;

	/**
	 * Target thumbnail size and gap in pixels, read from dimensions in onCreate and used by the
	 * grid's layout listener to choose a column count.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabubulk_activity);
		// initView registers the grid's layout listener before the thumbnail sizes are read below;
		// that listener only runs on a layout pass after onCreate, by which time both values are
		// set.
		initView();
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.user_timeline_album_image_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.user_timeline_album_space);

		// ====================================================== 头部开始
		initHeadView();
		setHeadTitle("发布团购");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setDefaultRightImageButton(R.drawable.save_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only title, content, price, stock limit, begin and end times are checked for
				// emptiness; an empty discount price gets past this check and then fails parsing
				// below, showing the number toast.
				if (isCheckNull()) {
					Bulk bulk = new Bulk();

					bulk.setTuanTitle(tuanTitle.getText().toString());
					bulk.setTuanContent(tuanContent.getText().toString());
					bulk.setSummary(summary.getText().toString());
					// Any of these three fields that is not a valid number aborts the save with a
					// toast and sends nothing; for example "12.5" parses as a price but "12元"
					// throws and returns here.
					try {
						bulk.setPrice(Double.parseDouble(price.getText().toString()));
						bulk.setDiscountPrice(Double.parseDouble(discountPrice
								.getText().toString()));
						bulk.setLimitNum(Integer.parseInt(limitNum.getText()
								.toString()));
					} catch (NumberFormatException e) {
						ToastUtil.show(FabuBulkActivity.this, "请输入正确的价格和库存数字");
						return;
					}
					// The spinner values are the selected position indexes, 0 for the first entry
					// by default, not the displayed text.
					bulk.setIsAllowReject(isAllowReject_str);
					bulk.setAllowUser("");
					bulk.setTips(tips.getText().toString());
					bulk.setIsSupportExpress(isSupportExpress_str);
					// The begin time goes through DateUtil.getCurrentDate, while the end time is
					// sent as the raw text the date dialog wrote.
					bulk.setBeginTime(DateUtil.getCurrentDate(beginTime
							.getText().toString()));
					bulk.setEndTime(endTime.getText().toString());
					bulk.setImages(list);
					// Location comes from the application's current Geo at save time, not from
					// anything on this screen.
					Geo geo = HappyFishingApplication.getInstance_2()
							.getCurrentGeo();
					bulk.setGeo(geo);
					bulk.setType(1);

					addTuan(bulk);
				}
			}
		});
	}

	/**
	 * Binds the form views and wires their listeners: number watchers on price, discount price and
	 * stock limit, date dialogs on both time fields, position tracking on the two option spinners,
	 * and the image grid with its adapter, sizing and click handling.
	 */
	private void initView() {
		tips = (EditText) findViewById(R.id.tips);

		summary = (EditText) findViewById(R.id.summary);

		tuanTitle = (EditText) findViewById(R.id.tuanTitle);

		tuanContent = (EditText) findViewById(R.id.tuanContent);

		beginTime = (EditText) findViewById(R.id.beginTime);
		beginTime.setOnClickListener(DateOnclick);

		endTime = (TextView) findViewById(R.id.endTime);
		endTime.setOnClickListener(DateOnclick);

		price = (EditText) findViewById(R.id.price);
		price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher only shows an error hint while typing and never rejects the text;
				// the parse on save is what actually enforces numbers.
				if (!Validation.isNumber(s.toString())) {
					price.setError("只输入数字就行，系统默认单位为：元");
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

		discountPrice = (EditText) findViewById(R.id.discountPrice);
		discountPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!Validation.isNumber(s.toString())) {
					discountPrice.setError("只输入数字就行，系统默认单位为：元");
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
		limitNum = (EditText) findViewById(R.id.limitNum);
		limitNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!Validation.isNumber(s.toString())) {
					limitNum.setError("只输入数字就行，系统默认单位为：件");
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

		allowUser = (Spinner) findViewById(R.id.allowUser);

		// 设置可否退款
		isAllowReject = (Spinner) findViewById(R.id.isAllowReject);
		ArrayAdapter<String> isAllowReject_adapter = new ArrayAdapter<String>(
				this, R.layout.myspinner_item, getResources().getStringArray(
						R.array.isAllowReject_array));
		isAllowReject_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		isAllowReject.setAdapter(isAllowReject_adapter);
		// Selecting position 0 matches the field default of 0, so an untouched spinner still sends
		// the first option.
		isAllowReject.setSelection(0);
		isAllowReject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				isAllowReject_str = position;
				Logger.d(tag, isAllowReject_str);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 是否快递
		isSupportExpress = (Spinner) findViewById(R.id.isSupportExpress);
		ArrayAdapter<String> isSupportExpress_adapter = new ArrayAdapter<String>(
				this, R.layout.myspinner_item, getResources().getStringArray(
						R.array.isSupportExpress_array));
		isSupportExpress_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		isSupportExpress.setAdapter(isSupportExpress_adapter);
		isSupportExpress.setSelection(0);
		isSupportExpress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				isSupportExpress_str = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		tuan_image_CustomGridView = (CustomGridView) findViewById(R.id.tuan_image_CustomGridView);
		gridadapter = new MoodImagesGrideViewAdapter(this);
		// The adapter gets the same list instance that image selection appends to and that the
		// Bulk is given on save.
		gridadapter.setList(list);
		tuan_image_CustomGridView.setAdapter(gridadapter);

		final GridView mGridView = tuan_image_CustomGridView;
		final ViewTreeObserver observer = mGridView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Columns are sized only once; after the adapter holds a nonzero count, later
				// layout passes skip this block.
				if (gridadapter.getNumColumns() == 0) {
					// Example: a 720px-wide grid with 100px thumbnails and 10px spacing gives
					// 720/110 = 6 columns, each 720/6 - 10 = 110px wide, and that width is also
					// used as the item height so the cells come out square.
					final int numColumns = (int) Math.floor(mGridView
							.getWidth()
							/ (mImageThumbSize + mImageThumbSpacing));
					// Before the grid is measured its width is 0, giving 0 columns; nothing is set
					// and the next layout pass tries again.
					if (numColumns > 0) {
						final int columnWidth = (mGridView.getWidth() / numColumns)
								- mImageThumbSpacing;
						Logger.i(tag, "columnWidth:" + columnWidth
								+ ",numColumns:" + numColumns);
						gridadapter.setNumColumns(numColumns);
						gridadapter.setItemHeight(columnWidth);
						Log.d(tag, "onCreateView - numColumns set to "
								+ numColumns);
					}
				}

			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				// 最后一项用于添加图片，其余打开预览
				if (position == ((Adapter) adapterView.getAdapter()).getCount() - 1) {
					// The base class's size boundary is set to 960 before each selection begins.
					setImageSizeBoundary(960);
					startSelectImage();
				} else {
					// Any other cell opens the previewer on the whole list at the tapped index.
					PhotoViewPageAndDeleteActivity.launch(
							FabuBulkActivity.this, list, position);
				}

			}
		});

	}

	/**
	 * 发布团购
	 * 
	 * @param bulk
	 */
	private void addTuan(Bulk bulk) {
		// A new provider is created for each submission; it sends the current user id, "0" and the
		// Bulk. Success shows a toast and closes the screen, while failure shows a toast and keeps
		// the form filled so the user can save again.
		ITuanContentProvide contentProvide = new TuanContentProvideImpl(this);
		contentProvide.addTuan(HappyFishingApplication.getInstance_2()
				.getUserId_2(), String.valueOf(0), bulk,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						ToastUtil.show(FabuBulkActivity.this, "发布成功");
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
						ToastUtil.show(FabuBulkActivity.this, "发布失败");
					}
				});

	}

	/**
	 * 日期点击事件
	 */
	private View.OnClickListener DateOnclick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			String time = ((EditText) v).getText().toString();

			// The dialog opens preset to the tapped field's current text, and on OK writes the
			// chosen date and time back into that field, where the save handler reads it.
			WheelDateDialog dateDialog = new WheelDateDialog(
					FabuBulkActivity.this, time,
					WheelDateDialog.WheelDateType.dateAndTime);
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
		// Code 202 carries a replacement list under "imageUris"; the adapter's current list is
		// cleared and swapped for it, and list is reassigned so later appends and the saved Bulk
		// use the new one.
		if (requestCode == 202) {
			list = data.getStringArrayListExtra("imageUris");
			gridadapter.getList().clear();
			gridadapter.setList(list);
		}
	}

	@Override
	public void doActivityImageSelectFail() {
		ToastUtil.show(this, "选择图片失败了，请重新选择!");
	}

	@Override
	public void doActivityImageSelectFinalProcess(File imageFile) {
		String param = "file://" + imageFile.getPath();
		list.add(param);
		gridadapter.setList(list);
	}

	// ===================== param =========================
	private int isAllowReject_str = 0;// 是否可退
	private int isSupportExpress_str = 0;// 是否快递

	/**
	 * 是否为空的处理
	 * 
	 * @return
	 */
	private boolean isCheckNull() {
		// Each of the six required fields is tested with TextUtils.isEmpty, so whitespace-only
		// text passes; all six must be non-empty to return true, and on false the save button does
		// nothing and shows no message.
		boolean isTuanTitle = true;
		if (!TextUtils.isEmpty(tuanTitle.getText().toString())) {

		} else {
			isTuanTitle = false;

		}

		boolean isTuanContent = true;
		if (!TextUtils.isEmpty(tuanContent.getText().toString())) {

		} else {
			isTuanContent = false;

		}
		boolean isPrice = true;
		if (!TextUtils.isEmpty(price.getText().toString())) {

		} else {
			isPrice = false;

		}
		boolean isLimitNum = true;
		if (!TextUtils.isEmpty(limitNum.getText().toString())) {

		} else {
			isLimitNum = false;

		}
		boolean isBeginTime = true;
		if (!TextUtils.isEmpty(beginTime.getText().toString())) {

		} else {
			isBeginTime = false;

		}
		boolean isEndTime = true;
		if (!TextUtils.isEmpty(endTime.getText().toString())) {

		} else {
			isEndTime = false;

		}

		return isTuanTitle && isTuanContent && isPrice && isLimitNum
				&& isBeginTime && isEndTime;
	}
	// ===================== param =========================
}
