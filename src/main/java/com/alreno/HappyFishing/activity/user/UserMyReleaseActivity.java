/*
 * Shows the user's own published items on one screen. A radio group picks one of four fragment
 * lists, and the chosen fragment is swapped into the release_content container. initView wires up
 * the group and shows the activities fragment first, and every later choice goes through the same
 * showFragment transaction. The back key and the header button both end in finish, which releases
 * all four fragment classes.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.user.UserRelaseActivitysFragment;
import com.alreno.HappyFishing.fragment.user.UserRelaseBulkFragment;
import com.alreno.HappyFishing.fragment.user.UserRelaseFishingPointFragment;
import com.alreno.HappyFishing.fragment.user.UserRelaseTackleShopFragment;
import com.alreno.comm.activity.BaseFragmentActivity;

/**
 * 类描述：我的发布 4个 类型 活动，比赛，渔点，渔具店
 */
public class UserMyReleaseActivity extends BaseFragmentActivity {

    private static String tag = UserMyReleaseActivity.class.getSimpleName();

    /**
     * The group's checked button decides which fragment is visible; the four buttons map
     * one-to-one to the cases in chechedcilck.
     */
    private RadioGroup select_operation;
    private RadioButton rodio_btn1;
    private RadioButton rodio_btn2;
    private RadioButton rodio_btn3;
    private RadioButton rodio_btn4;

    public static void launch(Activity cativity) {
        Intent intent = new Intent(cativity, UserMyReleaseActivity.class);
        cativity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_my_release_activity);
        initView();
        headerView.initHeaderView();
        setHeadTitle("我的发布");
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        rodio_btn1 = (RadioButton) findViewById(R.id.rodio_btn1);
        rodio_btn2 = (RadioButton) findViewById(R.id.rodio_btn2);
        rodio_btn3 = (RadioButton) findViewById(R.id.rodio_btn3);
        rodio_btn4 = (RadioButton) findViewById(R.id.rodio_btn4);
        // Hides the second choice, so three buttons show; its listener case is still handled if
        // that button ever becomes checked.
        rodio_btn2.setVisibility(View.GONE);
        select_operation = (RadioGroup) findViewById(R.id.select_operation_release);
        // The listener is attached before the default fragment is shown, but that first
        // showFragment call does not change which button is checked.
        select_operation.setOnCheckedChangeListener(chechedcilck);
        // 默认显示
        showFragment(UserRelaseActivitysFragment.getInstance(), "Relaseactivities");
    }

    private RadioGroup.OnCheckedChangeListener chechedcilck = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each case passes a tag string that showFragment never reads; unknown ids fall to
            // default and leave the current fragment in place.
            switch (checkedId) {
            case R.id.rodio_btn1:
                // 发布的活动
                showFragment(UserRelaseActivitysFragment.getInstance(), "Relaseactivities");
                break;

            case R.id.rodio_btn2:
                // 发布的比赛
                showFragment(UserRelaseBulkFragment.getInstance(), "RelasebulkFragment");
                break;
            case R.id.rodio_btn3:
                // 发布的渔点
                showFragment(UserRelaseFishingPointFragment.getInstance(), "RelaseFishingPointFragment");

                break;
            case R.id.rodio_btn4:
                // 发布的渔具店
                showFragment(UserRelaseTackleShopFragment.getInstance(), "RelaseTackleShopFragment");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Replaces whatever is in release_content with details in one transaction and records that
     * transaction on the back stack. When details is null, nothing is replaced, but the
     * transaction is still recorded and committed.
     */
    private void showFragment(Fragment details, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (details != null) {
            transaction.replace(R.id.release_content, details);
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are caught here before the base class sees them, so the screen closes at
        // once instead of stepping back through the transactions showFragment recorded. Other keys
        // fall through to super.
        boolean handle = false;

        // 后退键直接关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            handle = true;
        }
        if (!handle) {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void finish() {
        // super.finish runs first, then each of the four fragment classes gets release(). This
        // happens on every exit path, because both the header button and the back key call finish.
        super.finish();
        UserRelaseActivitysFragment.release();
        UserRelaseBulkFragment.release();
        UserRelaseFishingPointFragment.release();
        UserRelaseTackleShopFragment.release();
    }

}
