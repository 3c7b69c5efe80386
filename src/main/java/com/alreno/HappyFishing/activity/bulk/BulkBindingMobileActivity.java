/*
 * Binds or changes the user's phone number through an SMS verification code. launch passes the
 * cached bound number; onCreate keeps it in moblie, and initView uses it to show either one phone
 * field (first binding) or old and new fields (change). Tapping the code button checks the input,
 * puts the number being bound in moblie, starts a 60-second countdown driven by handler messages
 * and asks the provider for a code, which is kept in vaildCode. Submit compares the typed code
 * with vaildCode, then approveUser sends the user with the new number and, on success, stores it
 * in the application and returns a result to the caller.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

/**
 * @Desc 绑定手机号码
 * **/
public class BulkBindingMobileActivity extends BaseActivity {

    private static final String tag = BulkBindingMobileActivity.class.getSimpleName();
    // 验证码倒计时
    protected static final int VALIDATION_TIME = 1;
    protected static final int SLEEPTIME = 1000;

    /**
     * Request code handed to startActivityForResult, so the caller's onActivityResult receives 1
     * for this screen; resultCode 2 is what a successful binding returns.
     */
    private static int requestCode = 1;
    public static int resultCode = 2;

    private TextView phoneTipTextView;
    private LinearLayout newPhoneLL;
    private TextView newPhoneTextView;
    private EditText bulk_bindingmobile_edit, bulk_bindingmobile_edit2;
    private EditText bulk_verificationcode_edit;
    private Button bulk_bindingmobile_btn, bulk_submit_btn;

    private String moblie;
    private String vaildCode;
    /**
     * Seconds left on the countdown; getVerificationCode resets it to 60 and the handler
     * decrements it once per message.
     */
    private int time = 60;

    /**
     * Each VALIDATION_TIME message decrements time, shows it on the button and reposts itself one
     * second later. Starting from 60, the first tick shows 59 and the tick after the one showing 0
     * makes time -1, so the button is re-enabled after about 61 seconds.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VALIDATION_TIME:
                if (null != bulk_bindingmobile_btn) {
                    time--;
                    if (time < 0) {
                        // Drops any tick still queued so the countdown stops once time goes below
                        // zero.
                        removeMessages(VALIDATION_TIME);
                        bulk_bindingmobile_btn.setEnabled(true);
                        bulk_bindingmobile_btn.setSelected(false);
                        break;
                    }

                    bulk_bindingmobile_btn
                            .setText(String.format(getResources().getString(R.string.to_obtain), time + ""));
                    sendMessageDelayed(obtainMessage(VALIDATION_TIME), SLEEPTIME);
                    bulk_bindingmobile_btn.setSelected(true);
                }
                break;
            }
        }
    };

    /**
     * 跳转到绑定手机号界面
     * 
     * @param activity
     *            activity
     * @param mobile
     *            cache Moblie
     */
    public static void launch(Activity activity, String mobile) {
        Intent intent = new Intent(activity, BulkBindingMobileActivity.class);
        intent.putExtra("mobile", mobile);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_binding_mobile_activity);
        initHeadView();
        setHeadTitle("绑定手机");
        setDefaultLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // At this point moblie holds the already bound number from the intent; its emptiness picks
        // the layout in initView, and a code request later overwrites it with the number being
        // bound.
        moblie = getIntent().getStringExtra("mobile");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks would otherwise still reach the handler and update the button
        // after the activity is destroyed.
        handler.removeMessages(VALIDATION_TIME);
        super.onDestroy();
    }

    private void initView() {
        phoneTipTextView = (TextView) findViewById(R.id.phoneTip);
        newPhoneTextView = (TextView) findViewById(R.id.newPhoneTip);
        newPhoneTextView.setVisibility(View.GONE);
        newPhoneLL = (LinearLayout) findViewById(R.id.newPhoneLL);
        bulk_bindingmobile_edit = (EditText) findViewById(R.id.bulk_bindingmobile_edit);
        bulk_bindingmobile_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the error appears while a number is only partly
                // typed; a valid number sets no new error but also does not clear one already
                // shown.
                if (!Validation.isMobileNO(s.toString())) {
                    bulk_bindingmobile_edit.setError("请输入正确的手机号码");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        bulk_bindingmobile_edit2 = (EditText) findViewById(R.id.new_bulk_bindingmobile_edit);
        bulk_bindingmobile_edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Validation.isMobileNO(s.toString())) {
                    bulk_bindingmobile_edit2.setError("请输入正确的手机号码");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        bulk_verificationcode_edit = (EditText) findViewById(R.id.bulk_verificationcode_edit);
        bulk_bindingmobile_btn = (Button) findViewById(R.id.bulk_bindingmobile_btn);
        bulk_bindingmobile_btn.setOnClickListener(onclick);
        bulk_submit_btn = (Button) findViewById(R.id.bulk_submit_btn);
        bulk_submit_btn.setOnClickListener(onclick);
        
        // An empty cached number means a first binding, so only one phone field is shown;
        // otherwise the user must enter the old number and a new one.
        if (TextUtils.isEmpty(moblie)) {
            phoneTipTextView.setText("为了你的帐号安全，请用手机验证码");
            bulk_bindingmobile_edit.setHint("请输入手机号");
            newPhoneLL.setVisibility(View.GONE);
            newPhoneTextView.setVisibility(View.GONE);
        } else {
            phoneTipTextView.setText("原手机号码");
            bulk_bindingmobile_edit.setHint("请输入原手机号");
            bulk_bindingmobile_edit2.setHint("请输入新手机号");
            newPhoneLL.setVisibility(View.VISIBLE);
            newPhoneTextView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.bulk_bindingmobile_btn:

                // First field is the number to bind when nothing is bound yet, or the old number
                // when changing.
                String _moblie = bulk_bindingmobile_edit.getText().toString();
                if (TextUtils.isEmpty(_moblie) || !Validation.isMobileNO(_moblie)) {
                    bulk_bindingmobile_edit.setError("请输入正确的手机号");
                    break;
                }
                
                // The bound (old) number is the one the screen was opened with; moblie holds the
                // number being bound, so a second request after the countdown works the same way.
                String bound = getIntent().getStringExtra("mobile");
                if (TextUtils.isEmpty(bound)) {
                    moblie = _moblie;
                    getVerificationCode(moblie, null);
                    break;
                }
                
                // When changing, the first field must match the number passed at launch; only then
                // is the second field checked and used as the target of the code.
                if (_moblie.equals(bound) || _moblie == bound) {
                    //判断新手机
                    String newMobile = bulk_bindingmobile_edit2.getText().toString();
                    if (TextUtils.isEmpty(newMobile) || !Validation.isMobileNO(newMobile)) {
                        bulk_bindingmobile_edit2.setError("请输入正确的手机号");
                        break;
                    }
                    
                    moblie = newMobile;
                    getVerificationCode(moblie, null);
                } else {
                    bulk_bindingmobile_edit.setError("请输入正确的原手机号");
                }

                break;

            case R.id.bulk_submit_btn:
                bulk_verificationcode_edit.getText().toString();
                // Empty input is ignored without showing an error.
                String inputVaildCode = bulk_verificationcode_edit.getText().toString();
                if (TextUtils.isEmpty(inputVaildCode))
                    break;

                // vaildCode is only set when the provider returns a result, so before a code
                // arrives it is null and any non-empty input is rejected.
                if (inputVaildCode.equals(vaildCode) || inputVaildCode == vaildCode) {

                    // 在绑定成功后更新globelUser
                    User user = HappyFishingApplication.getInstance().getUser_2();
                    // The shared user object is changed before the server confirms; approveUser's
                    // failure path puts the launch number back.
                    user.setMobile(moblie);
                    approveUser(user);

                } else {
                    bulk_verificationcode_edit.setError("验证码错误");
                }
                break;
            default:
                break;
            }
        }
    };

    private void getVerificationCode(String mobile, String email) {
        // Resets the countdown for each request. The button is disabled until the countdown ends,
        // so repeated taps cannot start a second tick chain; the countdown runs whether or not the
        // request succeeds.
        time = 60;
        bulk_bindingmobile_btn.setEnabled(false);
        bulk_bindingmobile_btn.setSelected(true);
        // First tick comes one second after the request, then the handler keeps rescheduling
        // itself.
        handler.sendEmptyMessageDelayed(VALIDATION_TIME, SLEEPTIME);
        IUserContentProvide providen = new UserContentProvideImpl(this);
        providen.valid(mobile, email, new LeheContentProvideHandler.ILeheContentResponseProvide() {

            @Override
            public void onContentStart() {
            }

            @Override
            public void onContentSuccess(Object obj) {
                Logger.i(tag, "result:" + obj);
                if (null != obj) {
                    // The result is cast to String; a null result leaves vaildCode as it was, so
                    // an earlier code would still be accepted.
                    vaildCode = (String) obj;
                }
            }

            @Override
            public void onContentFailre(String msg) {
                // Failure only shows a toast; the countdown keeps the button disabled until it
                // ends.
                ToastUtil.show(BulkBindingMobileActivity.this, "请求错误，请重试！！");
            }

            @Override
            public void onContentFinish() {
            }
        });
    }

    /**
     * 认证用户
     * 
     * @param user
     *            user
     */
    private void approveUser(final User user) {
        IUserContentProvide providen = new UserContentProvideImpl(this);
        providen.approveUser(user, new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {
            }

            @Override
            public void onContentSuccess(Object obj) {
                // Stores the updated user in the application, then returns resultCode with
                // isSubmit set to true to the activity that called launch.
                HappyFishingApplication.getInstance().setUser(user);
                Intent _Intent = new Intent();
                _Intent.putExtra("isSubmit", true);
                setResult(resultCode, _Intent);
                finish();
            }

            @Override
            public void onContentFailre(String msg) {
                // Restores the number the screen was launched with, because the submit handler set
                // the new number on this shared user before sending it.
                user.setMobile(getIntent().getStringExtra("mobile"));
                ToastUtil.show(BulkBindingMobileActivity.this, "请求错误，请重试！！");
            }

            @Override
            public void onContentFinish() {
            }
        });

    }
}
