/*
 * Final step of phone registration: collects a nickname, a password and its confirmation for the
 * number given in the arguments, then registers the account. The submit button starts disabled and
 * is enabled only while the agreement box is checked, which isResgiest mirrors. On success the
 * hosting activity is finished with RESULT_OK and the number under user_name.
 */
package com.alreno.HappyFishing.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.UserAgreementAcitivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;

public class MobileRegisterUserInfoFragment extends BaseFragment {

    private String tag = MobileRegisterUserInfoFragment.class.getSimpleName();
    private Button mobile_btn_userinfo;
    private CheckBox mobile_btn_userinfo_agreement;
    private EditText eidt_mobile_number = null;
    private EditText mobile_eidt_nick = null;
    private EditText mobile_eidt_pass = null;
    private EditText confirm_pass;
    /**
     * True only while the agreement box is checked; the submit handler does nothing while it is
     * false.
     */
    private boolean isResgiest = false;
    /**
     * Number read from the mobile_number argument; registration always sends this value.
     */
    private String mobile;
    private TextView agreement_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.mobile_register_fragment_submit, container,
                        false);

        // Tapping the agreement text opens the user agreement screen.
        agreement_text = (TextView) view.findViewById(R.id.agreement_text);
        agreement_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementAcitivity.launch(getActivity());
            }
        });

        eidt_mobile_number = (EditText) view.findViewById(R.id.eidt_mobile_number);
        // getArguments() must return a bundle here or this line throws; an empty or missing number
        // leaves the field as the layout set it.
        mobile = this.getArguments().getString("mobile_number");
        if (!TextUtils.isEmpty(mobile)) {
            eidt_mobile_number.setText(mobile);
        }

        mobile_eidt_nick = (EditText) view.findViewById(R.id.mobile_eidt_nick);
        mobile_eidt_pass = (EditText) view.findViewById(R.id.mobile_eidt_pass);
        confirm_pass = (EditText) view.findViewById(R.id.confirm_pass);

        mobile_btn_userinfo = (Button) view
                .findViewById(R.id.mobile_btn_userinfo);
        // Only the checkbox listener enables this button.
        mobile_btn_userinfo.setEnabled(false);
        mobile_btn_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order nickname, password, confirmation, equality, and only the
                // first failure is flagged. For example, an empty nickname with an empty password
                // shows only the nickname error.
                String str_nick = mobile_eidt_nick.getText().toString();
                String str_pass = mobile_eidt_pass.getText().toString();
                String str_confirm_pass = confirm_pass.getText().toString();
                if (isResgiest) {
                    if (!TextUtils.isEmpty(str_nick)) {
                        if (!TextUtils.isEmpty(str_pass)) {
                            if (!TextUtils.isEmpty(str_confirm_pass)) {
                                if (str_pass.equals(str_confirm_pass)) {
                                    // The number passed is the argument value, not the current
                                    // text of the number field.
                                    register(str_nick, str_pass, mobile);
                                } else {
                                    confirm_pass.setError("两次密码不相同");
                                }
                            } else {
                                confirm_pass.setError("请再次输入密码");
                            }
                        } else {
                            mobile_eidt_pass.setError("请输入密码");
                        }
                    } else {
                        mobile_eidt_nick.setError("请输入昵称");
                    }
                }
            }
        });

        mobile_btn_userinfo_agreement = (CheckBox) view
                .findViewById(R.id.mobile_btn_userinfo_agreement);
        // Keeps the button state and isResgiest in step with the checkbox.
        mobile_btn_userinfo_agreement
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            mobile_btn_userinfo.setEnabled(true);
                        } else {
                            mobile_btn_userinfo.setEnabled(false);
                        }
                        isResgiest = isChecked;
                    }
                });

        return view;
    }

    /**
     * Calls the provider's register with nickname, number, null and password in that order. The
     * result object is not read; success alone triggers the toast, the activity result and finish.
     */
    private void register(String userName, String password, final String mobile) {
        IUserContentProvide provide = new UserContentProvideImpl(getActivity());
        provide.register(userName, mobile, null, password,
                new LeheContentProvideHandler.ILeheContentResponseProvide() {


                    @Override
                    public void onContentSuccess(Object content) {
                        ToastUtil.show(getActivity(), "注册成功！");
                        getActivity();
                        getActivity().setResult(
                                FragmentActivity.RESULT_OK,
                                new Intent().putExtra("user_name",
                                        mobile));
                        // Finishing ends the hosting activity, returning the number to its caller.
                        getActivity().finish();
                    }


                    @Override
                    public void onContentStart() {

                    }


                    @Override
                    public void onContentFinish() {

                    }


                    @Override
                    public void onContentFailre(String msg) {
                        // On failure the provider's message is shown and the user stays on this
                        // step.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
