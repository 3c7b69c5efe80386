/*
 * Shows the details of one tackle shop. The data comes either from a TackleShop passed in the
 * launching intent or from the provider fetch, which onCreate starts and onResume repeats. Each
 * non-null fetch result goes through intValueShop, which replaces the tackleShop field, rewrites
 * the views, sets the favourite state and records history. One click listener routes the bottom
 * buttons (sign-in, comment, favourite toggle, correction, share) and the phone and address rows.
 * Sign-in, favourite and correction send a logged-out user to login with a request code, and
 * onActivityResult reruns that action when login returns result code 100.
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
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.NearFriendsActivity;
import com.alreno.HappyFishing.activity.user.UserFaBuDiaoJudianActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.ITackleShopContentProvide;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.HistoryUtils;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.HappyFishing.widget.LoadingView;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.activity.map.MapUtils;
import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.CallsTelephoneUtils;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

/**
 * 钓具店详情界面
 * 
 */
public class TackleShopDetailsActivity extends BaseActivity {

	/**
	 * Log tag, used when the shop fetch fails.
	 */
	private static final String tag = TackleShopDetailsActivity.class.getSimpleName();

	/**
	 * Passed to LoginActivity so that onActivityResult can tell which pending action to run once
	 * login returns.
	 */
	private static final int REQUET_CODE_SIGINON = 48;
	private static final int REQUET_CODE_FAVORITE = 49;
	private static final int REQUET_CODE_RECOVERY = 50;
	private static final int REQUET_CODE_COMMENT = 51;

	private LoadingView loadingView;// 加载视图
	private TextView finshpoint_name_tv, finshpoint_type_tv, finshpoint_yuqing_tv;
	private TextView fishtackle_details_title, fishtackle_details_content, fishtackle_details_come, fishtackle_details_attention, fishtackle_details_contact, fishtackle_details_tel_text;// 电话
	private TextView fishtackle_details_address;// 钓具店地址
	private TextView fishtackle_details_product;// 钓具店规模
	private TextView finshpoint_details_waters;// 钓具店类型
	private TextView finshpoint_details_distance;// 距离
	private Button fishtackle_rodio_btn0, fishtackle_rodio_btn1,
	fishtackle_rodio_btn3, fishtackle_rodio_btn4;
	private RadioButton fishtackle_rodio_btn2;
	private Button fishtackle_details_release_btn;// 发布钓具店
	/**
	 * Shop id as a string, parsed with Long.parseLong for every fetch; it comes from the intent
	 * extra or from the shop's point id.
	 */
	private String fishTackleID;
	/**
	 * Set only from a non-empty shop name; used as the comment screen title and the share title,
	 * so it stays null until such a name arrives.
	 */
	private String title;
	private LinearLayout fishtackle_details_tel; // 电话
	private RatingBar fishtackle_details_ratingBar; // 评分
	private LinearLayout fishtackle_details_act;//活动
	/**
	 * Backs the gallery built by initHeadImageGallery; the shop's own images are passed straight
	 * from the shop instead.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<Activities> actlist = new ArrayList<Activities>();
	/**
	 * Null until the intent extra or a successful fetch supplies it; each later successful fetch
	 * replaces it.
	 */
	private TackleShop tackleShop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finshpoint_details_activity);
		// Both view setups must run before intValueShop, which writes into the views they bind.
		initHeadView();
		initView();
		// The intent carries either a whole serialized shop (launch with a TackleShop) or only an
		// id (launch with a String).
		tackleShop = (TackleShop) getIntent().getSerializableExtra("tackleShop");
		fishTackleID = getIntent().getStringExtra("fishTackleID");
		// With no id extra, the id is taken from the passed shop's point id.
		if(TextUtils.isEmpty(fishTackleID)){
			fishTackleID=String.valueOf(tackleShop.getPointId());
		}
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Right header button opens nearby friends for a logged-in user, centred on the shop's
		// coordinates when both the shop and its geo are known, otherwise with the default
		// position.
		setDefaultRightImageButton(R.drawable.near_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HappyFishingApplication.getInstance_2().getUser_2() != null) {
					if(tackleShop!=null&&tackleShop.getGeo()!=null) {
						Geo geo= tackleShop.getGeo();
						NearFriendsActivity.lunch(TackleShopDetailsActivity.this,geo.getLatitude(),geo.getLongitude());
					}else {
						NearFriendsActivity.lunch(TackleShopDetailsActivity.this);
					}

				} else {
					LoginActivity.launch(TackleShopDetailsActivity.this);
				}
			}
		});
		// With no shop yet, the loading view is shown until the fetch answers. Otherwise the
		// passed shop is displayed at once, and the id is rebound to its point id, so the shop
		// extra wins over any id extra.
		if(tackleShop==null) {
			initLoadingView();
		}else {
			fishTackleID=String.valueOf(tackleShop.getPointId());
			intValueShop(tackleShop);
		}
		// The fetch runs even for a passed-in shop, to refresh it. onResume also fetches and
		// follows onCreate, so the first display starts two requests.
		getFinshPointDetailData(Long.parseLong(fishTackleID));
	}
	/**
	 * Most text fields are written only when non-empty, so a later fetch with an empty field keeps
	 * the earlier text; the two count fields are cleared to "" instead.
	 */
	private  void  intValueShop(TackleShop _tackleShop) {
		this.tackleShop=_tackleShop;
		if (tackleShop != null) {
			if (!TextUtils.isEmpty(tackleShop.getName())) {
				title = tackleShop.getName();
				setHeadTitle(tackleShop.getName());
				fishtackle_details_title
				.setText(tackleShop.getName());
			}
			// Any star value of zero or more is shown; a negative value leaves the rating bar
			// unchanged.
			if (tackleShop.getStar() >= 0.0) {
				fishtackle_details_ratingBar.setRating((float) tackleShop
						.getStar());
			}
			if (!TextUtils.isEmpty(tackleShop.getSummary())) {
				fishtackle_details_content.setText(tackleShop.getSummary());
			}
			if (!TextUtils.isEmpty(tackleShop.getCollectionCount())) {
				fishtackle_details_come.setText(tackleShop
						.getCollectionCount()
						+ "");
			} else {
				fishtackle_details_come.setText("");
			}
			if (!TextUtils.isEmpty(tackleShop.getCheckCount())) {
				fishtackle_details_attention.setText(tackleShop
						.getCheckCount()
						+ "");
			} else {
				fishtackle_details_attention.setText("");
			}
			// 联系方式格式：联系人,电话
			if(!TextUtils.isEmpty(tackleShop.getContact())) {
				String str = tackleShop.getContact();
				if (!TextUtils.isEmpty(str)) {
					String [] tact = str.split(",");
					if (!TextUtils.isEmpty(tact[0])) {
						fishtackle_details_contact.setText(tact[0]);
					}
					if (tact.length > 1 && !TextUtils.isEmpty(tact[1])) {
						fishtackle_details_tel_text.setText(tact[1]);
					}
				}
			}
			if (tackleShop.getGeo() != null) {
				fishtackle_details_address.setText(tackleShop
						.getGeo().getAddress());
			}
			if (!TextUtils.isEmpty(tackleShop.getShopSize())) {
				fishtackle_details_product.setText(tackleShop.getShopSize());
			}
			if (!TextUtils.isEmpty(tackleShop.getType())) {
				finshpoint_details_waters.setText(tackleShop.getType());
			}
			// Example: a distance of 2500 becomes 2500/1000f = 2.5 and shows as "2.5KM". Zero or
			// less hides the label but keeps its space, since it is INVISIBLE, not GONE.
			if (tackleShop.getDistance() > 0) {
				finshpoint_details_distance
				.setText(tackleShop.getDistance()
						/ 1000f + "KM");
				finshpoint_details_distance.setVisibility(View.VISIBLE);
			} else {
				finshpoint_details_distance.setVisibility(View.INVISIBLE);
			}

			// The gallery is sized to the full screen width and the dimen height. A click opens
			// the full-screen pager at the clicked position, using the images of whichever shop
			// the field holds at click time.
			if (tackleShop.getImages() != null) {
				ImageSize imageSize = new ImageSize(HappyFishingApplication.getInstance_2().getScreenWidth(), getResources()
						.getDimensionPixelSize(R.dimen.detail_gallery_image_height));
				imageViewPageUtil.initImageGallery(tackleShop.getImages(),false,
						true, imageSize);
				imageViewPageUtil
				.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {

					@Override
					public void onItemClick(int position,
							ImagePagerAdapter adapter) {
						ImageViewPageActivity.launch(TackleShopDetailsActivity.this, tackleShop.getImages(), position);
					}
				});
			}
			// tag: 1 已收藏, 0 未收藏
			if(tackleShop.isFavorited()) {
				fishtackle_rodio_btn2.setTag(1);
				fishtackle_rodio_btn2.setChecked(true);
			}else {
				fishtackle_rodio_btn2.setTag(0);
				fishtackle_rodio_btn2.setChecked(false);
			}
			// Runs on every display, including each refetch, so the shop is saved to history each
			// time.
			HistoryUtils.saveTackleShopHistory(this, tackleShop);
		}
	}
	
	/**
	 * Binds the shared fishing-point detail layout and relabels its headings and release button
	 * for a tackle shop. All buttons share the onclick listener.
	 */
	private void initView() {
		finshpoint_name_tv = (TextView) findViewById(R.id.finshpoint_name_tv);
		finshpoint_name_tv.setText("钓具店详情");
		finshpoint_type_tv = (TextView) findViewById(R.id.finshpoint_type_tv);
		finshpoint_type_tv.setText("钓具店类型：");
		finshpoint_yuqing_tv = (TextView) findViewById(R.id.finshpoint_yuqing_tv);
		finshpoint_yuqing_tv.setText("钓具店规模：");
		fishtackle_details_title = (TextView) findViewById(R.id.finshpoint_details_title);
		fishtackle_details_content = (TextView) findViewById(R.id.finshpoint_details_content);
		fishtackle_details_address = (TextView) findViewById(R.id.finshpoint_details_address_text);
		fishtackle_details_product = (TextView) findViewById(R.id.finshpoint_details_YuQing);
		fishtackle_details_contact = (TextView) findViewById(R.id.finshpoint_details_contact);
		fishtackle_details_tel_text = (TextView) findViewById(R.id.finshpoint_details_tel_text);
		finshpoint_details_waters = (TextView) findViewById(R.id.finshpoint_details_waters);
		fishtackle_details_come = (TextView) findViewById(R.id.finshpoint_details_come);
		fishtackle_details_attention = (TextView) findViewById(R.id.finshpoint_details_attention);
		finshpoint_details_distance = (TextView) findViewById(R.id.finshpoint_details_distance);
		fishtackle_rodio_btn0 = (Button) findViewById(R.id.finshpoint_rodio_btn0);
		fishtackle_rodio_btn0.setOnClickListener(onclick);
		fishtackle_rodio_btn1 = (Button) findViewById(R.id.finshpoint_rodio_btn1);
		fishtackle_rodio_btn1.setOnClickListener(onclick);
		fishtackle_rodio_btn2 = (RadioButton) findViewById(R.id.finshpoint_rodio_btn2);
		fishtackle_rodio_btn2.setOnClickListener(onclick);
		fishtackle_rodio_btn3 = (Button) findViewById(R.id.finshpoint_rodio_btn3);
		fishtackle_rodio_btn3.setOnClickListener(onclick);
		fishtackle_rodio_btn4 = (Button) findViewById(R.id.finshpoint_rodio_btn4);
		fishtackle_rodio_btn4.setOnClickListener(onclick);
		fishtackle_details_release_btn = (Button) findViewById(R.id.finshpoint_details_release_btn);
		fishtackle_details_release_btn.setText("发布钓具店");
		fishtackle_details_release_btn.setOnClickListener(onclick);
		// The phone and address rows are routed through the same onclick switch as the buttons.
		findViewById(R.id.finshpoint_details_tel).setOnClickListener(onclick);
		fishtackle_details_act = (LinearLayout) findViewById(R.id.finshpoint_details_act);
		fishtackle_details_ratingBar = (RatingBar) findViewById(R.id.finshpoint_details_ratingBar);
		findViewById(R.id.finshpoint_details_address).setOnClickListener(onclick);

	}

	// 头部轮训图
	private void initHeadImageGallery() {
		images.add("http://img.mm-girl.com/photo/742/xiefeng-446742.jpg");
		images.add("http://pic16.nipic.com/20110911/2397917_170033418106_2.jpg");
		images.add("http://img.mm-girl.com/photo/746/xiefeng-446746.jpg");
		images.add("http://img.article.pchome.net/00/25/45/18/pic_lib/wm/xtfbz_08.jpg");
		images.add("http://www.bz55.com/uploads/allimg/111021/104144F14-8.jpg");
		images.add("http://www.yisansan.com/uploads/allimg/130706/0T1534293-0.jpg");
		images.add("http://s.cn.bing.net/az/hprichbg/rb/HistoricPeakRedTram_ZH-CN6614337577_1366x768.jpg");
		images.add("http://img.lotour.com/test/broadtour/201103/img581153.jpg");
		images.add("http://img.article.pchome.net/00/37/64/89/pic_lib/wm/adrar-madet-massif-525421.jpg");
		images.add("http://blog.example/uploads/2008/09/national-geographic-a36.jpeg");
		imageViewPageUtil.initImageGallery(images,false,
				true);
		imageViewPageUtil
				.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {

					@Override
					public void onItemClick(int position,
							ImagePagerAdapter adapter) {
						ImageViewPageActivity.launch(TackleShopDetailsActivity.this, images, position);
					}
				});
	}

	/**
	 * Single dispatcher for every clickable view bound in initView, switched on view id.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.finshpoint_details_tel:
				// The number is the second part of the contact value shown in the phone text; an
				// empty text does nothing.
				String number = fishtackle_details_tel_text.getText().toString();
				if (!TextUtils.isEmpty(number)) { 
					CallsTelephoneUtils.showCallsTelephone(TackleShopDetailsActivity.this, new String[] { number });
				}
				break;
			case R.id.finshpoint_details_address://浏览地址
				if (tackleShop != null) {
					Geo geo = tackleShop
							.getGeo();
					// The map opens only when geo exists and both coordinates are non-zero, so a
					// zero latitude or longitude counts as no location.
					if (geo != null && geo.getLatitude() != 0
							&& geo.getLongitude() != 0) {
						MapUtils.launchMap(
								TackleShopDetailsActivity.this, geo.getLatitude(),geo.getLongitude(),geo.getAddress());
					}
				}
				break;
			case R.id.finshpoint_details_release_btn:// 发布钓具店
				// A logged-out user goes to login without a request code, so nothing resumes after
				// login.
				if (HappyFishingApplication.getInstance_2().getUser_2() != null) {
					UserFaBuDiaoJudianActivity
							.lunch(TackleShopDetailsActivity.this);
				} else {
					LoginActivity.launch(TackleShopDetailsActivity.this);
				}
				break;
			case R.id.finshpoint_rodio_btn0:// 签到
				// When logged out, login carries REQUET_CODE_SIGINON so that onActivityResult
				// signs in once login returns 100.
				if (HappyFishingApplication.getInstance_2().isLogin()) {
					doSignIn(String.valueOf(tackleShop.getPointId()),tackleShop.getName());
				} else {
					LoginActivity.launch(TackleShopDetailsActivity.this, REQUET_CODE_SIGINON);
				}
				break;
			case R.id.finshpoint_rodio_btn1:// 评论
				// Opens without a login check, passing the current id and title, which may still
				// be null.
				CommentFishPointActivity.launch(TackleShopDetailsActivity.this, fishTackleID,
						title,AppConfig.ObjectType.TackleShop);
				break;
			case R.id.finshpoint_rodio_btn2:// 收藏
				// Cleared at once, so the visible check changes only when an add or delete success
				// callback sets it; a failed request leaves it unchecked.
				fishtackle_rodio_btn2.setChecked(false);
				if (HappyFishingApplication.getInstance_2().getUser_2() != null) {
					favorite(String.valueOf(tackleShop.getPointId()));
				} else {
					LoginActivity.launch(TackleShopDetailsActivity.this, REQUET_CODE_FAVORITE);
				}
				break;
			case R.id.finshpoint_rodio_btn3:// 纠错
				if (HappyFishingApplication.getInstance_2().getUser_2() != null) {
					FinshPointErrorCorrectionActivity.launch(TackleShopDetailsActivity.this,String.valueOf(tackleShop.getPointId()),tackleShop.getName());
				} else {
					LoginActivity.launch(TackleShopDetailsActivity.this, REQUET_CODE_RECOVERY);
				}
				break;
			case R.id.finshpoint_rodio_btn4:// 分享
				// Each piece is appended only when its field is non-empty. Example: type "Sea",
				// empty size and contact, and address "Pier Rd" give name + "/类型：Sea/地址：Pier Rd",
				// which is then formatted into the share_shop_msg string resource.
				String typetext="/类型："+tackleShop.getType();
				String Situation ="/规模："+tackleShop.getShopSize();
				String Contact = "/联系人："+tackleShop.getContact();
				// The ternary keeps the string build from touching a null geo; the address piece
				// is still appended only when it is non-empty.
				String address = "/地址："+(tackleShop.getGeo() != null ? tackleShop.getGeo().getAddress() : "");
				String temp ="";
				if(!TextUtils.isEmpty(tackleShop.getType())) {
					temp= temp+typetext;
				}
				if(!TextUtils.isEmpty(tackleShop.getShopSize())) {
					temp= temp+Situation;
				}
				if(!TextUtils.isEmpty(tackleShop.getContact())) {
					temp= temp+Contact;
				}
				if(tackleShop.getGeo() != null && !TextUtils.isEmpty(tackleShop.getGeo().getAddress())) {
					temp= temp+address ;
				}
				String text =String.format(getResources().getString(R.string.share_shop_msg),tackleShop.getName()+temp);
				ShareUtils.showShare(TackleShopDetailsActivity.this, false, null, title, text,
						null,null, null, 0, 0);
				break;
			}
		}

	};
	// 文字点击处理
	private View.OnClickListener textclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.show(getApplicationContext(), v.getTag().toString());
		}
	};

	/**
	 * Id-only entry point: the screen shows the loading view until the fetch answers.
	 */
	public static void launch(Activity act,
			String fishTackleID) {
		Intent intent = new Intent();
		intent.setClass(act, TackleShopDetailsActivity.class);
		intent.putExtra("fishTackleID", fishTackleID);
		act.startActivity(intent);
	}
	/**
	 * Entry point with a serializable shop: its data is shown at once and then refreshed by the
	 * fetch.
	 */
	public static void launch(Activity act,TackleShop shop
			) {
		Intent intent = new Intent(act, TackleShopDetailsActivity.class);
		intent.putExtra("tackleShop", shop);
		act.startActivity(intent);
	}
	/**
	 * Shows the loading view; its reload callback retries the same fetch with the current id.
	 */
	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		if (loadingView != null) {
			loadingView.setLoadingViewListener(new LoadingView.LoadingViewListener() {
				@Override
				public void onReloadData() {
					getFinshPointDetailData(Long.parseLong(fishTackleID));
				}
			});
			loadingView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so coming back from the comment, correction or login screens
		// reloads the counts and the favourite state.
		getFinshPointDetailData(Long.parseLong(fishTackleID));
	}

	/**
	 * Only the loading view reports failure. When a shop was passed in, initLoadingView never ran
	 * and loadingView is null, so a failed fetch is only logged.
	 */
	private void error() {
		if (loadingView != null) {
			loadingView.setLoadingError("加载失败，点击重新加载");
			loadingView.setProgressBarVisibility(View.GONE);
		}
	}

	/**
	 * Creates a new provider for each call and passes the current user id. A non-null result is
	 * displayed and the loader hidden; a null result changes nothing. Finish cancels the progress
	 * dialog, which the sign-in path may have shown.
	 */
	private void getFinshPointDetailData(long fishTackleID) {
		ITackleShopContentProvide contentProvide=new TackleShopContentProvideImpl(this);
		contentProvide.getShopInfo(String.valueOf(fishTackleID), HappyFishingApplication.getInstance_2().getUserId_2(),new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object content) {
				if(content!=null) {
					intValueShop((TackleShop) content);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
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
				Logger.e(tag, "error:" + msg);
				error();
			}
		});
	}

	/**
	 * When the shop has coordinates, they are sent as the user's location before signing in, on a
	 * provider of its own. No handler is passed, so that update's outcome is not checked here.
	 */
	private void doSignIn(String id,String name,Geo geo) {
		IUserContentProvide mContentProvide=new UserContentProvideImpl(this);
		// The user is read once and captured by the callback for the daily score check.
		final User user= HappyFishingApplication.getInstance_2().getUser_2();
		if(geo!=null) {
			new UserContentProvideImpl(this).updateLocation(String.valueOf(user.getId()),user.getPassword(), geo.getLatitude(), geo.getLongitude(), null);	
		}
		mContentProvide.doSignIn(HappyFishingApplication.getInstance_2().getUserId_2(), id, 2, name, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object object) {
				ToastUtil.show(TackleShopDetailsActivity.this, "签到成功");
				ProgressDialogUtils.cancelDialog();
				// Awards score at most once per day. Example: on the first sign-in today, the
				// stored "userdate" differs from today's date, so updateScore(1) runs and today's
				// date is saved. A second sign-in the same day finds the dates equal and skips it.
				// The award is also skipped whenever the stored "key_tip_userinfo" equals the
				// user's id.
				if(!DateUtil.getCurrentDate().toString().equals(SystemPreferences.getString("userdate")) &&
				SystemPreferences.getLong("key_tip_userinfo") != user.getId()){	
					ScoreUtils.updateScore(1,TackleShopDetailsActivity.this);
					SystemPreferences.save("userdate", DateUtil.getCurrentDate().toString());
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
				// Reuses onContentFinish so the progress dialog is cancelled on failure as well.
				ToastUtil.show(TackleShopDetailsActivity.this, "签到失败");
				onContentFinish();
			}
		});
	}
	/**
	 * Shows the progress dialog first; the callbacks of the three-argument overload cancel it.
	 */
	private void doSignIn(String id,String name) {
		ProgressDialogUtils.showProgressDialog(this, "正在提交签到信息");
		Geo geo =tackleShop.getGeo();
		doSignIn(id,name,geo);
	  
	}
	/**
	 * Tag 0 adds a favourite and any other value deletes it; it is called directly and again after
	 * a favourite login.
	 */
	private void favorite(String favObjId) {
		int flag = (Integer) fishtackle_rodio_btn2.getTag();
		if (flag == 0) {
			addFavorite(favObjId);
		} else {
			delFavorite(favObjId);
		}
	}

	private void addFavorite(String favObjId) {
		IFavroiteContentProvide mContentProvide=new FavroiteContentProvideImpl(this);
		// On success the tag and check become 1 and true; a failure only shows a toast and leaves
		// both unchanged.
		mContentProvide.addFavroite(HappyFishingApplication.getInstance_2().getUserId_2(), favObjId, String.valueOf(4), new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object content) {
				ToastUtil.show(TackleShopDetailsActivity.this, "收藏成功");
				fishtackle_rodio_btn2.setTag(1);
				fishtackle_rodio_btn2.setChecked(true);
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				
			}
			
			@Override
			public void onContentFailre(String msg) {
				ToastUtil.show(TackleShopDetailsActivity.this, "收藏失败");
			}
		});
	}

	private void delFavorite(String favObjId) {
		IFavroiteContentProvide mContentProvide=new FavroiteContentProvideImpl(this);
		// Mirror of addFavorite: success resets the tag to 0 and unchecks; failure only shows a
		// toast.
		mContentProvide.delFavroite(HappyFishingApplication.getInstance_2().getUserId_2(), favObjId, String.valueOf(4), new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object content) {
				ToastUtil.show(TackleShopDetailsActivity.this, "取消收藏成功");
				fishtackle_rodio_btn2.setTag(0);
				fishtackle_rodio_btn2.setChecked(false);
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				
			}
			
			@Override
			public void onContentFailre(String msg) {
				ToastUtil.show(TackleShopDetailsActivity.this, "取消收藏失败");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs the action that was waiting for login only when login returns result code 100;
		// other request codes and results fall through to super.
		if (requestCode == REQUET_CODE_SIGINON
				&& resultCode == 100) {
			doSignIn(String.valueOf(tackleShop.getPointId()),tackleShop.getName());
		} else if (requestCode == REQUET_CODE_FAVORITE
				&& resultCode == 100) {
			favorite(String.valueOf(tackleShop.getPointId()));
		} else if (requestCode == REQUET_CODE_RECOVERY
				&& resultCode == 100) {
			FinshPointErrorCorrectionActivity
					.launch(TackleShopDetailsActivity.this,String.valueOf(tackleShop.getPointId()),tackleShop.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
