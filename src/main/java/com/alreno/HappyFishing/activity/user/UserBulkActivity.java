/*
 * Hosts one order-list fragment under a header and changes what it shows through a three-button
 * radio group. initView creates the fragment with getInstance(0) and places it in the content
 * container. Each button then calls getMyTuanOrderList on that same instance with true, a second
 * argument of 0, 1 or -1, and 0, instead of swapping fragments. finish calls release on the static
 * instances of all three fragment classes.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.user.UserBulkWeiShiYongFragment;
import com.alreno.HappyFishing.fragment.user.UserBulkYiGuoQiFragment;
import com.alreno.HappyFishing.fragment.user.UserBulkYiShiYongFragment;
import com.alreno.comm.activity.BaseFragmentActivity;

public class UserBulkActivity extends BaseFragmentActivity{
    private static final String tag=UserBulkActivity.class.getSimpleName();
    /**
     * A single fragment shared by all three buttons.
     */
    private UserBulkYiShiYongFragment fragment;
    private RadioGroup bulk_select_operation;
    private RadioButton bulk_rodio_btn1,bulk_rodio_btn2,bulk_rodio_btn3;

    public static void launch(Activity activity){
        Intent it=new Intent(activity, UserBulkActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bulk_acticity);
        headerView.initHeaderView();
        setHeadTitle("我的团购");
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        bulk_rodio_btn1=(RadioButton)findViewById(R.id.bulk_rodio_btn1);
        bulk_rodio_btn2=(RadioButton)findViewById(R.id.bulk_rodio_btn2);
        bulk_rodio_btn3=(RadioButton)findViewById(R.id.bulk_rodio_btn3);

        bulk_select_operation=(RadioGroup)findViewById(R.id.bulk_select_operation);
        bulk_select_operation.setOnCheckedChangeListener(chechedcilck);

        // The fragment must be assigned before any button is checked, because the listener calls
        // it without a null check.
        fragment=UserBulkYiShiYongFragment.getInstance(0);
        showFragment(fragment,"yishiyong");


    }

    private RadioGroup.OnCheckedChangeListener chechedcilck=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            // A checked id that matches none of the three buttons does nothing.
            switch (checkId){
                case R.id.bulk_rodio_btn1:
                    fragment.getMyTuanOrderList(true,0,0);
                    break;

                case R.id.bulk_rodio_btn2:
                    fragment.getMyTuanOrderList(true,1,0);

                    break;

                case R.id.bulk_rodio_btn3:
                    fragment.getMyTuanOrderList(true,-1,0);
                    break;
            }
        }
    };

    /**
     * The tag argument is not applied to the transaction. A null fragment skips the replace, but a
     * back-stack entry is still committed.
     */
    private void showFragment(Fragment details, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (null != details) {
            ft.replace(R.id.bulk_content, details);
        }
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved. The cost is that the change is lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // After the activity finishes, calls each fragment class's static release, including the
        // two classes this screen never shows.
        super.finish();
        UserBulkYiShiYongFragment.release();
        UserBulkWeiShiYongFragment.release();
        UserBulkYiGuoQiFragment.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the activity. As a result, the entries showFragment
        // pushes onto the back stack are never popped by the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
