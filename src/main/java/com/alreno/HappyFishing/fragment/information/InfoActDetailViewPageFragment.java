package com.alreno.HappyFishing.fragment.information;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Information;
import com.alreno.comm.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 资讯原文页: the first page of InformationDetailActivity. Shows the title, publish time, picture
 * and content of the Information it was built with; the content may hold HTML markup.
 */
public class InfoActDetailViewPageFragment extends BaseFragment {
	private Information information;

	/**
	 * A new page for every call, so each detail screen shows its own news item.
	 */
	public static InfoActDetailViewPageFragment getInstance(Information information) {
		InfoActDetailViewPageFragment fragment = new InfoActDetailViewPageFragment();
		// Kept in the arguments, so a page that the system re-creates still has its item.
		Bundle args = new Bundle();
		args.putSerializable("information", information);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		information = (Information) getArguments().getSerializable("information");
		View view = inflater.inflate(R.layout.info_detail_viewpage, container,
				false);
		TextView titleTextView = (TextView) view.findViewById(R.id.info_detail_title);
		TextView timeTextView = (TextView) view.findViewById(R.id.info_detail_time);
		ImageView imageView = (ImageView) view.findViewById(R.id.info_detail_image);
		TextView contentTextView = (TextView) view.findViewById(R.id.info_detail_content);
		if (information != null) {
			titleTextView.setText(information.getTitle());
			// getTimeState needs a non-empty "yyyy-MM-dd HH:mm:ss" string.
			if (!TextUtils.isEmpty(information.getTime())) {
				timeTextView.setText(DateUtil.getTimeState(information.getTime()));
			}
			// The picture is hidden when the news item has none.
			if (!TextUtils.isEmpty(information.getImageUri())) {
				ImageLoader.getInstance().displayImage(information.getImageUri(), imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}
			contentTextView.setText(Html.fromHtml(information.getContent()));
		}
		return view;
	}

}
