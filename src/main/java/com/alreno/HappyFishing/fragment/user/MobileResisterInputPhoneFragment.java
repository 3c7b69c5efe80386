/*
 * First registration step: takes a phone number, checks its format and asks the server for a
 * validation code. When a non-null code comes back, it has the inherited click listener show a
 * single reused validation fragment. It then gives that fragment the number and the code as
 * arguments. A click does nothing unless a click listener has been set.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.Validation;

public class MobileResisterInputPhoneFragment extends BaseFragment {


    /**
     * Public so the parent can tag this fragment when it places it.
     */
    public static String tag = MobileResisterInputPhoneFragment.class
            .getSimpleName();

    private EditText eidt_mobile = null;
    /**
     * Created on the first click and reused for later clicks.
     */
    public MobileResisterValidationFragment validationFragment;

    public void MobileResisterValidationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view_mobile = inflater.inflate(R.layout.mobile_register_fragment,
                container, false);

        eidt_mobile = (EditText) view_mobile.findViewById(R.id.eidt_mobile);
        // Marks the field after each edit that leaves an invalid number.
        eidt_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence mobiles, int start, int before, int count) {

                if (!Validation.isMobileNO(mobiles.toString())) {
                    eidt_mobile.setError("请输入正确的手机号码");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button mobile_btn = (Button) view_mobile.findViewById(R.id.mobile_btn);
        mobile_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.d(tag, "btn click");
                // Without a listener, neither the validation fragment nor the request is created.
                if (fragmentClickListener != null) {
                    if (validationFragment == null) {
                        validationFragment = new MobileResisterValidationFragment();
                        validationFragment
                                .setFragmentClickListener(fragmentClickListener);

                    }

                    // An empty field and a badly formed number get different errors; only a valid
                    // number reaches validMobile.
                    if (!eidt_mobile.getText().toString().equals("")) {
                        String mobile = eidt_mobile.getText().toString();
                        if (Validation.isMobileNO(mobile)) {
                            validMobile(mobile);
                        } else {
                            eidt_mobile.setError("请输入正确的手机号码");
                        }
                    } else
                        eidt_mobile.setError("请输入手机号码");
                }
            }
        });

        Logger.i(tag, "onCreateView");
        return view_mobile;
    }

    /**
     * Sends the number to the provider's valid call with an empty second argument.
     */
    private void validMobile(String mobile) {

        IUserContentProvide contentProvide = new UserContentProvideImpl(getActivity());

        contentProvide.valid(mobile, "", new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentSuccess(final Object obj) {
                Logger.i(tag, "result:" + obj);

                // A null result leaves the user on this step with no message; otherwise the result
                // is cast to String as the code.
                if (obj != null) {
                    String vaildCode = (String) obj;
                    fragmentClickListener.onFragmetnClick(
                            MobileResisterInputPhoneFragment.this,
                            MobileResisterValidationFragment.tag,
                            validationFragment);
                    // The number is read from the field again when the reply arrives, so edits
                    // made while the request was pending end up in the bundle.
                    String str = eidt_mobile.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("validationkey", str);
                    bundle.putString("vaildCode", vaildCode);
                    validationFragment.setArguments(bundle);
                }
            }

            @Override
            public void onContentFinish() {

            }

            @Override
            public void onContentFailre(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
