/*
 * Lets a logged-in user set a new password typed twice, then forces a fresh login. The user comes
 * from the launch extra or from the application, and valideUser runs in onCreate and in every
 * onResume. loginLaunched and loginShown record whether the login screen was opened and then
 * actually left. A successful change logs the user out, clears the user and the extra, and opens
 * login again. onActivityResult treats request 1 with result 100 as a return to BottomTabActivity
 * with the activities above it cleared.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.BottomTabActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;

public class ChangePasswordActivity extends BaseActivity {

    private EditText pass1EditText;
    private EditText pass2EditText;
    private Button submitButton;
    private User user = null;
    private boolean loginLaunched = false;
    private boolean loginShown = false;

    /**
     * putExtra takes the User only as Serializable or Parcelable, and valideUser reads it back
     * under the same "user" key.
     */
    public static void launch(Activity activity, User user) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    /**
     * Finds the user from the intent extra first, then from the application. If neither has one,
     * the login screen opens once; coming back from it still without a user closes this screen.
     */
    private void valideUser() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("user")) {
            user = (User) bundle.get("user");
        }

        if (user == null) {
            user = HappyFishingApplication.getInstance().getUser_2();
        }
        // Trace: onCreate opens login and sets loginLaunched; the following onResume does nothing;
        // onPause sets loginShown; back from login with still no user, the next onResume finishes.
        if (user == null) {
            if (loginShown) {
                finish();
            } else if (!loginLaunched) {
                loginLaunched = true;
                LoginActivity.launch(ChangePasswordActivity.this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is still built even when this call finishes
        // the activity or opens login.
        valideUser();

        setContentView(R.layout.change_password);

        initHeadView();
        setHeadTitle("修改密码");
        setDefaultLeftImageButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pass1EditText = (EditText) findViewById(R.id.pass1);
        pass2EditText = (EditText) findViewById(R.id.pass2);
        submitButton = (Button) findViewById(R.id.sendBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass1 = pass1EditText.getText().toString().trim();
                String pass2 = pass2EditText.getText().toString().trim();
                // Both entries are trimmed first, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)) {
                    ToastUtil.show(ChangePasswordActivity.this, "请重新输入密码");
                } else if (!pass1.equals(pass2) && pass1 != pass2) {

                    ToastUtil.show(ChangePasswordActivity.this, "您两次输入的密码不相同！请重新输入");
                } else {
                    // Reached only when both trimmed entries are non-empty and equal.
                    chanagePassword(pass1);

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        valideUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies loginLaunched when the screen is left, so a pause that follows a login launch
        // marks login as shown.
        loginShown = loginLaunched;
    }

    private void chanagePassword(String newPassword) {
        ProgressDialogUtils.showProgressDialog(this, "正在提交数据...");

        IUserContentProvide contentProvide = new UserContentProvideImpl(
                ChangePasswordActivity.this);

        // The current password is sent as stored on the User and the new one Base64-encoded; user
        // must be non-null when this runs.
        contentProvide.changePassword(String.valueOf(user.getId()), user.getPassword(),
                UsualStringTools.encodeBase64(newPassword), new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object o) {
                        ToastUtil.show(ChangePasswordActivity.this, "密码修改成功!重新登录");
                        ProgressDialogUtils.cancelDialog();
                        HappyFishingApplication.getInstance().logout(user);
                        // Clearing the user and the extra makes the next valideUser find no user
                        // here, so the screen closes if login comes back without one.
                        user = null;
                        getIntent().removeExtra("user");
                        loginLaunched = true;
                        LoginActivity.launch(ChangePasswordActivity.this);
                    }

                    @Override
                    public void onContentFinish() {
                        ProgressDialogUtils.cancelDialog();

                    }

                    @Override
                    public void onContentFailre(String s) {
                        ToastUtil.show(ChangePasswordActivity.this, "密码修改失败!");
                        ProgressDialogUtils.cancelDialog();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 100) {
            Intent intent = new Intent(this, BottomTabActivity.class);
            // Clear-top brings an existing BottomTabActivity forward and removes the activities
            // above it, and then this screen closes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
