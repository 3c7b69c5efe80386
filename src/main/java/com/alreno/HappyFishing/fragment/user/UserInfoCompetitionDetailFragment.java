package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Race;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 赛事详情页: the page of UserInfoCompetitionDetailsActivity. Shows the race's name, time, host,
 * picture and content; the content may hold HTML markup.
 */
public class UserInfoCompetitionDetailFragment extends BaseFragment {
	private Race race;

	/**
	 * A new page for every call, so each detail screen shows its own race.
	 */
	public static UserInfoCompetitionDetailFragment getInstance(Race race) {
		UserInfoCompetitionDetailFragment fragment = new UserInfoCompetitionDetailFragment();
		// Kept in the arguments, so a page that the system re-creates still has its race.
		Bundle args = new Bundle();
		args.putSerializable("race", race);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		race = (Race) getArguments().getSerializable("race");
		View view = inflater.inflate(R.layout.user_info_competition_detail_fragment,
				container, false);
		TextView titleTextView = (TextView) view.findViewById(R.id.race_title);
		TextView timeTextView = (TextView) view.findViewById(R.id.race_time);
		TextView comperesTextView = (TextView) view.findViewById(R.id.race_comperes);
		ImageView imageView = (ImageView) view.findViewById(R.id.race_image);
		TextView contentTextView = (TextView) view.findViewById(R.id.race_content);
		if (race != null) {
			titleTextView.setText(race.getTitle());
			// "开始 至 结束"; a missing end time shows the start alone.
			String time = race.getBeginTime();
			if (!TextUtils.isEmpty(race.getEndTime())) {
				time = time + " 至 " + race.getEndTime();
			}
			timeTextView.setText("比赛时间：" + time);
			comperesTextView.setText("主办：" + race.getComperes());
			// The picture is hidden when the race has none.
			if (!TextUtils.isEmpty(race.getThumbUrl())) {
				ImageLoader.getInstance().displayImage(race.getThumbUrl(), imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}
			contentTextView.setText(Html.fromHtml(race.getContent()));
		}
		return view;
	}

}
