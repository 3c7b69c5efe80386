/*
 * Shows the details of one group-buy deal and lets the user buy it, favorite it or share it. It
 * can be started with a whole Bulk or with only a deal id, and either way onCreate fetches the
 * deal again by id through TuanContentProvideImpl. Each successful response replaces the held
 * Bulk, and setValue then fills the views from it. A loading view covers the page until that first
 * success and shows a retry message on failure. The favorite button's Integer tag mirrors the
 * favorite state, and the add and remove callbacks keep it in step.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.utils.HistoryUtils;
import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.HappyFishing.widget.LoadingView;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.text.ParseException;
import java.util.Date;

/**
 * 团购详情
 * 
 */
public class BulkDetailsFragmentActivity extends BaseFragmentActivity {

	/**
	 * Found by initLoadingView; its reload callback calls loadDetail again with the current
	 * tuanId.
	 */
	private LoadingView loadingView;

	/**
	 * Holds the Bulk from the intent (possibly null) until a server response replaces it; the
	 * click handlers do nothing while it is still null.
	 */
	private Bulk bulk = null;

	/**
	 * The id used for every load and reload: the passed Bulk's id when there is one, otherwise the
	 * "id" extra.
	 */
	private String tuanId;

	private static final String tag = BulkDetailsFragmentActivity.class
			.getSimpleName();

	private TextView bulk_details_price; // 原价
	private TextView bulk_details_discountPrice; // 折扣价
	private Button bulk_details_buy; // 立即购买

	private TextView bulk_details_name; // 标题
	private TextView bulk_detail_text2; // 摘要
	private TextView bulk_details_person_number; // 参团人数
	private TextView bulk_details_number;// 剩余的份数
	private TextView bulk_details_time; // 剩余时间
	private TextView bulk_info_text; // 内容
	private TextView bulk_tips_text; // 提示
	/**
	 * Its tag is Integer 0 (not favorited) or 1 (favorited), and favorite() reads it to choose
	 * between adding and removing.
	 */
	private ImageButton header_favorite;

	/**
	 * 通过团购ID启动
	 * 
	 * @param activity
	 * @param id
	 */
	public static void launch(Activity activity, String id) {

		Intent intent = new Intent(activity, BulkDetailsFragmentActivity.class);

		// onCreate reads this key only when the intent carries no "bulk" extra.
		intent.putExtra("id", id);

		activity.startActivity(intent);
	}

	public static void launch(Activity activity, Bulk bulk) {

		Intent intent = new Intent(activity, BulkDetailsFragmentActivity.class);

		// Stored as a Serializable extra, because onCreate reads it back with
		// getSerializable("bulk").
		intent.putExtra("bulk", bulk);

		activity.startActivity(intent);
	}

	/**
	 * 初始化Loading加载界面
	 */
	private void initLoadingView() {

		loadingView = (LoadingView) findViewById(R.id.loading_view);

		// Every use of loadingView is guarded, so a layout without R.id.loading_view still works
		// and simply has no retry.
		if (loadingView != null) {

			loadingView
					.setLoadingViewListener(new LoadingView.LoadingViewListener() {

						@Override
						public void onReloadData() {
							// Reads the tuanId field at tap time, and onCreate sets that field
							// before it calls this method.
							loadDetail(tuanId);
						}
					});

			loadingView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bulk_details_activity);

		headerView.initHeaderView();

		// Must come after setContentView, because findViewById only searches the inflated layout.
		initView();

		// 标题
		setHeadTitle(getString(R.string.bulkdetailsTitle));

		// 返回按钮
		setDefaultLeftImageButton(0, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BulkDetailsFragmentActivity.this.finish();
			}
		});

		// The passed Bulk gives only the id and early data for share and favorite; the views stay
		// unfilled until loadDetail succeeds.
		bulk = (Bulk) getIntent().getExtras().getSerializable("bulk");
		if (bulk != null) {
			tuanId = String.valueOf(bulk.getId());
		} else {
			tuanId = getIntent().getExtras().getString("id");
		}
		initLoadingView();

		Logger.i(tag, "onCreate");

		View headView = getLayoutInflater().inflate(R.layout.headbtn, null);
		header_favorite = (ImageButton) headView
				.findViewById(R.id.head_collection_btn1);
		// Starts as "not favorited", so a tap before any load succeeds tries to add the deal.
		header_favorite.setTag(0);
		header_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Favoriting needs a user from getUser_2; without one the login screen opens, and
				// the tap is not repeated after login.
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					if (bulk != null) {
						favorite(String.valueOf(bulk.getId()));
					}
				} else {
					LoginActivity.launch(BulkDetailsFragmentActivity.this);

				}

			}
		});

		ImageButton head_share_btn1 = (ImageButton) headView
				.findViewById(R.id.head_share_btn1);
		head_share_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bulk == null) {
					return;
				}

				// The deal title is the single format argument of share_news_msg.
				String strMSG = String.format(getResources().getString(
						R.string.share_news_msg), bulk.getTuanTitle());
				ShareUtils.showShare(BulkDetailsFragmentActivity.this, false,
						null, bulk.getTuanTitle(), strMSG, null,
						bulk.getTuanImageUri(), null, 0, 0);

			}
		});

		headerView.setHeadRightView(headView);

		// Runs even when a full Bulk came in the intent, so the page always shows the server's
		// current data.
		loadDetail(tuanId);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Logger.i(tag, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.i(tag, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i(tag, "onResume");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Logger.i(tag, "onPostResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i(tag, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i(tag, "onStop");

	}

	/*
	 * 初始化控件
	 */
	private void initView() {

		bulk_details_price = (TextView) findViewById(R.id.bulk_details_price);
		bulk_details_discountPrice = (TextView) findViewById(R.id.bulk_details_discountPrice);
		bulk_details_buy = (Button) findViewById(R.id.bulk_details_buy);
		bulk_details_buy.setOnClickListener(onclick);

		bulk_details_name = (TextView) findViewById(R.id.bulk_details_name);
		bulk_detail_text2 = (TextView) findViewById(R.id.bulk_detail_text2);
		bulk_details_person_number = (TextView) findViewById(R.id.bulk_details_person_number);
		bulk_details_number = (TextView) findViewById(R.id.bulk_details_number);
		bulk_details_time = (TextView) findViewById(R.id.bulk_details_time);
		bulk_info_text = (TextView) findViewById(R.id.bulk_info_text);
		bulk_tips_text = (TextView) findViewById(R.id.bulk_tips_text);

	}

	/*
	 * 赋值
	 */
	private void setValue() {

		if (bulk != null) {

			// Runs on every successful load, reloads included.
			HistoryUtils.saveTuanHistory(this, bulk);
			String name = bulk.getTuanTitle();
			double price = bulk.getPrice();
			double discountprice = bulk.getDiscountPrice();
			String text2 = bulk.getSummary();
			int person_number = bulk.getPsersonnumber();
			int number = bulk.getNumber();
			if (!TextUtils.isEmpty(name))
				bulk_details_name.setText(name);
			// A double joined to a String prints in Java's default form, so a price of 99 shows as
			// "价值¥99.0".
			bulk_details_price.setText("价值¥" + price);
			// setFlags replaces the paint's flags with exactly strike-through and anti-alias,
			// which draws the original price crossed out.
			bulk_details_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
			bulk_details_discountPrice.setText("¥" + discountprice);
			// A summary that is empty or the literal text "null" leaves the layout's default text
			// in place.
			if (!TextUtils.isEmpty(text2) && !text2.equals("null"))
				bulk_detail_text2.setText(text2);
			// A negative count leaves that field unchanged, while zero is still shown.
			if (person_number >= 0)
				bulk_details_person_number.setText(person_number + "");
			if (number >= 0)
				bulk_details_number.setText(number + "");
			if (!TextUtils.isEmpty(bulk.getEndTime())) {
				bulk_details_time.setText(DateUtil.calculateDaysDifference(
						bulk.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
			}

			try {
				Date temp = DateUtil.parseDateTimeFormString(
						bulk.getEndTime(), "yyyy-MM-dd HH:mm:ss");
				// Buying is closed when no copies remain or the end time is now or past. For
				// example, with number 3 and an end time one hour ago, the difference is positive,
				// so the button is disabled. With number 0 it is disabled whatever the time is.
				if (number <= 0 || System.currentTimeMillis() - temp.getTime() >= 0) {
					bulk_details_buy.setText("团购已结束");
					bulk_details_buy.setEnabled(false);
				}
			} catch (ParseException e) {
				// If parsing fails, the button keeps its current label and enabled state.
				e.printStackTrace();
			}


			if (!TextUtils.isEmpty(bulk.getTips())
					&& !bulk.getTips().equals("null"))
				bulk_tips_text.setText(bulk.getTips());
			if (!TextUtils.isEmpty(bulk.getTuanContent())
					&& !bulk.getTuanContent().equals("null"))
				bulk_info_text.setText(bulk.getTuanContent());

			// Gallery images are sized to the full screen width and the
			// detail_gallery_image_height dimension.
			ImageSize imageSize = new ImageSize(HappyFishingApplication
					.getInstance().getScreenWidth(), getResources()
					.getDimensionPixelSize(R.dimen.detail_gallery_image_height));
			imageViewPageUtil.initImageGallery(bulk.getImages(), false, true,
					imageSize);
			imageViewPageUtil
					.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {

						@Override
						public void onItemClick(int position,
								ImagePagerAdapter adapter) {

							// Opens ImageViewPageActivity with the same image list, starting at
							// the tapped position.
							ImageViewPageActivity.launch(
									BulkDetailsFragmentActivity.this,
									bulk.getImages(), position);
						}
					});

			// Syncs the header button's tag and selected look with the favorite flag from the
			// server.
			if (bulk.isFav()) {
				header_favorite.setTag(1);
				header_favorite.setSelected(true);
			} else {
				header_favorite.setTag(0);
				header_favorite.setSelected(false);
			}

		}
	}

	/*
	 * 收藏：根据当前状态加入或取消收藏
	 */
	private void favorite(String favObjId) {
		// The cast holds because this class only ever stores Integer 0 or 1 in this tag.
		int index = (Integer) header_favorite.getTag();
		if (index == 0) {
			addFavorite(favObjId);
		} else {
			delFavorite(favObjId);
		}
	}

	/*
	 * 加入收藏
	 */
	private void addFavorite(String favObjId) {
		IFavroiteContentProvide favroiteimpl = new FavroiteContentProvideImpl(
				this);
		// Sends the current user id, the deal id and the fixed type value "5".
		favroiteimpl.addFavroite(HappyFishingApplication.getInstance()
				.getUserId_2(), favObjId, String
				.valueOf(5),
				new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						ToastUtil.show(BulkDetailsFragmentActivity.this, "收藏成功");
						// The state flips only on server success; after a failure the tag is
						// unchanged, so the next tap tries the same action again.
						header_favorite.setSelected(true);
						header_favorite.setTag(1);

					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String arg0) {
						ToastUtil.show(BulkDetailsFragmentActivity.this, "收藏失败");
					}
				});
	}

	/*
	 * 取消收藏
	 */
	private void delFavorite(String favObjId) {
		IFavroiteContentProvide favroiteimpl = new FavroiteContentProvideImpl(
				this);
		favroiteimpl.delFavroite(HappyFishingApplication.getInstance()
				.getUserId_2(), favObjId, String
				.valueOf(5),
				new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						ToastUtil.show(BulkDetailsFragmentActivity.this, "取消收藏成功");
						// Resetting the tag to 0 makes the next tap add the favorite again.
						header_favorite.setTag(0);
						header_favorite.setSelected(false);

					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String arg0) {
						ToastUtil.show(BulkDetailsFragmentActivity.this, "取消收藏失败");
					}
				});
	}

	private void error() {
		if (loadingView != null) {
			// The loading view stays on screen with the retry message, and its spinner is hidden.
			loadingView.setLoadingError("加载失败，点击重新加载");

			loadingView.setProgressBarVisibility(View.GONE);

		}
	}

	/*
	 * 加载详情
	 */
	private void loadDetail(String tuanid) {
		ITuanContentProvide tuanmpl = new TuanContentProvideImpl(this);

		tuanmpl.getTuanInfo(HappyFishingApplication.getInstance().getUserId_2(),
				tuanid, new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						// A success that returns null data changes nothing on screen.
						if (data != null) {

							bulk = (Bulk) data;
							setValue();
							if (loadingView != null) {

								// Hidden only after setValue has filled the views, so a
								// half-filled page is never shown.
								loadingView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String arg0) {
						error();
					}
				});
	}

	/**
	 * Buy button handler, set up in initView. It checks login with isLogin, while the favorite
	 * button checks getUser_2.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (HappyFishingApplication.getInstance().isLogin()) {
				if (bulk !=null) {
					// Passes the latest Bulk, which is the server copy once a load has succeeded.
					BulkOrderActivity.lunch(BulkDetailsFragmentActivity.this,
							bulk);
				}

			} else {
				LoginActivity.launch(BulkDetailsFragmentActivity.this);
			}
		}
	};
}
