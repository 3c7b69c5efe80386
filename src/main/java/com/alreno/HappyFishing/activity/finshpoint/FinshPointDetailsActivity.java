/*
 * Shows the details of one fishing point and offers actions on it: calling the contact, opening a
 * map, signing in, commenting, favoriting, reporting corrections and sharing. The point arrives
 * either as a serialized FishingPoint in the intent or as an ID string. With an object the views
 * are filled at once; with only an ID a loading view is shown instead. onResume then fetches the
 * details by ID each time, and every successful response is rendered through initValue. Actions
 * that need a user send them to LoginActivity with a request code, and onActivityResult resumes
 * that action; the favorite button's tag (0 or 1) holds the favorite state that decides between
 * adding and deleting.
 */
package com.alreno.HappyFishing.activity.finshpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.NearFriendsActivity;
import com.alreno.HappyFishing.activity.user.UserFaBuDiaoDianActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.IFishingPointContentProvide;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.HistoryUtils;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.HappyFishing.widget.LoadingView;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.activity.map.MapUtils;
import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.CallsTelephoneUtils;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class FinshPointDetailsActivity extends BaseFragmentActivity {

	/**
	 * Request codes passed to LoginActivity.launch; onActivityResult matches them, together with
	 * result code 100, to resume sign-in, favorite or correction after login.
	 */
	private final static int REQUET_CODE_SIGINON = 44;
	private final static int REQUET_CODE_FAVORITE = 45;
	private final static int REQUET_CODE_RECOVERY = 46;
	private final static int REQUET_CODE_COMMENT = 47;

	// 特惠
	private LinearLayout finshpoint_details_act;
	private ArrayList<Activities> actlist = new ArrayList<Activities>();
	private RelativeLayout finshpoint_details_tel;
	private TextView catchsome_price;
	private TextView finshpoint_details_title;
	private TextView finshpoint_details_content;
	private TextView finshpoint_details_come;
	private TextView finshpoint_details_attention;
	private TextView finshpoint_details_waters;
	private TextView finshpoint_details_YuQing;
	private TextView finshingPointAddress;
	private TextView finshpoint_details_tel_text;
	private TextView finshpoint_details_distance;
	private TextView finshpoint_details_contact;
	private RatingBar finshpoint_details_ratingBar;
	private Button finshpoint_details_release_btn;
	private Button finshpoint_rodio_btn0;// 签到
	private Button finshpoint_rodio_btn1;// 评论
	private RadioButton finshpoint_rodio_btn2;// 收藏
	private Button finshpoint_rodio_btn3;// 纠错
	private Button finshpoint_rodio_btn4;// 分享
	private LoadingView loadingView;// 加载图
	/**
	 * Current point, replaced on each successful fetch by initValue; null until either the intent
	 * or a fetch provides it.
	 */
	private FishingPoint fishingPoint = null;
	/**
	 * Point ID used for every fetch; it comes from the "fpID" extra or, when an object was passed,
	 * from its getPointId.
	 */
	private long fpid = 0l;
	/**
	 * Set only when the point has a non-empty name; it is passed to the comment screen and used as
	 * the share title, so it can still be null there.
	 */
	private String title=null;

	private View.OnClickListener textclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.show(getApplicationContext(), v.getTag().toString());
		}
	};

	/**
	 * The ID string must parse as a long, because onCreate runs Long.parseLong on any non-empty
	 * "fpID" extra.
	 */
	public static void launch(Activity activity, String fpID) {
		Intent intent = new Intent(activity, FinshPointDetailsActivity.class);
		intent.putExtra("fpID", fpID);
		activity.startActivity(intent);
	}

	/**
	 * The point is passed as a serializable extra, so its fields can be shown before any network
	 * fetch.
	 */
	public static void launch(Activity activity, FishingPoint fishingPoint) {
		Intent intent = new Intent(activity, FinshPointDetailsActivity.class);
		intent.putExtra("fishingPoint", fishingPoint);
		activity.startActivity(intent);
	}
	/**
	 * Called only when no point object was passed, so loadingView stays null otherwise and the
	 * error and success paths skip it.
	 */
	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		if (loadingView != null) {
			loadingView
					.setLoadingViewListener(new LoadingView.LoadingViewListener() {
						@Override
						public void onReloadData() {
							// fpid is read when retry is pressed, so it uses whatever ID the
							// activity holds at that moment.
							getFinshPointDetailData(fpid);
						}
					});
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(tag,"进入详情界面======1");
		setContentView(R.layout.finshpoint_details_activity);
		Logger.i(tag,"进入详情界面======2");
		initHeadView();
		Logger.i(tag,"进入详情界面======3");
		initView();
		Logger.i(tag,"进入详情界面======4");
		// Both extras are read; if both are present, the object's ID wins because fpid is
		// overwritten from it below.
		fishingPoint = (FishingPoint) getIntent().getSerializableExtra(
				"fishingPoint");
		Logger.i(tag,"进入详情界面======5");
		String str = getIntent().getStringExtra("fpID");
		if (!TextUtils.isEmpty(str)) {
			fpid = Long.parseLong(str);
		}
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Nearby-friends button: with a logged-in user it centers the search on the point's
		// coordinates when a geo is known, otherwise it opens the default search; without a user
		// it opens login.
		setDefaultRightImageButton(R.drawable.near_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					if (fishingPoint != null
							&& fishingPoint.getGeo() != null) {
						Geo geo = fishingPoint.getGeo();
						NearFriendsActivity.lunch(
								FinshPointDetailsActivity.this,
								geo.getLatitude(), geo.getLongitude());
					} else {
						NearFriendsActivity.lunch(FinshPointDetailsActivity.this);
					}
				} else {
					LoginActivity.launch(FinshPointDetailsActivity.this);
				}
			}
		});
		Logger.i(tag,"进入详情界面======6");
		if (fishingPoint != null) {
			initValue(fishingPoint);
			fpid = fishingPoint.getPointId();
		} else {
			initLoadingView();
		}
		Logger.i(tag,"进入详情界面======7");
	}

	/**
	 * Most fields are written only when the new value is non-empty, so text from an earlier render
	 * survives a later response that lacks it; the two counts are cleared instead, and the price
	 * falls back to "免费".
	 */
	private void initValue(FishingPoint _fishingPoint) {
		fishingPoint = _fishingPoint;
		if (fishingPoint != null) {
			if (!TextUtils.isEmpty(fishingPoint.getName())) {
				title = fishingPoint.getName();
				headerView.setTitle(fishingPoint.getName());
				finshpoint_details_title.setText(fishingPoint.getName());
			} else {
				setHeadTitle("详情");
			}
			// A negative star value leaves the rating bar unchanged.
			if (fishingPoint.getStar() >= 0) {
				finshpoint_details_ratingBar.setRating((float) fishingPoint
						.getStar());
			}

			if (!TextUtils.isEmpty(fishingPoint.getSummary())) {
				finshpoint_details_content.setText(fishingPoint.getSummary());
			}
			if (!TextUtils.isEmpty(fishingPoint.getCollectionCount())) {
				finshpoint_details_come.setText(String.valueOf(fishingPoint
						.getCollectionCount()));
			} else {
				finshpoint_details_come.setText("");
			}
			if (!TextUtils.isEmpty(fishingPoint.getCheckCount())) {
				finshpoint_details_attention.setText(String
						.valueOf(fishingPoint.getCheckCount()));
			} else {
				finshpoint_details_attention.setText("");
			}
			if (!TextUtils.isEmpty(fishingPoint.getType())) {
				finshpoint_details_waters.setText(fishingPoint.getType());
			}
			if (!TextUtils.isEmpty(fishingPoint.getFishSituation())) {
				finshpoint_details_YuQing.setText(fishingPoint
						.getFishSituation());
			}
			// Both a missing geo and an empty address text are guarded against.
			if (fishingPoint.getGeo() != null
					&& !TextUtils.isEmpty(fishingPoint.getGeo().getAddress())) {
				finshingPointAddress.setText(fishingPoint.getGeo().getAddress());
			}
			if (!TextUtils.isEmpty(fishingPoint.getContact())) {
				finshpoint_details_contact.setText(fishingPoint.getContact());
			}
			if (!TextUtils.isEmpty(fishingPoint.getTel())) {
				finshpoint_details_tel_text.setText(fishingPoint.getTel());
			}

			if (!TextUtils.isEmpty(fishingPoint.getCost())) {
				catchsome_price.setText(fishingPoint.getCost());
			} else {
				catchsome_price.setText("免费");
			}
			// Distance is shown in kilometres, for example 2500 becomes "2.5KM"; zero or less
			// hides the view with INVISIBLE, so its layout space is kept.
			if (fishingPoint.getDistance() > 0) {
				finshpoint_details_distance.setText(fishingPoint.getDistance()
						/ 1000f + "KM");
				finshpoint_details_distance.setVisibility(View.VISIBLE);
			} else {
				finshpoint_details_distance.setVisibility(View.INVISIBLE);
			}

			// The gallery is as wide as the screen and as tall as the detail gallery dimension;
			// tapping an image opens the full-screen pager at that position.
			if (fishingPoint.getImages() != null) {
				ImageSize imageSize = new ImageSize(
						HappyFishingApplication.getInstance().getScreenWidth(),
						getResources().getDimensionPixelSize(
								R.dimen.detail_gallery_image_height));
				imageViewPageUtil.initImageGallery(fishingPoint.getImages(),
						false, true, imageSize);
				imageViewPageUtil
						.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {
							@Override
							public void onItemClick(int position,
									ImagePagerAdapter adapter) {
								ImageViewPageActivity.launch(
										FinshPointDetailsActivity.this,
										fishingPoint.getImages(), position);
							}
						});
			}
			// The tag mirrors the favorite state, 1 favorited and 0 not; favorite() reads it to
			// choose between add and delete.
			if(fishingPoint.isFavorited()){
				finshpoint_rodio_btn2.setChecked(true);
				finshpoint_rodio_btn2.setTag(1);
			}else{
				finshpoint_rodio_btn2.setTag(0);
				finshpoint_rodio_btn2.setChecked(false);
			}
			// Runs on every render, so each refetch in onResume saves the point to history again.
			HistoryUtils.saveFishingPointHistory(this, fishingPoint);
		}
	}

	/**
	 * Must run after setContentView and before any initValue call, because initValue writes into
	 * the views looked up here.
	 */
	private void initView() {
		finshpoint_details_act = (LinearLayout) findViewById(R.id.finshpoint_details_act);
		finshpoint_details_tel = (RelativeLayout) findViewById(R.id.finshpoint_details_tel);

		// The address row, phone row, publish button and all five action buttons share the onclick
		// listener, which dispatches by view ID.
		findViewById(R.id.finshpoint_details_address).setOnClickListener(
				onclick);

		finshpoint_details_tel.setOnClickListener(onclick);

		finshpoint_details_tel_text = (TextView) findViewById(R.id.finshpoint_details_tel_text);

		catchsome_price = (TextView) findViewById(R.id.catchsome_price);
		catchsome_price.setVisibility(View.VISIBLE);

		finshpoint_details_title = (TextView) findViewById(R.id.finshpoint_details_title);
		finshpoint_details_content = (TextView) findViewById(R.id.finshpoint_details_content);

		finshpoint_details_come = (TextView) findViewById(R.id.finshpoint_details_come);
		finshpoint_details_attention = (TextView) findViewById(R.id.finshpoint_details_attention);
		finshpoint_details_waters = (TextView) findViewById(R.id.finshpoint_details_waters);
		finshpoint_details_YuQing = (TextView) findViewById(R.id.finshpoint_details_YuQing);
		finshpoint_details_contact = (TextView) findViewById(R.id.finshpoint_details_contact);
		finshingPointAddress = (TextView) findViewById(R.id.finshpoint_details_address_text);
		finshpoint_details_distance = (TextView) findViewById(R.id.finshpoint_details_distance);
		// 评分
		finshpoint_details_ratingBar = (RatingBar) findViewById(R.id.finshpoint_details_ratingBar);
		// 发布钓点
		finshpoint_details_release_btn = (Button) findViewById(R.id.finshpoint_details_release_btn);
		finshpoint_details_release_btn.setOnClickListener(onclick);
		// 大单选按钮组
		finshpoint_rodio_btn0 = (Button) findViewById(R.id.finshpoint_rodio_btn0);// 签到
		finshpoint_rodio_btn0.setOnClickListener(onclick);

		finshpoint_rodio_btn1 = (Button) findViewById(R.id.finshpoint_rodio_btn1);// 评论
		finshpoint_rodio_btn1.setOnClickListener(onclick);

		finshpoint_rodio_btn2 = (RadioButton) findViewById(R.id.finshpoint_rodio_btn2);// 收藏
		finshpoint_rodio_btn2.setOnClickListener(onclick);

		finshpoint_rodio_btn3 = (Button) findViewById(R.id.finshpoint_rodio_btn3);// 纠错
		finshpoint_rodio_btn3.setOnClickListener(onclick);

		finshpoint_rodio_btn4 = (Button) findViewById(R.id.finshpoint_rodio_btn4);// 分享
		finshpoint_rodio_btn4.setOnClickListener(onclick);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 联系人电话
			case R.id.finshpoint_details_tel:
				// The number comes from the displayed text, so it is whatever initValue last
				// wrote; an empty text does nothing.
				String number = finshpoint_details_tel_text.getText()
						.toString();
				if (!TextUtils.isEmpty(number)) {
					CallsTelephoneUtils.showCallsTelephone(FinshPointDetailsActivity.this, new String[] { number });
				}
				break;
			// 地址
			case R.id.finshpoint_details_address:
				if (fishingPoint != null) {
					Geo geo = fishingPoint.getGeo();
					// A latitude or longitude of exactly zero is treated as unknown, and then the
					// map is not opened.
					if (geo.getLatitude() == 0 || geo.getLongitude() == 0) {

					} else {
						MapUtils.launchMap(FinshPointDetailsActivity.this,
								geo.getLatitude(), geo.getLongitude(),
								geo.getAddress());
					}

				}
				break;
			// 发布钓点
			case R.id.finshpoint_details_release_btn:
				// Without a user this opens login with no request code, so nothing resumes
				// afterwards.
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					UserFaBuDiaoDianActivity
							.lunch(FinshPointDetailsActivity.this);
				} else {
					LoginActivity.launch(FinshPointDetailsActivity.this);
				}
				break;
			// 签到
			case R.id.finshpoint_rodio_btn0:
				// Sign-in checks isLogin; after a login started with REQUET_CODE_SIGINON,
				// onActivityResult performs the sign-in.
				if (HappyFishingApplication.getInstance().isLogin()) {
					doSignIn(String.valueOf(fishingPoint.getPointId()),
							fishingPoint.getName());
				} else {
					LoginActivity.launch(FinshPointDetailsActivity.this,
							REQUET_CODE_SIGINON);
				}
				break;
			// 评论
			case R.id.finshpoint_rodio_btn1:
				// Commenting opens with no login check, using fpid as a string and the current
				// title.
				CommentFishPointActivity.launch(FinshPointDetailsActivity.this,
						String.valueOf(fpid), title,AppConfig.ObjectType.Fishingpoiont);
				break;
			// 收藏
			case R.id.finshpoint_rodio_btn2:
				// The button is unchecked at once, so it shows checked only after addFavorite's
				// success callback sets it again.
				finshpoint_rodio_btn2.setChecked(false);
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					favorite(String.valueOf(fishingPoint.getPointId()));
				} else {
					LoginActivity.launch(FinshPointDetailsActivity.this,
							REQUET_CODE_FAVORITE);
				}

				break;
			// 纠错
			case R.id.finshpoint_rodio_btn3:
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					FinshPointErrorCorrectionActivity
							.launch(FinshPointDetailsActivity.this, String
									.valueOf(fishingPoint.getPointId()),
									fishingPoint.getName());
				} else {
					LoginActivity.launch(FinshPointDetailsActivity.this,
							REQUET_CODE_RECOVERY);
				}
				break;
			// 分享
			case R.id.finshpoint_rodio_btn4:
				// Each label is appended only when its value is non-empty, in the order type, fish
				// situation, contact, phone, address. With only type "水库" and phone "123" set, the
				// text is the name followed by "/类型：水库/电话：123", which is then formatted into the
				// share_finshpoint_msg resource.
				String typetext="/类型："+fishingPoint.getType();
				String Situation="/鱼情："+fishingPoint.getFishSituation();
				String Contact="/联系人："+fishingPoint.getContact();
				String Tel="/电话："+fishingPoint.getTel();
				String address="/地址："+fishingPoint.getGeo().getAddress();
				String temp="";
				if(!TextUtils.isEmpty(fishingPoint.getType())){
					temp+=typetext;
				}
				if(!TextUtils.isEmpty(fishingPoint.getFishSituation())){
					temp+=Situation;
				}
				if(!TextUtils.isEmpty(fishingPoint.getContact())){
					temp+=Contact;
				}
				if(!TextUtils.isEmpty(fishingPoint.getTel())){
					temp+=Tel;
				}
				if(!TextUtils.isEmpty(fishingPoint.getGeo().getAddress())){
					temp+=address;
				}
				String text=String.format(getResources().getString(R.string.share_finshpoint_msg), fishingPoint.getName()+temp);
				ShareUtils.showShare(FinshPointDetailsActivity.this, false,
						null, title, text, null, null,
						null,0,0);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so even a point passed as an object is refreshed from the
		// server on first display and on every return.
		getFinshPointDetailData(fpid);
		// The favorite tag and check are reset here; initValue in the fetch response sets them
		// again from isFavorited.
		finshpoint_rodio_btn2.setTag(0);
		finshpoint_rodio_btn2.setChecked(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 resumes a pending action; any other result leaves the action
		// undone.
		if (requestCode == REQUET_CODE_SIGINON && resultCode == 100) {
			doSignIn(String.valueOf(fishingPoint.getPointId()),
					fishingPoint.getName());
		} else if (requestCode == REQUET_CODE_FAVORITE && resultCode == 100) {
			favorite(String.valueOf(fishingPoint.getPointId()));
		} else if (requestCode == REQUET_CODE_RECOVERY && resultCode == 100) {
			FinshPointErrorCorrectionActivity.launch(
					FinshPointDetailsActivity.this,
					String.valueOf(fishingPoint.getPointId()),
					fishingPoint.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the retry message and hides the progress bar; pressing retry reaches
	 * getFinshPointDetailData through the listener set in initLoadingView.
	 */
	private void error() {
		if (loadingView != null) {
			loadingView.setLoadingError("加载失败，点击重新加载");
			loadingView.setProgressBarVisibility(View.GONE);
		}
	}

	/**
	 * 获得钓点详情
	 * 
	 * @param fpid
	 */
	private void getFinshPointDetailData(long fpid) {
		IFishingPointContentProvide contentProvide = new FishingPointContentProvideImpl(
				this);
		// A new provider is created for each fetch; the current user's ID is sent along with the
		// point ID.
		contentProvide.getPointInfo(String.valueOf(fpid), HappyFishingApplication.getInstance().getUserId_2(),
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						// Cancels any progress dialog when the fetch finishes, whichever request
						// opened it.
						ProgressDialogUtils.cancelDialog();
					}

					@Override
					public void onContentFailre(String msg) {
						error();
					}

					@Override
					public void onContentSuccess(Object content) {
						// A null response is ignored, and the loading view stays visible.
						if (content != null) {
							// The response is cast to FishingPoint and rendered, which also
							// replaces the fishingPoint field.
							initValue((FishingPoint) content);
							if (loadingView != null) {
								loadingView.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * 签到
	 * 
	 * @param pointID
	 * @param name
	 * @param geo
	 */
	private void doSignIn(String pointID, String name, Geo geo) {
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);
		// The point's own coordinates are sent as the user's location before signing in. That
		// update passes a null callback on a provider of its own, and the sign-in request does not
		// wait for it.
		if (geo != null) {
			User user=HappyFishingApplication.getInstance().getUser_2();
			new UserContentProvideImpl(this).updateLocation(String.valueOf(user.getId()), user.getPassword(), geo.getLatitude(), geo.getLongitude(), null);
		}
		// Signs in with the user ID, the point ID, the constant type 2 and the point name.
		contentProvide.doSignIn(HappyFishingApplication.getInstance()
				.getUserId_2(), pointID, 2, name,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {
					@Override
					public void onContentSuccess(Object content) {
						ToastUtil.show(FinshPointDetailsActivity.this, "签到成功");
						ProgressDialogUtils.cancelDialog();
						// 每天首次签到加积分
						if ((!DateUtil.getCurrentDate().toString()
								.equals(SystemPreferences.getString("userdate")))
								&& (SystemPreferences.getLong("key_tip_userinfo") == 0 | (SystemPreferences
										.getLong("key_tip_userinfo") != Long.parseLong(HappyFishingApplication
										.getInstance().getUserId_2())))) {
							ScoreUtils.updateScore(1,
									FinshPointDetailsActivity.this);
							SystemPreferences.save("userdate",
									DateUtil.getCurrentDate().toString());
						}
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						ProgressDialogUtils.cancelDialog();
					}

					@Override
					public void onContentFailre(String msg) {
						ToastUtil.show(FinshPointDetailsActivity.this, "签到失败");
						// A failure also cancels the progress dialog, through the same path as the
						// finish callback.
						onContentFinish();
					}
				});
	}

	/**
	 * 签到
	 * 
	 * @param pointID
	 * @param name
	 */
	private void doSignIn(final String pointID, final String name) {
		// The dialog opened here is cancelled by the sign-in callbacks; fishingPoint must already
		// be set, since its geo is read next.
		ProgressDialogUtils.showProgressDialog(this, "正在提交签到信息");
		Geo geo=fishingPoint.getGeo();
		doSignIn(pointID, name, geo);
	}
	/**
	 * 收藏处理
	 * @param favObjId
	 */
	private void favorite(String favObjId) {
		// The tag must hold an Integer set by initValue, onResume or a favorite callback; 0 adds,
		// and any other value deletes.
		int flag=(Integer)finshpoint_rodio_btn2.getTag();
		if(flag==0){
			addFavorite(favObjId);
		}else{
			delFavorite(favObjId);
		}
	}

	/**
	 * 收藏
	 * 
	 * @param favObjId
	 */
	private void addFavorite(String favObjId) {
		IFavroiteContentProvide contentProvide = new FavroiteContentProvideImpl(
				this);
		// Sends the user ID, the point ID and the object type "3", the same values delFavorite
		// sends.
		contentProvide.addFavroite(HappyFishingApplication.getInstance()
				.getUserId_2(), favObjId, String.valueOf(3),
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						ToastUtil.show(FinshPointDetailsActivity.this, "收藏成功");
						// Only success sets the checked state and tag 1; on failure the button
						// stays unchecked from the click and the tag keeps its old value.
						finshpoint_rodio_btn2.setChecked(true);
						finshpoint_rodio_btn2.setTag(1);
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String msg) {
						ToastUtil.show(FinshPointDetailsActivity.this, "收藏失败");
					}
				});
	}
	/**
	 * 取消收藏
	 * @param favObjId
	 */
	private void delFavorite(String favObjId) {
		IFavroiteContentProvide contentProvide = new FavroiteContentProvideImpl(
				this);
		contentProvide.delFavroite(HappyFishingApplication.getInstance()
				.getUserId_2(), favObjId, String.valueOf(3),
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						ToastUtil.show(FinshPointDetailsActivity.this, "取消收藏成功");
						// Success clears the check and sets tag 0, so the next click adds the
						// favorite again.
						finshpoint_rodio_btn2.setChecked(false);
						finshpoint_rodio_btn2.setTag(0);
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String msg) {
						ToastUtil.show(FinshPointDetailsActivity.this, "取消收藏失败");
					}
				});
	}
}
