/*
 * Builds arrays of phone numbers and shows them in a pick-one dialog, where a choice dials that
 * number at once through ACTION_CALL. In the workstation variant, the last entry is an address and
 * opens the map instead. TelephoneSplit splits a raw number string and uses addOneElementToarray
 * to append an extra entry, and both dialog methods send a chosen number to callsTelephone.
 */
package com.alreno.comm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alreno.comm.activity.map.MapUtils;
import com.alreno.comm.widget.LeheAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * 打电话的实现类
 */
public class CallsTelephoneUtils {

	/**
	 * split分割电话号string
	 * @param telephoneno
	 * @param Split
	 * @param string_location	添加的新的元素
	 * @return String[] 
	 */
	public static String[] TelephoneSplit(String telephoneno,String Split,String string_location)
	{
		// Stays null when telephoneno is null or empty, so callers must check before showing a
		// dialog.
		String[] mTelephone=null;
		if(!TextUtils.isEmpty(telephoneno))
		{
			// Split takes a regex, and string_location is inserted at index equal to the piece
			// count, which appends it; e.g. "111,222" split on "," with "addr" gives
			// ["111","222","addr"].
			if(!TextUtils.isEmpty(Split))
				mTelephone =addOneElementToarray(telephoneno.split(Split),string_location,telephoneno.split(Split).length);
			else
			{
				// Without a separator the whole string is one entry and string_location is not
				// added.
				mTelephone =new String[]{telephoneno};
			}
		}
		return mTelephone;
	}

	/**
	 * 打电弹出对话框
	 * @param context
	 * @param string_array 电话号码
	 */
	public static void showCallsTelephone(final Context context, final String[] string_array){
		
		LeheAlert.showAlert(context, "",string_array, "", new LeheAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// Indices at or past the array length are ignored, so only listed numbers are
				// dialled.
				if(whichButton < string_array.length){
				callsTelephone(context,string_array[whichButton]);
				}
			}
		});
	}
	/**
	 *  劳资，维修单打电集合
	 * @param context
	 * @param number 最后一项为地址，选中时打开地图
	 */
	public static void showWorkstationCalls(final Context context, final String[] number,final double latitude, final double longitude ){
		
		LeheAlert.showAlert(context, "",number, "", new LeheAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				if(whichButton < number.length){
					// The last element is treated as the address label and is shown on the map at
					// the given coordinates.
					if((number.length-1 == whichButton)){ 
					MapUtils.launchMap(context,latitude,longitude,number[number.length-1].toString());  
					}else{
						callsTelephone(context,number[whichButton]);
					}
				}
			}
		});
	}
	
    /**
     * String[] 数组重新组合
     * @param strArray
     * @param element 添加的新的元素
     * @param index 插入位置
     * @return
     */
    public static String[] addOneElementToarray(String[] strArray,String element,int index){  
       
        //resultList存储元素  
        List<String> resultList = new ArrayList<String>();  
            for(int i=0;i<strArray.length;i++){  
               resultList.add(strArray[i]);  
            }  
            // index must lie between 0 and the list size, or add throws IndexOutOfBoundsException;
            // index equal to the size appends.
            resultList.add(index, element);
            //目标数组  
            String[] newstr = resultList.toArray(new String[1]);  
          return newstr;  
    }
  
  /**
   *调用手机拨打电话
   * @param context
   * @param to
   */
	public static void callsTelephone(Context context, String to) {
		// ACTION_CALL places the call without the dialer screen and needs the CALL_PHONE
		// permission; the number goes into the URI unescaped.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + to));
		context.startActivity(intent);
	}
}
