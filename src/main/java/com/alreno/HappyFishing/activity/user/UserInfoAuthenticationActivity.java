/*
 * Shows and submits the current user's real-name authentication form: real name, ID card number,
 * mobile number and official info. onResume reads the stored user id and calls getAuthInfo. Its
 * success callback passes the returned User to initValue, which fills the fields and sets the
 * status text, the button label and which controls can be edited from getIsApprove. The save
 * button checks that the required fields are filled, copies them onto the User returned by
 * getUser_2 and sends it through approveUser, which closes the activity on success. Both network
 * calls create a fresh UserContentProvideImpl, and both show a failure message as a toast.
 */
package com.alreno.HappyFishing.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

public class UserInfoAuthenticationActivity extends BaseActivity {
    private static final String tag = UserInfoAuthenticationActivity.class.getSimpleName();
    private EditText edit_Authentication_realName;
    private EditText edit_Authentication_IdCard;
    private EditText edit_Authentication_mobileNumber;
    private EditText edit_Authentication_official;
    private Button btn_Authentication_save;
    private TextView isApprove_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because every field there is bound with
        // findViewById.
        setContentView(R.layout.userinfo_authentication_activity);

        initView();
        headerView.initHeaderView();
        setHeadTitle(getString(R.string.Authentication_user));
        // The left header button only closes the screen; nothing typed is saved.
        setDefaultLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once in onCreate, so the form is reloaded each time the
        // screen comes back into view. A missing userid preference is sent as "0".
        long userId = SystemPreferences.getLong("userid",0);
        getAuthInfo(String.valueOf(userId));
    }

    /**
     * Does nothing for a null user. Each field is overwritten only when the server value is
     * non-empty, so a blank value never clears what is already in the field. Approval values other
     * than -1, 0 and 1 leave the status text, button and editability as they were.
     */
    private void initValue(User user) {

        if (user != null) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                edit_Authentication_realName.setText(user.getRealName());
            }
            if (!TextUtils.isEmpty(user.getIdcard())) {
                edit_Authentication_IdCard.setText(user.getIdcard());
            }
            if (!TextUtils.isEmpty(user.getMobile())) {
                edit_Authentication_mobileNumber.setText(user.getMobile());
            }
            if (!TextUtils.isEmpty(user.getOfficialInfo())) {
                edit_Authentication_official.setText(user.getOfficialInfo());
            }

                // -1 covers two cases, told apart by the data. If name, ID card and mobile are all
                // empty, the user has never applied and the button offers a first save. Otherwise
                // a submission exists and failed, so the button offers re-authentication. In both
                // cases the whole form is editable.
                if (user.getIsApprove() == -1) {
                    if (TextUtils.isEmpty(user.getRealName()) && TextUtils.isEmpty(user.getIdcard()) && TextUtils.isEmpty(user.getMobile())) {
                        isApprove_tv.setText("您好!你还不是认证用户，请进行认证");
                        btn_Authentication_save.setText("保存认证");
                    } else {
                        isApprove_tv.setText("您好!未通过认证");
                        btn_Authentication_save.setText("重新认证");
                    }
                    btn_Authentication_save.setFocusable(true);
                    btn_Authentication_save.setEnabled(true);
                    edit_Authentication_realName.setEnabled(true);
                    edit_Authentication_IdCard.setEnabled(true);
                    edit_Authentication_mobileNumber.setEnabled(true);
                    edit_Authentication_official.setEnabled(true);

                } else if (user.getIsApprove() == 0) {
                    isApprove_tv.setText("您好!您已经提交了审核信息，等待审核中");
                    btn_Authentication_save.setText("等待审核");
                    btn_Authentication_save.setFocusable(false);
                    btn_Authentication_save.setEnabled(false);
                    edit_Authentication_realName.setEnabled(false);
                    edit_Authentication_IdCard.setEnabled(false);
                    edit_Authentication_mobileNumber.setEnabled(false);
                    edit_Authentication_official.setEnabled(false);

                } else if (user.getIsApprove() == 1) {
                    isApprove_tv.setText(" 您好!您已经是认证用户,您是否需要重新认证");
                    btn_Authentication_save.setText("重新认证");
                    btn_Authentication_save.setFocusable(true);
                    btn_Authentication_save.setEnabled(true);
                    edit_Authentication_realName.setEnabled(true);
                    edit_Authentication_IdCard.setEnabled(true);
                    edit_Authentication_mobileNumber.setEnabled(true);
                    edit_Authentication_official.setEnabled(true);

                }

        }
    }

    private void initView() {
        edit_Authentication_realName = (EditText) findViewById(R.id.edit_Authentication_realName);
        edit_Authentication_IdCard = (EditText) findViewById(R.id.edit_Authentication_IdCard);
        // The check runs on every text change, so the error can show while the number is still
        // being typed. It only marks the field; it does not block the save button.
        edit_Authentication_IdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence IdCards, int start, int before, int count) {
                if (!Validation.isIDcard(IdCards.toString())) {
                    edit_Authentication_IdCard.setError("身份证号码不正确");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_Authentication_mobileNumber = (EditText) findViewById(R.id.edit_Authentication_mobileNumber);
        edit_Authentication_mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence mobileNumbers, int start, int before, int count) {
                if (!Validation.isMobileNO(mobileNumbers.toString())) {
                    edit_Authentication_mobileNumber.setError("手机号码不正确");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_Authentication_official = (EditText) findViewById(R.id.edit_Authentication_official);
        btn_Authentication_save = (Button) findViewById(R.id.btn_Authentication_save);
        btn_Authentication_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save checks only that the fields are non-empty, in the order name, ID card,
                // mobile, and puts an error on the first empty one only. Official info is optional
                // and may be sent empty.
                final String name = edit_Authentication_realName.getText().toString();
                final String idCard = edit_Authentication_IdCard.getText().toString();
                final String mobileNumber = edit_Authentication_mobileNumber.getText().toString();
                final String official = edit_Authentication_official.getText().toString();

                if (name != null && !name.equals("")) {
                    if (idCard != null && !idCard.equals("")) {
                        if (mobileNumber != null && !mobileNumber.equals("")) {

                            // The form values are set on the User from getUser_2 before the
                            // request is made, so they are applied whatever the request's outcome.
                            User user = HappyFishingApplication.getInstance().getUser_2();
                            user.setRealName(name);
                            user.setIdcard(idCard);
                            user.setMobile(mobileNumber);
                            user.setOfficialInfo(official);
                            approveUser(user);

                        } else {
                            edit_Authentication_mobileNumber.setError("请输入手机号码");
                        }
                    } else {
                        edit_Authentication_IdCard.setError("请输入身份证号码");
                    }
                } else {
                    edit_Authentication_realName.setError("请输入真实姓名");
                }
            }
        });

        isApprove_tv = (TextView) findViewById(R.id.isApprove_tv);
    }

    /**
     * Sends the filled User to the server. On success it stores the user back into the application
     * only when it has a password, shows a toast, records APPROVE_SCORE the first time, and
     * finishes the activity. On failure it shows the server message and leaves the form open for
     * another try.
     */
    private void approveUser(final User user) {
        IUserContentProvide contentProvide = new UserContentProvideImpl(this);
        contentProvide.approveUser(user, new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentSuccess(Object result) {
                if (!TextUtils.isEmpty(user.getPassword())) {
                    HappyFishingApplication.getInstance().setUser(user);
                }
                ToastUtil.show(UserInfoAuthenticationActivity.this, "保存成功");
                // APPROVE_SCORE is written only while it is unset, so later successful submissions
                // leave the preference unchanged.
                if (TextUtils.isEmpty(SystemPreferences.getString("APPROVE_SCORE"))) {
                    SystemPreferences.save("APPROVE_SCORE", "APPROVE_SCORE");
                }
                finish();

            }

            @Override
            public void onContentFinish() {

            }

            @Override
            public void onContentFailre(String msg) {
                ToastUtil.show(UserInfoAuthenticationActivity.this, msg);

            }
        });
    }

    /**
     * 获取认证信息
     */
    private void getAuthInfo(String userId) {
        // The result is logged, then used only when it is a User. Null or any other type is
        // ignored and the form keeps its current contents.
        IUserContentProvide contentProvide = new UserContentProvideImpl(this);
        contentProvide.getAuthInfo(userId, new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentSuccess(Object obj) {
                Logger.i(tag, obj);
                if (obj != null && obj instanceof User) {
                    User user = (User) obj;
                    initValue(user);
                }

            }

            @Override
            public void onContentFinish() {

            }

            @Override
            public void onContentFailre(String msg) {
                ToastUtil.show(UserInfoAuthenticationActivity.this, msg);
            }
        });
    }
}
