/*
 * Hosts the phone registration steps by placing child fragments into the activity's
 * content_container, starting with the phone input fragment. The input fragment gets a shared
 * click listener and asks it to show the next fragment, which goes through showFragment. Each
 * switch replaces the container contents and is added to the back stack, so Back returns to the
 * previous step.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreno.HappyFishing.R;
import com.alreno.comm.utils.Logger;

public class MobileRegisterFragment extends BaseFragment {
    /**
     * getInstance stores every newly built instance here, replacing the previous one.
     */
    private static MobileRegisterFragment mobileRegister = null;

    public static MobileRegisterFragment getInstance() {
        mobileRegister = new MobileRegisterFragment();
        return mobileRegister;
    }

    private MobileResisterInputPhoneFragment inputPhoneFragment;
    private MobileRegisterUserInfoFragment userInfoFragment;
    /**
     * Handed to child fragments; the source fragment is ignored, and only the target and its tag
     * are used.
     */
    private FragmentClickListener clickListener = new FragmentClickListener() {

        @Override
        public void onFragmetnClick(Fragment fragment, String tag,
                                    Fragment targetFragment) {
            showFragment(targetFragment, tag);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance and then reused; onResume repeats the same check.
        if (inputPhoneFragment == null) {
            inputPhoneFragment = new MobileResisterInputPhoneFragment();
            inputPhoneFragment.setFragmentClickListener(clickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.empty_layout, container, false);
        // Each time this view is created, the phone step is put into the container again.
        showFragment(inputPhoneFragment, MobileResisterInputPhoneFragment.tag);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inputPhoneFragment == null) {
            inputPhoneFragment = new MobileResisterInputPhoneFragment();
            inputPhoneFragment.setFragmentClickListener(clickListener);
        }
    }

    @Override
    public void showFragment(Fragment details, String tag) {
        Logger.i(getTag(), "showFragment:" + tag + ",FRAGMENT:" + details);
        // The activity's fragment manager is used, so the back stack entries belong to the
        // activity.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_container, details, tag);
        ft.addToBackStack(null);
        ft.commit();
    }
}
