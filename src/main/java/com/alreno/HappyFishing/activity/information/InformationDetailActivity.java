/*
 * Shows one news item in a two-page ViewPager: page 0 is the detail fragment and page 1 the
 * comment list, both built by initFragment once an Information object is on hand. The item arrives
 * either whole in the launching Intent or, given only a newsId, from the content provider in
 * loadData, which keeps a LoadingView up until the first successful response. loadData runs on
 * every create; its success callback keeps the information field current and its finish callback
 * syncs the favorite button's selected state and tag. Header buttons favorite, share or comment on
 * the item, and header taps and page swipes both go through chanagePage so the label always names
 * the other page.
 */
package com.alreno.HappyFishing.activity.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.adapter.informationAdapter.ViewPageFragmentAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.CommentListFragment;
import com.alreno.HappyFishing.fragment.information.InfoActDetailViewPageFragment;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.IInformationContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.HappyFishing.utils.HistoryUtils;
import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.HappyFishing.widget.CommentsDialog;
import com.alreno.HappyFishing.widget.LoadingView;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class InformationDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Request code passed to LoginActivity when a guest taps the comment-edit button.
	 */
	private static final int REQEUST_CODE_FAVORITE = 102;

	/**
	 * Set from the Intent extra or by the first successful loadData; while it is null every header
	 * action returns early.
	 */
	private Information information = null;
	/**
	 * Fallback id for loadData, replaced by information's id whenever information is present.
	 */
	private String newsId;
	private InfoActDetailViewPageFragment detailFragment = null;
	private CommentListFragment commentFragment = null;
	private ArrayList<Fragment> pageViews;
	private ViewPager viewPager;
	private Button info_detail_btn;
	private Button info_detail_edit;
	private ImageButton header_favorite;
	private LoadingView loadingView;
	private LinearLayout ly;

	/**
	 * 非活动启动
	 * 
	 * @param activity
	 * @param newsId
	 *            非活动id
	 */
	public static void lunch(Activity activity, String newsId) {
		// The id is stored as a String extra under "newsId", which onCreate reads when no
		// "information" extra is present.
		Intent intent = new Intent(activity, InformationDetailActivity.class);
		intent.putExtra("newsId", String.valueOf(newsId));
		activity.startActivity(intent);
	}

	/**
	 * 非活动启动
	 * 
	 * @param activity
	 * @param rd
	 *            非活动对象
	 */
	public static void lunch(Activity activity, Information rd) {
		// Sending the whole object lets onCreate build both pages at once, without the loading
		// view.
		Intent intent = new Intent(activity, InformationDetailActivity.class);
		intent.putExtra("information", (Information) rd);
		activity.startActivity(intent);
	}
	/**
	 * 初始化LoadingView
	 */
	private void initLoadingView() {
		// The loading view is set up only when the item must be fetched; its reload callback
		// reruns loadData after error() has shown the retry text.
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		if (null != loadingView) {
			loadingView
					.setLoadingViewListener(new LoadingView.LoadingViewListener() {

						@Override
						public void onReloadData() {
							loadData();
						}
					});
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(this);
		// The header must exist before loadData, because loadData's finish callback writes to
		// header_favorite.
		initHeaderView();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("information")) {
				information = (Information) extras.getSerializable("information");
			}
			if (extras.containsKey("newsId")) {
				newsId = extras.getString("newsId");
			}
		}
		// With a full object the pages are built at once; otherwise initFragment waits for
		// loadData's first success.
		if (information != null) {
			initFragment(information);
		} else {
			initLoadingView();
		}
		// Runs in both cases, so an object passed in the Intent is still refreshed, for example to
		// pick up its favorite flag.
		loadData();
		HistoryUtils.saveInformationHistory(this, information);
		ly = (LinearLayout) findViewById(R.id.ly);
		// The bar starts hidden, is shown in onResume, and is hidden again when the comment dialog
		// opens.
		ly.setVisibility(View.GONE);
		// 头部编辑评论
		info_detail_edit = (Button) findViewById(R.id.info_detail_edit);
		info_detail_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests go to login; logged-in users open the comment dialog for this news id
				// with object type Dyn.
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					if (information == null) {
						return;
					}
					CommentsDialog.lauch(InformationDetailActivity.this, information.getNewsId() + "", AppConfig.ObjectType.Dyn);
					ly.setVisibility(View.GONE);
				} else{
					LoginActivity.launch(InformationDetailActivity.this,REQEUST_CODE_FAVORITE);
				}
			}
		});
		// 头部文字切换
		info_detail_btn = (Button) findViewById(R.id.info_detail_btn);
		// The tag holds the page the button switches to: 1, the comments, while the detail page is
		// shown.
		info_detail_btn.setTag(1);
		info_detail_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				chanagePage(position);
			}
		});
	}

	/**
	 * The order of pageViews fixes the indices chanagePage relies on: 0 is the detail page, 1 the
	 * comment list for this news id.
	 */
	private void initFragment(Information information) {
		pageViews = new ArrayList<Fragment>();
		detailFragment = InfoActDetailViewPageFragment.getInstance(information);
		commentFragment = CommentListFragment
				.getInstance(String.valueOf(information.getNewsId()),
						AppConfig.ObjectType.Dyn, "-1", false, true);
		pageViews.add(detailFragment);
		pageViews.add(commentFragment);
		viewPager.setAdapter(new ViewPageFragmentAdapter(
				getSupportFragmentManager(), pageViews));
	}

	private void initHeaderView() {
		initHeadView();
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The favorite and share buttons come from a separate layout, mounted as the header's
		// right view at the end of this method.
		View view = getLayoutInflater().inflate(R.layout.headbtn, null);
		header_favorite = (ImageButton) view
				.findViewById(R.id.head_collection_btn1);
		/**
		 * 收藏按钮tag 0表示收藏，1表示取消收藏；
		 */
		header_favorite.setTag(0);
		header_favorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					if (information == null) {
						return;
					}
					// favorite() reads the button tag to choose between adding and removing.
					favorite(String.valueOf(information.getNewsId()));
				} else {
					LoginActivity.launch(InformationDetailActivity.this);
				}
			}
		});
		ImageButton head_share_btn1 = (ImageButton) view
				.findViewById(R.id.head_share_btn1);
		head_share_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (information == null) {
					return;
				}
				// The share text is the share_news_msg resource formatted with the item title; the
				// title and image uri are passed as well.
				String shareMsg = String.format(getResources().getString(
						R.string.share_news_msg), information.getTitle());
				ShareUtils.showShare(InformationDetailActivity.this, false,
						null, information.getTitle(), shareMsg, null,
						information.getImageUri(), null, 0, 0);
			}
		});
		headerView.setHeadRightView(view);
	}

	/**
	 * Moves the pager only when it is not already on the page, so calls from onPageSelected do not
	 * reselect; then the label and tag name the other page. Example: swiping to page 1 sets "原文"
	 * and tag 0, so the next tap returns to the detail page.
	 */
	private void chanagePage(int currentPage) {
		if (currentPage != viewPager.getCurrentItem())
			viewPager.setCurrentItem(currentPage);
		if (currentPage == 0) {
			info_detail_btn.setText("评论");
			info_detail_btn.setTag(1);
		} else {
			info_detail_btn.setText("原文");
			info_detail_btn.setTag(0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		chanagePage(arg0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ly.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 1 with RESULT_OK switches to the comments page and reloads comments from 0;
		// any other result whose code is 100 reloads the item instead.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Comment comment = (Comment) data.getSerializableExtra("comment");
				chanagePage(1);
			}
			if (null != commentFragment) {
				commentFragment.loadComments(0);
			}
		} else if (resultCode == 100) {
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void error() {
		// loadingView is null when the item came in the Intent, so a failure then leaves the shown
		// pages untouched.
		if (null != loadingView) {
			loadingView.setLoadingError("加载失败，点击重新加载");
			loadingView
			.setProgressBarVisibility(View.GONE);
		}
	}

	private void loadData() {
		IInformationContentProvide informationContentProvide = new InformationContentProvideImpl(
				InformationDetailActivity.this);
		// The loaded object's id takes precedence over the newsId extra.
		if(information != null) {
			newsId = String.valueOf(information.getNewsId());
		}
		informationContentProvide.getNewsInfo(newsId, HappyFishingApplication.getInstance().getUserId_2(),
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentSuccess(Object resultData) {
						if (resultData != null) {
							// Only the first success builds the pages, hides the loading view and
							// saves history; after that information is non-null and later
							// responses just replace the object below.
							if (null == information) {
								information = (Information) resultData;
								if (null != loadingView) {
									loadingView
											.setVisibility(View.GONE);
								}
								initFragment(information);
								HistoryUtils.saveInformationHistory(InformationDetailActivity.this, information);
							}
							information = (Information) resultData;
						}
					}

					@Override
					public void onContentFinish() {
						// Tag 1 means favorited and 0 not, the same encoding favorite() and the
						// add and delete callbacks use.
						if (null != information) {
							if (information.isFav()) {
								header_favorite.setSelected(true);
								header_favorite.setTag(1);
							} else {
								header_favorite.setSelected(false);
								header_favorite.setTag(0);
							}
						}
					}

					@Override
					public void onContentFailre(String errorMsg) {
						error();
					}
				});

	}

	/**
	 * 收藏或取消收藏
	 * 
	 * @param favObjId
	 */
	private void favorite(String favObjId) {
		// Tag 0 adds the favorite, any other value removes it; the tag changes only in the success
		// callbacks, so a failed call leaves the state as it was.
		int flag = (Integer) header_favorite.getTag();
		if (flag == 0) {// 从未收藏过
			addFavorite(favObjId);
		} else {// 已收藏,取消收藏
			delFavorite(favObjId);
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param favObjId
	 */
	private void addFavorite(String favObjId) {
		IFavroiteContentProvide favroiteContentProvide = new FavroiteContentProvideImpl(
				InformationDetailActivity.this);
		// The same type value "6" is sent with both add and delete for this news id.
		favroiteContentProvide.addFavroite(HappyFishingApplication
				.getInstance().getUserId_2(), favObjId,
				String.valueOf(6),
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentSuccess(Object resultData) {
						// On success the button is selected and tagged 1, so the next tap takes
						// the delete branch.
						ToastUtil.show(InformationDetailActivity.this, "收藏成功");
						header_favorite.setSelected(true);
						header_favorite.setTag(1);
					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String errorMsg) {
						ToastUtil.show(InformationDetailActivity.this, "收藏失败");
					}
				});
	}

	/**
	 * 取消收藏
	 * 
	 * @param favObjId
	 */
	private void delFavorite(String favObjId) {
		IFavroiteContentProvide favroiteContentProvide = new FavroiteContentProvideImpl(
				InformationDetailActivity.this);
		favroiteContentProvide.delFavroite(HappyFishingApplication
				.getInstance().getUserId_2(), favObjId,
				String.valueOf(6),
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentSuccess(Object resultData) {
						ToastUtil.show(InformationDetailActivity.this,
								"取消收藏成功");
						// Tag 0 and deselecting return the button to the add state.
						header_favorite.setTag(0);
						header_favorite.setSelected(false);
					}

					@Override
					public void onContentFinish() {

					}

					@Override
					public void onContentFailre(String errorMsg) {
						ToastUtil.show(InformationDetailActivity.this,
								"取消收藏失败");
					}
				});
	}
}
