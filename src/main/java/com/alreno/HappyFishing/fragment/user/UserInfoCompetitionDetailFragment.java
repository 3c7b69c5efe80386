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
	private static final String ARG_TITLE = "title";
	private static final String ARG_BEGIN_TIME = "begin_time";
	private static final String ARG_END_TIME = "end_time";
	private static final String ARG_COMPERES = "comperes";
	private static final String ARG_THUMB_URL = "thumb_url";
	private static final String ARG_CONTENT = "content";

	private Race race;

	/**
	 * A new page for every call, so each detail screen shows its own race.
	 */
	public static UserInfoCompetitionDetailFragment getInstance(Race race) {
		UserInfoCompetitionDetailFragment fragment = new UserInfoCompetitionDetailFragment();
		fragment.race = race;
		if (race != null) {
			Bundle args = new Bundle();
			args.putCharSequence(ARG_TITLE, race.getTitle());
			args.putString(ARG_BEGIN_TIME, race.getBeginTime());
			args.putCharSequence(ARG_END_TIME, race.getEndTime());
			args.putString(ARG_COMPERES, String.valueOf(race.getComperes()));
			args.putString(ARG_THUMB_URL, race.getThumbUrl());
			args.putString(ARG_CONTENT, race.getContent());
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_info_competition_detail_fragment,
				container, false);
		TextView titleTextView = (TextView) view.findViewById(R.id.race_title);
		TextView timeTextView = (TextView) view.findViewById(R.id.race_time);
		TextView comperesTextView = (TextView) view.findViewById(R.id.race_comperes);
		ImageView imageView = (ImageView) view.findViewById(R.id.race_image);
		TextView contentTextView = (TextView) view.findViewById(R.id.race_content);
		Bundle args = getArguments();
		if (args != null && args.containsKey(ARG_BEGIN_TIME)) {
			titleTextView.setText(args.getCharSequence(ARG_TITLE));
			// "开始 至 结束"; a missing end time shows the start alone.
			String time = args.getString(ARG_BEGIN_TIME);
			if (!TextUtils.isEmpty(args.getCharSequence(ARG_END_TIME))) {
				time = time + " 至 " + args.getCharSequence(ARG_END_TIME);
			}
			timeTextView.setText("比赛时间：" + time);
			comperesTextView.setText("主办：" + args.getString(ARG_COMPERES));
			// The picture is hidden when the race has none.
			if (!TextUtils.isEmpty(args.getString(ARG_THUMB_URL))) {
				ImageLoader.getInstance().displayImage(args.getString(ARG_THUMB_URL), imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}
			contentTextView.setText(Html.fromHtml(args.getString(ARG_CONTENT)));
		}
		return view;
	}

}
