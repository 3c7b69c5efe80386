/*
 * Host screen that switches between a fishing-point fragment and a tackle-shop fragment using a
 * radio group placed in the centre of the header. The left header button runs location again. The
 * right one opens SearchListActivity with a flag and hint that depend on the checked radio button.
 * A new location is stored in the application and forwarded only to the fragment whose tab is
 * checked. onResume hides the refresh button when the selected city differs from the located one.
 */
package com.alreno.HappyFishing.activity.finshpoint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.SearchListActivity;
import com.alreno.HappyFishing.fragment.finshpoint.FishingPointFragment;
import com.alreno.HappyFishing.fragment.finshpoint.HeadFishTackleFragment;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.ProgressDialogUtils;

/**
 * 找钓点
 */
public class FinshPointActivity extends BaseFragmentActivity {

    private static final String tag = FinshPointActivity.class.getSimpleName();
    private RadioGroup select_radiogroup;

    /**
     * The search and location callbacks read these buttons' checked state to tell which tab is
     * showing.
     */
    private RadioButton head_fishpiont_btn, head_fishtackle_btn;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.catchsome_activity);
        initHeadView();

        setDefaultLeftImageButton(R.drawable.refresh_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        setDefaultRightImageButton(R.drawable.search_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If neither button is checked, the search opens with flag 2 and an empty hint.
                String txt = "";
                int flag = 2;
                if (head_fishpiont_btn.isChecked()) {
                    flag = 2;
                    txt = "请输入钓点名字";
                } else if (head_fishtackle_btn.isChecked()) {
                    flag = 3;
                    txt = "请输入钓具店名字";
                }
                SearchListActivity.launch( FinshPointActivity.this, flag,txt);
            }
        });

        // The header centre layout is inflated without a parent and then handed to the header
        // view. The radio group and buttons are found inside this inflated view, not inside the
        // activity's content.
        View view = getLayoutInflater().inflate(R.layout.fishpoint_headcenter, null);
        select_radiogroup = (RadioGroup) view.findViewById(R.id.select_radiogroup);
        select_radiogroup.setOnCheckedChangeListener(onchecked);
        head_fishpiont_btn = (RadioButton) view.findViewById(R.id.head_fishpiont_btn);
        head_fishtackle_btn = (RadioButton) view.findViewById(R.id.head_fishtackle_btn);
        headerView.setHeadCenterView(view);// 设置头布局


        // At this point the container is empty, so showFragment adds no back-stack entry for the
        // first tab.
        showFragment(FishingPointFragment.getInstance(), "fishpoint");
    }


    /**
     * Runs only when the checked button changes, and each case swaps the container to the matching
     * fragment under its tag.
     */
    private RadioGroup.OnCheckedChangeListener onchecked = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.head_fishpiont_btn:
                    showFragment(FishingPointFragment.getInstance(), "fishpoint");
                    Logger.i(tag, "head_fishpiont_btn:------>" + checkedId);
                    break;
                case R.id.head_fishtackle_btn:
                    showFragment(HeadFishTackleFragment.getInstance(), "fishtackle");
                    Logger.i(tag, "head_fishtackle_btn:------>" + checkedId);
                    break;

            }

        }
    };


    //如果选择的城市和当前定位的城市不一致，就隐藏refresh btn。 否则就显示refresh btn

    @Override
    protected void onResume() {
        super.onResume();
        // The value is true when the selected and current cities are equal, so the refresh button
        // is visible only in that case.
        boolean changeCity = HappyFishingApplication.getInstance().selectCityEqualsCurrentCity();
        if(!changeCity){
            headerView.setLeftImageButtonVisibility(View.INVISIBLE);
        }else{
            headerView.setLeftImageButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * The progress dialog stays up until the base class's location callback fires. The callback
     * dismisses it whether or not a location arrived.
     */
    private void startLocation() {
        ProgressDialogUtils.showProgressDialog(this, "正在定位中...");

        startLocation(new LocationListener() {

            @Override
            public void onLocationChanged(Geo location) {

                // On a null location nothing is stored.
                if (location != null) {
                    ProgressDialogUtils.setProgressMsg(FinshPointActivity.this, "定位成功:" + location.getAddress());
                    HappyFishingApplication.getInstance().setCurrentGeo(location);
                    // Only the fragment on the checked tab receives the new location. The stored
                    // Geo in the application is updated either way.
                    if (head_fishpiont_btn.isChecked()) {
                        FishingPointFragment.getInstance().onChanageLocation(location);
                    } else if (head_fishtackle_btn.isChecked()) {
                        HeadFishTackleFragment.getInstance().onChanageLocation(location);
                        Logger.i(tag, "HeadFishTackleFragment");
                    }
                }
                ProgressDialogUtils.cancelDialog();
            }
        });
    }



    /**
     * The back-stack check runs before the commit, so it sees the fragment being replaced, not the
     * new one. If fragment is null, no replace is queued, but an entry may still be added and the
     * transaction is still committed.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // 将一个fragment加入Manager管理
        if (fragment != null) {
            ft.replace(R.id.fishpoint_content, fragment);
        }
        // Every call that replaces an existing fragment adds a back-stack entry. Back therefore
        // undoes tab switches one at a time.
        if (fm.findFragmentById(R.id.fishpoint_content) != null) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

}
