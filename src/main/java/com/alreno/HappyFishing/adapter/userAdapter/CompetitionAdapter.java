/*
 * Lists races with a rounded thumbnail, a title, an end date and a sign-up button, and forwards
 * button taps to a listener set by the caller. The button is disabled and relabelled when the race
 * is already joined, so a tap can reach the listener only for a race not yet joined. End times are
 * cut down to the part before the first space.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.adapter.ArrayListAdapter;

public class CompetitionAdapter extends ArrayListAdapter<Race> {
	private static final String tag = CompetitionAdapter.class.getSimpleName();
	private User user = null;
	/**
	 * This field is reassigned on every getView call. The holder that belongs to each row lives in
	 * that row's view tag.
	 */
	ViewHolder holder = null;

	public CompetitionAdapter(Context context) {
		super(context);
		// The current user is read once, from the application singleton, when the adapter is
		// built.
		user = HappyFishingApplication.getInstance_2().getUser_2();
	}

	/**
	 * May stay null, in which case sign-up taps do nothing.
	 */
	private OnSignUpClickListener signUpClickListener;

	public void setSignUpClickListener(OnSignUpClickListener signUpClickListener) {
		this.signUpClickListener = signUpClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.competition_item, null);
			holder.competition_image = (ImageView) convertView.findViewById(R.id.competition_image);
			holder.competition_title = (TextView) convertView.findViewById(R.id.competition_name);
			holder.competition_enddate = (TextView) convertView.findViewById(R.id.competition_enddate);
			holder.competition_signup_btn = (Button) convertView.findViewById(R.id.competition_signup_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Race race = mList.get(position);
		if (race != null) {
            String competitionPic = race.getThumbUrl();
            String competitionTitle = race.getTitle();
            String competitionEndDate = race.getEndTime();
            
            // An empty picture URL clears the image, so a recycled row does not keep the previous
            // race's thumbnail.
            if (!TextUtils.isEmpty(competitionPic))
                displayImage(competitionPic,
                        holder.competition_image,AppConfig.IMAGE_ROUND);
            else
                holder.competition_image.setImageDrawable(null);
            if (competitionTitle != null && !competitionTitle.equals(""))
                holder.competition_title.setText(competitionTitle);
            else
                holder.competition_title.setText("");
            
            // The end date is cleared first, so a null or empty end time leaves the field blank.
            holder.competition_enddate.setText("");
            if (competitionEndDate != null && !competitionEndDate.equals("")) {
				// Only the text before the first space is shown, so a value of the form "D T"
				// displays "D 结束". If the value begins with a space, the first part is empty and
				// the whole value is shown instead.
				String[] temp=competitionEndDate.split(" ");
				if (!TextUtils.isEmpty(temp[0])) {
					holder.competition_enddate.setText(temp[0]+ " 结束");
				}else {
					holder.competition_enddate.setText(competitionEndDate+ " 结束");
				}	
			}
			// Joined races get a disabled button labelled "已报名". The others get an enabled button
			// labelled "报名".
			if (race.isJoined()) {
				holder.competition_signup_btn.setEnabled(false);
				holder.competition_signup_btn.setText("已报名");
			}else {
				holder.competition_signup_btn.setEnabled(true);
				holder.competition_signup_btn.setText("报名");
			}
			// A new listener is attached on every bind and captures this row's race, so a recycled
			// button always reports the item it currently shows.
			holder.competition_signup_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (signUpClickListener != null)
						signUpClickListener.onSignUpClick(race);
				}
			});
		}
		return convertView;
	}

	public interface OnSignUpClickListener {
		public boolean OnisBoolean();
		/**
		 * Receives the race whose sign-up button was tapped.
		 */
		public void onSignUpClick(Race race);
	}

	public static class ViewHolder {
		private ImageView competition_image;
		private TextView competition_title;
		private TextView competition_enddate;
		private Button competition_signup_btn;
	}
}
