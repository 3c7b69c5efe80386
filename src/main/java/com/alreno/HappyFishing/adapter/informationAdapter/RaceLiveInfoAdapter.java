/*
 * Renders LiveInfo entries as rows with the author name, the content, a relative publish time and
 * an optional strip of images. Each image URL string is wrapped in a StatusImage that uses it as
 * both thumbnail and original. The wrapped list is handed to FriendDynamicImageslineView, which
 * fills the row's image container. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.alreno.HappyFishing.adapter.informationAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.LiveInfo;
import com.alreno.HappyFishing.model.StatusImage;
import com.alreno.HappyFishing.view.FriendDynamicImageslineView;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.DateUtil;

import java.util.ArrayList;

public class RaceLiveInfoAdapter extends ArrayListAdapter<LiveInfo> {

	private static final String tag = RaceLiveInfoAdapter.class.getSimpleName();
	private Context mcontext;
	private HappyFishingApplication application;

	public RaceLiveInfoAdapter(Context context) {
		super(context);
		// The context is kept here and later cast to Activity for inflation, so it must be an
		// Activity.
		mcontext = context;
		application = HappyFishingApplication.getInstance_2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = ((Activity) mcontext).getLayoutInflater();
			view = inflater.inflate(R.layout.race_live_info_item, null);

			holder.fd_name = (TextView) view.findViewById(R.id.fd_name);
			holder.fd_context = (TextView) view.findViewById(R.id.fd_context);
			holder.fd_time = (TextView) view.findViewById(R.id.fd_publictime);
			holder.images_keeper_li = (LinearLayout) view
					.findViewById(R.id.images_keeper_li);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		LiveInfo liveInfo = mList.get(position);
		String text = liveInfo.getContent();		
		String time = liveInfo.getAddTime();
		holder.fd_name.setText(liveInfo.getAuthorName());
		holder.fd_context.setText(text);
		// The image container is hidden before binding, so a recycled row shows no images from an
		// earlier item unless this item has some.
		holder.images_keeper_li.setVisibility(View.GONE);
		
		ArrayList<String> images = liveInfo.getImages();
		if (images!=null) {
			ArrayList<StatusImage> image = new ArrayList<StatusImage>();
			// Each URL string fills both the thumbnail and the original field of its StatusImage.
			for (String string : images) {
				StatusImage simage = new StatusImage();
				simage.setThumbnail(string);
				simage.setOriginal(string);
				image.add(simage);
			}
			
			
			// The list built above is never null, so only its size matters here: an entry whose
			// images list is empty leaves the container hidden.
			if (image != null && image.size() > 0) {
				holder.images_keeper_li.setVisibility(View.VISIBLE);
				FriendDynamicImageslineView fd_i = new FriendDynamicImageslineView(
						mcontext, holder.images_keeper_li, image);
				fd_i.show();
			} else {
				holder.images_keeper_li.setVisibility(View.GONE);
			}
			
		}
	
		// A null or empty add time clears the field rather than leaving the earlier row's time.
		// Otherwise DateUtil.getTimeState turns the time into display text.
		if (!TextUtils.isEmpty(time)) {
			holder.fd_time.setText(DateUtil.getTimeState(time));
		} else {
			holder.fd_time.setText("");
		}

		
		return view;
	}

	public static class ViewHolder {
		public TextView fd_name, fd_context, fd_time;
		public LinearLayout images_keeper_li;
	}

}
