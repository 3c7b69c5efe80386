/*
 * Password recovery screen that swaps a mobile form and an email form in one container according
 * to a radio group, starting with the mobile form. Each switch replaces the fragment in
 * R.id.content and is pushed onto the back stack. The Back key is handled in onKeyDown by
 * finishing the activity outright, so Back does not step through those entries.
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
import com.alreno.HappyFishing.fragment.user.EmialForgetPasswordFragment;
import com.alreno.HappyFishing.fragment.user.MobileForgetPasswordFragment;
import com.alreno.comm.activity.BaseFragmentActivity;

public class ForgetPasswordActivity extends BaseFragmentActivity {

    private RadioGroup radioGroup;

    private RadioButton mobile_radio;

    private RadioButton email_radio;
    private String tag = ForgetPasswordActivity.class.getSimpleName();

    public static final String EXTRA_SNS_RES = "extra_sns_res";

    public static final int REGISTER_REQUEST_CODE = 10004;

    public static void launch(Activity activity) {

        Intent intent = new Intent(activity, ForgetPasswordActivity.class);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);

        headerView.initHeaderView();
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeadTitle("找回密码");
        initView();

        // Shows the mobile form at start, before any radio button has changed.
        showFragment(MobileForgetPasswordFragment.getInstance(), "mobile");
    }

    private void initView() {

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(onclick);
        mobile_radio = (RadioButton) findViewById(R.id.mobile);
        email_radio = (RadioButton) findViewById(R.id.email);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the mobile and email ids switch forms; each gets its fragment from that class's
     * getInstance.
     */
    private RadioGroup.OnCheckedChangeListener onclick = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mobile:

                    showFragment(MobileForgetPasswordFragment.getInstance(), "mobile");
                    break;

                case R.id.email:

                    showFragment(EmialForgetPasswordFragment.getInstance(), "email");

                    break;

                default:
                    break;
            }
        }
    };

    private void showFragment(Fragment details, String tag) {
        FragmentManager fm1 = getSupportFragmentManager();
        FragmentTransaction ft = fm1.beginTransaction();

        // A null fragment leaves the container unchanged, but the transaction is still pushed and
        // committed.
        if (details != null) {
            ft.replace(R.id.content, details);
        }

        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the switch commit even after state has been saved, and then
        // it can be lost when the activity is restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // A Back key-down finishes at once and reports the key as handled; every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
