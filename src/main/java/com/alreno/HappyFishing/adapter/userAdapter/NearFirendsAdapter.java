/*
 * Binds nearby users to list rows showing avatar, nickname, a bucketed distance label and
 * signature. getView either reuses the ViewHolder stored in a recycled row's tag or inflates the
 * row layout and caches its views, then fills them from the User at that position. The raw
 * distance goes through calculateLineDistance, which maps it to the label of the next 100-metre
 * step up to 1000. mContext is cast to Activity to get its inflater, so the adapter needs an
 * Activity context.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.adapter.ArrayListAdapter;

public class NearFirendsAdapter extends ArrayListAdapter<User>{
	
public NearFirendsAdapter(Context context) {
	  super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;
	  if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.near_friends_item, null);
	    holder.near_friend_head = (ImageView) convertView.findViewById(R.id.near_friend_head);
	    holder.near_friend_nick = (TextView) convertView.findViewById(R.id.near_friend_nick);
	    holder.near_friend_distance = (TextView) convertView.findViewById(R.id.near_friend_distance);
	    holder.near_friend_signature=(TextView) convertView.findViewById(R.id.near_friend_signature);
	    convertView.setTag(holder);
	  } else {
	    holder = (ViewHolder) convertView.getTag();
	  }
	  // A null item skips every setter, so a recycled row keeps whatever the previous user put in
	  // it.
	  User item = mList.get(position);
	  if(item != null){
	    // An empty head URL sets the placeholder drawable, so a recycled row does not keep another
	    // user's avatar.
	    if (!TextUtils.isEmpty(item.getHead())) {
		    displayImage(item.getHead(), holder.near_friend_head);
		  }else{
		    holder.near_friend_head.setImageResource(R.drawable.empty);
		  }
	    holder.near_friend_nick.setText(item.getName());
	    holder.near_friend_distance.setText(calculateLineDistance(item.getDistance())); 
	    holder.near_friend_signature.setText(item.getSignature());
	  }
	  return convertView;
	}
	
	
	/**
	 * 计算距离
	 * @param distance
	 * @return
	 */
    private String calculateLineDistance(float distance){
		String lineDistance;
		String x=distance+"米以内";
		// Bounds are tested in ascending order and the first one not exceeded wins: 250 fails 100
		// and 200 and takes the 300 label, exactly 100 takes the 100 label, negatives fall into
		// the first bucket and anything above 1000 takes the last label.
		if(distance<=100){
			lineDistance="100米以内";
		}else if(distance<=200){
			lineDistance="200米以内";
		}else if(distance<=300){
			lineDistance="300米以内";
		}else if(distance<=400){
			lineDistance="400米以内";
		}else if(distance<=500){
			lineDistance="500米以内";
		}else if(distance<=600){
			lineDistance="600米以内";
		}else if(distance<=700){
			lineDistance="700米以内";
		}else if(distance<=800){
			lineDistance="800米以内";
		}else if(distance<=900){
			lineDistance="900米以内";
		}else if(distance<=1000){
			lineDistance="1000米以内";
		}else{
			lineDistance="大于1000米";
		}
		return lineDistance;
		
	}

	/**
	 * Holds the row's views, found once at inflation, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	public static class ViewHolder {
	  public ImageView near_friend_head;
	  public TextView near_friend_nick;
	  public TextView near_friend_distance;
	  public TextView near_friend_signature;
	}

}
