/*
 * Hosts one result-list fragment chosen by the "flag" extra and forwards search keywords to it.
 * launch sets the application clear-animation flag to true, and finish sets it back to false.
 * onCreate reads the flag and the hint, builds the header with the search bar, then creates and
 * shows the matching fragment. Keyword edits reach search after a 300 ms delay, while starting a
 * search calls it at once. search then dispatches on the same flag to the fragment field created
 * in onCreate.
 */
package com.alreno.HappyFishing.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.bulk.BulkListFragment;
import com.alreno.HappyFishing.fragment.finshpoint.FishingPointFragment;
import com.alreno.HappyFishing.fragment.finshpoint.HeadFishTackleFragment;
import com.alreno.HappyFishing.fragment.information.InfoActFragment;
import com.alreno.HappyFishing.fragment.information.InfoDynamicFragment;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.HeaderView;

public class SearchListActivity extends BaseActivity implements
		EditSearchBar.OnKeywordChangeListner, EditSearchBar.OnStartSearchListner {
    
    /**
     * Values for the "flag" extra. Any other value shows no fragment, and searches then do
     * nothing.
     */
    public static final int SEARCH_FLAG_ACTIVITIES = 0;
    
    public static final int SEARCH_FLAG_NEWS = 1;
    
    public static final int SEARCH_FLAG_FISHINGPOINT = 2;
    
    public static final int SEARCH_FLAG_TRACKLESHOP = 3;
    
    public static final int SEARCH_FLAG_TUAN = 4;
    
    
    private BulkListFragment bulkListFragment;
    
    private InfoActFragment actFragment;
    
    private InfoDynamicFragment dynamicFragment;
    
    private FishingPointFragment fishingPointFragment;
    
    private HeadFishTackleFragment tackleFragment;
    
    public static final int REQUEST_SEARCH = 20001;
    
    private EditSearchBar mSearchBar;
    
    private int flag;
    
    public final static int SEARCH_MESSAGE = 1;
    
    private String hint;

    /**
     * 搜索延时处理
     */
    public final Handler searchDelayHandler = new Handler() {
	// Fires after the typing pause and runs the search with the last keyword queued.
	public void handleMessage(android.os.Message msg) {
	    if (msg.what == SEARCH_MESSAGE) {
		if (msg.obj instanceof String) {
		    final String keyword = (String) msg.obj;
		    search(keyword);
		}
	    }
	};
    };

    
    public static void launch(Activity activity, int searchflag,String hint) {
	// The application flag stays set while this screen is open, because finish resets it.
	HappyFishingApplication.getInstance_2().setClearAnimation(true);
	Intent intent = new Intent(activity,SearchListActivity.class);
	intent.putExtra("flag", searchflag);
	intent.putExtra("hint", hint);
	activity.startActivity(intent);
    }
	

    private void initHeader() {
	HeaderView header = new HeaderView(this);
	header.initHeaderView();
	header.setLeftImageButton(-1, new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
		clearActivityAnimation();		
	    }
	});
	View view = LayoutInflater.from(this).inflate(
		R.layout.edit_search_bar, null);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	int margin = getResources().getDimensionPixelOffset(
		R.dimen.padding_medium);
	params.setMargins(margin, 0, 0, 0);
	view.setLayoutParams(params);
	mSearchBar = (EditSearchBar) view.findViewById(R.id.search_bar);
	mSearchBar.setHint(hint);
	mSearchBar.setOnKeywordChangeListner(this);
	mSearchBar.setOnStartSearchListner(this);
	header.setHeadCenterView(view);
	header.setRightImageButtonVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.catchsome_activity);
	
	// A missing flag defaults to 0, the activities search.
	flag = getIntent().getIntExtra("flag", 0);
	// Read before initHeader, which passes the hint to the search bar.
	hint = getIntent().getStringExtra("hint");
	
	initHeader();		
	switch (flag) {
	case SEARCH_FLAG_ACTIVITIES:
	    actFragment = new InfoActFragment();
            actFragment.setSearch(true);            
	    showFragment(actFragment);
	    break;
	case SEARCH_FLAG_NEWS:
	    dynamicFragment = new InfoDynamicFragment();
	    dynamicFragment.setSearch(true);           
	    showFragment(dynamicFragment);
	    break;
	case SEARCH_FLAG_FISHINGPOINT:
	    fishingPointFragment  = new FishingPointFragment();
	    fishingPointFragment.setSearch(true);          
            showFragment(fishingPointFragment);
	    break;
	case SEARCH_FLAG_TRACKLESHOP:
	    tackleFragment  = new HeadFishTackleFragment();
	    tackleFragment.setSearch(true);	    
            showFragment(tackleFragment);
	    break;
	case SEARCH_FLAG_TUAN:
	    bulkListFragment  = new BulkListFragment();
	    
            showFragment(bulkListFragment);
	    break;
	default:
	    break;
	}	
    }
    
    /**
     * Replaces whatever is in the content container and records the change on the back stack.
     */
    private void showFragment(Fragment f) {
	FragmentManager fm = getSupportFragmentManager();
	FragmentTransaction ft = fm.beginTransaction();
	if (f != null) {
	    ft.replace(R.id.fishpoint_content, f);
	}
	ft.addToBackStack(null);
	ft.commit();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the whole screen rather than popping the fragment back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public void finish() {
		super.finish();	
		// Resets the flag that launch set on the application.
		HappyFishingApplication.getInstance_2().setClearAnimation(false);
		clearActivityAnimation();
	}

    @Override
    public void onStartSearch(String keyword) {
	// An explicit search skips the typing delay.
	search(keyword);
    }


    @Override
    public void onKeywordChanged(String keyword) {
	    /* 去掉上一次搜索 */
		searchDelayHandler.removeMessages(SEARCH_MESSAGE);
		/* 延迟一段时间查询 */
		Message msg = searchDelayHandler.obtainMessage(
				SEARCH_MESSAGE, keyword);
		searchDelayHandler.sendMessageDelayed(msg, 300L);
    }

    
    private void search(String keyword) {
	// Empty keywords are ignored; the null checks skip the fragment when none was created for this
	// flag.
	if(!TextUtils.isEmpty(keyword)){
	    switch (flag) {
	    case SEARCH_FLAG_ACTIVITIES:
		if(actFragment!=null){
		    actFragment.searchActivities(keyword);
		}
		break;
	    case SEARCH_FLAG_NEWS:
		if(dynamicFragment!=null){
		    dynamicFragment.search(keyword);
		}
		break;
	    case SEARCH_FLAG_FISHINGPOINT:
		if(fishingPointFragment!=null){
		    fishingPointFragment.search(keyword);
		}
		break;
	    case SEARCH_FLAG_TRACKLESHOP:
		if(tackleFragment!=null){
		    tackleFragment.search(keyword);
		}
		break;
	    case SEARCH_FLAG_TUAN:
		if(bulkListFragment!=null){
		    bulkListFragment.search(keyword);
		}
		break;
	    default:
		break;
	    }
	}
    }

}
