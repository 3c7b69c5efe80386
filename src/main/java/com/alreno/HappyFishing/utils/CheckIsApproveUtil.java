/*
 * Shows the approval badge when the user's isApprove value is 1 and hides it otherwise; INVISIBLE
 * keeps the badge's layout space, so nearby views do not shift.
 */
package com.alreno.HappyFishing.utils;

import android.view.View;
import android.widget.ImageView;

import com.alreno.HappyFishing.model.User;

public class CheckIsApproveUtil {
	public static void checkoutIsApprove(User u ,ImageView approve_iv ){
		if(u.getIsApprove()==1){
			approve_iv.setVisibility(View.VISIBLE);
		}else {
			approve_iv.setVisibility(View.INVISIBLE);
		}
	}

}
