/*
 * Shows a collection screen with five radio buttons, each of which swaps a different fragment into
 * the content container. onCreate sets the layout and runs initView, which wires the radio group
 * and shows the first fragment, before setting up the header and its close button. Fragments come
 * from each class's static getInstance, and finish calls the matching static release on all five
 * classes. onKeyDown consumes the back key and closes the screen.
 */
package com.alreno.HappyFishing.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.user.UserCollectionActivitiesFragment;
import com.alreno.HappyFishing.fragment.user.UserCollectionBulkFragment;
import com.alreno.HappyFishing.fragment.user.UserCollectionCatchsomeFragment;
import com.alreno.HappyFishing.fragment.user.UserCollectionFishshopFragment;
import com.alreno.HappyFishing.fragment.user.UserCollectionInformationFragment;
import com.alreno.comm.activity.BaseFragmentActivity;

public class UserCollectionActivity extends BaseFragmentActivity {
    private static String tag = UserCollectionActivity.class.getSimpleName();

    private RadioGroup select_operation;
    private RadioButton rodio_btn0,rodio_btn1, rodio_btn2, rodio_btn3,rodio_btn4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collection_activity);
        // Both initView and the header setup below depend on the layout set on the line above.
        initView();


        headerView.initHeaderView();
        setHeadTitle("我的收藏");
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }



    private void initView() {

        rodio_btn0=(RadioButton)findViewById(R.id.rodio_btn0);
        rodio_btn1 = (RadioButton) findViewById(R.id.rodio_btn1);
        rodio_btn2 = (RadioButton) findViewById(R.id.rodio_btn2);
        rodio_btn3 = (RadioButton) findViewById(R.id.rodio_btn3);
        rodio_btn4 = (RadioButton) findViewById(R.id.rodio_btn4);

        select_operation = (RadioGroup) findViewById(R.id.select_operation);
        select_operation.setOnCheckedChangeListener(chechedcilck);

        // The first fragment is shown directly. The listener was attached after inflation, so it
        // does not fire for any button already checked in the layout.
        showFragment(UserCollectionActivitiesFragment.getInstance(), "activities");
    }

    private RadioGroup.OnCheckedChangeListener chechedcilck = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            // Each case replaces the container with one fragment. The string passed is not used as
            // a fragment tag by showFragment.
            switch (checkId) {
                case R.id.rodio_btn0:
                    showFragment(UserCollectionActivitiesFragment.getInstance(), "activities");
                    break;

                case R.id.rodio_btn1:
                    showFragment(UserCollectionInformationFragment.getInstance(), "infoFragment");
                    break;

                case R.id.rodio_btn2:
                    showFragment(UserCollectionBulkFragment.getInstance(), "bulkFragment");
                    break;

                case R.id.rodio_btn3:
                    showFragment(UserCollectionCatchsomeFragment.getInstance(), "catchsomeFragment");
                    break;

                case R.id.rodio_btn4:
                    showFragment(UserCollectionFishshopFragment.getInstance(),"fishshopFragment");
                   break;
            }
        }
    };

    /**
     * Replaces whatever is in collection_content and records a back-stack entry on every call, so
     * switching tabs repeatedly keeps adding entries. A null fragment commits an entry without a
     * replace.
     */
    private void showFragment(Fragment details, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (null != details) {
            ft.replace(R.id.collection_content, details);
        }
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit proceed after the state has been saved. The
        // change may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closing directly here means the back stack built by showFragment is never unwound by the
        // back key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);


    }


    @Override
    public void finish() {
        // After finishing, releases the static instance of each of the five fragment classes used
        // by the tabs.
        super.finish();
        UserCollectionActivitiesFragment.release();
        UserCollectionInformationFragment.release();
        UserCollectionBulkFragment.release();
        UserCollectionCatchsomeFragment.release();
        UserCollectionFishshopFragment.release();
    }


}
