/*
 * Callback letting a fragment report a named action together with another fragment.
 */
package com.alreno.HappyFishing.fragment.user;

import android.support.v4.app.Fragment;

public interface FragmentClickListener {
	void onFragmetnClick(Fragment fragment, String action, Fragment ts);
}
