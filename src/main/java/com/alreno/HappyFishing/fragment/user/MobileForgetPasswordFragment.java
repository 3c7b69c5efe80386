/*
 * Runs a two-page password-recovery flow in a ViewFlipper: page 0 collects a phone number, and
 * page 1 shows that number and asks for the code. Sending the number through forgetPassword stores
 * the returned code in vaildCode and switches to page 1. There a Handler counts down once a second
 * before the resend button is enabled again. Submitting a code equal to the stored one stops the
 * countdown and logs in with the number and a password built from that code. A successful login
 * opens ChangePasswordActivity with the returned user, and pausing the fragment drops pending
 * countdown ticks.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.ChangePasswordActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

public class MobileForgetPasswordFragment extends BaseFragment {

    /**
     * Message code for one countdown tick; SLEEPTIME is the delay between ticks in milliseconds.
     */
    protected static final int VALIDATION_TIME = 1;
    protected static final int SLEEPTIME = 1000;
    private static final String tag = MobileForgetPasswordFragment.class.getSimpleName();

    private ViewFlipper mViewFlipper;



    private EditText phoneEditText;


    private Button sendBtn;

    private TextView validation_phone_number;


    private EditText edit_validation;


    private Button obtain_btn;


    private Button submit_btn;
    /**
     * Last number passed to sendMobile; the resend button and login both use it.
     */
    private String mobile;
    /**
     * Code returned by the last successful forgetPassword call; the submit button compares the
     * typed input against it.
     */
    private String vaildCode;

    public static MobileForgetPasswordFragment getInstance() {
        MobileForgetPasswordFragment fragment = new MobileForgetPasswordFragment();
        return fragment;
    }



    /**
     * Seconds left on the resend countdown, shared by the handler, which decrements it, and the
     * resend button, which resets it to 60.
     */
    private int time = 60;

    /**
     * Each VALIDATION_TIME message decrements time and then either shows the new value on the
     * button and reschedules itself one second later, or, once time drops below zero, clears
     * pending ticks and re-enables the button. Starting from 60, the first tick shows 59 and the
     * 61st tick takes time to -1 and ends the chain, so about 61 seconds pass.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VALIDATION_TIME:
                    // Ticks that arrive before the validation page is built are ignored and do not
                    // consume time.
                    if (obtain_btn != null) {
                        time--;
                        if (time < 0) {
                            removeMessages(VALIDATION_TIME);
                            obtain_btn.setEnabled(true);
                        } else {
                            obtain_btn.setText(String.format(getActivity().getResources().getString(R.string.to_obtain_pass), time + ""));
                            sendMessageDelayed(obtainMessage(VALIDATION_TIME), SLEEPTIME);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds page 1; the button label is formatted from the current time value, so it first shows
     * 60.
     */
    private void initValidatioMobileView(View view) {

        TextView text_validation_hint = (TextView) view.findViewById(R.id.text_validation_hint);
        text_validation_hint.setText(getString(R.string.new_pass_hint));

        validation_phone_number = (TextView) view.findViewById(R.id.validation_phone_number);
        validation_phone_number.setText(mobile);
        edit_validation = (EditText) view.findViewById(R.id.edit_validation);
        edit_validation.setHint(getString(R.string.newpass_code_hint));
        edit_validation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        obtain_btn = (Button) view.findViewById(R.id.obtain_btn);
        obtain_btn.setText(String.format(getActivity().getResources().getString(R.string.to_obtain_pass), time + ""));
        // Resending resets the countdown to 60 and disables the button before the reply comes
        // back. A successful reply then calls swtichValidPhone, which clears this tick and
        // schedules a fresh one, so only one chain runs.
        obtain_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMobile(mobile);
                time = 60;
                obtain_btn.setEnabled(false);
                handler.sendEmptyMessageDelayed(VALIDATION_TIME, SLEEPTIME);
            }
        });

        submit_btn = (Button) view.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input gets an error without any comparison; otherwise the input must match
                // the stored code exactly.
                String inputVaildCode = edit_validation.getText().toString();
                if (!TextUtils.isEmpty(inputVaildCode)) {
                    if (inputVaildCode.equals(vaildCode) || inputVaildCode == vaildCode) {
                        // The countdown is stopped before login so no later tick touches the
                        // button.
                        handler.removeMessages(VALIDATION_TIME);
                        // The password sent is the Base64 form of the stored code.
                        login(mobile, UsualStringTools.encodeBase64(vaildCode));
                    } else {
                        edit_validation.setError("验证码错误");
                    }
                } else {
                    edit_validation.setError("请输入新密码");
                }
            }
        });
    }

    /**
     * Builds page 0; the watcher marks the field after each edit that leaves an invalid number, so
     * a partly typed number shows the error until it is complete and valid.
     */
    private void initInputMobileView(View view) {
        phoneEditText = (EditText) view.findViewById(R.id.editText);
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence mobiles, int start, int before, int count) {
                if (!Validation.isMobileNO(mobiles.toString())) {
                    phoneEditText.setError("请输入正确的手机号码");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendBtn = (Button) view.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click repeats the empty and format checks because the watcher only marks the
                // field and does not block the button.
                String mobile = phoneEditText.getText().toString();
                if (!mobile.equals("")) {
                    if (Validation.isMobileNO(mobile)) {
                        sendMobile(mobile);
                    } else {
                        phoneEditText.setError("请输入正确的手机号码");
                    }
                } else {
                    phoneEditText.setError("请输入手机号码");
                }
            }
        });
    }

    /**
     * Called after each successful send. Removing pending ticks first keeps a repeated send from
     * running two countdown chains at double speed. Time is not reset here, so the count continues
     * from its current value unless the resend button reset it.
     */
    private void swtichValidPhone() {
        // 开始计时
        handler.removeMessages(VALIDATION_TIME);
        obtain_btn.setEnabled(false);
        handler.sendEmptyMessageDelayed(VALIDATION_TIME, SLEEPTIME);
        validation_phone_number.setText(mobile);
        // 切换页面
        mViewFlipper.setDisplayedChild(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both pages are in one layout, and each init method finds its own views in it; page 0 is
        // shown first.
        View view = inflater.inflate(R.layout.forget_password_mobile_fragment, null);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        initInputMobileView(view);
        initValidatioMobileView(view);
        mViewFlipper.setDisplayedChild(0);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing here restarts the countdown on resume.
        handler.removeMessages(VALIDATION_TIME);
    }

    /**
     * A non-null User result gets the password passed in here before ChangePasswordActivity is
     * launched with it. A null result does nothing, and a failure shows a toast.
     */
    private void login(final String mobile, final String password) {
        IUserContentProvide contentProvide = new UserContentProvideImpl(getActivity());
        contentProvide.login(mobile, password, null, new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentSuccess(Object obj) {
                if (obj != null) {
                    User user = (User) obj;
                    user.setPassword(password);
                    ChangePasswordActivity.launch(getActivity(), user);
                }
            }

            @Override
            public void onContentFinish() {

            }

            @Override
            public void onContentFailre(String msg) {
                ToastUtil.show(getActivity(), "验证校验失败了");
            }
        });
    }

    /**
     * Records the number first, so page 1 and login use it. On success the reply content is cast
     * to String and kept as the expected code, then page 1 is shown and the countdown starts. The
     * second argument to forgetPassword is an empty string.
     */
    private void sendMobile(final String mobile) {
        this.mobile = mobile;
        IUserContentProvide contentProvide = new UserContentProvideImpl(getActivity());
        contentProvide.forgetPassword(mobile, "", new LeheContentProvideHandler.ILeheContentResponseProvide() {

            public void onContentSuccess(Object content) {
                Logger.i(tag, "请求成功，通过短信发送新密码");
                vaildCode = (String) content;
                swtichValidPhone();
            }

            public void onContentStart() {
            }

            public void onContentFinish() {
            }

            public void onContentFailre(String msg) {
                ToastUtil.show(getActivity(), msg);
            }
        });
    }
}
