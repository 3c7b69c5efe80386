/*
 * A demo screen that shows a downloaded image and wires its buttons to other screens: a photo
 * pager, a map point picker, a gallery, a QR scanner, two settings screens, and a location lookup
 * that opens a map marker. It also saves a test user every time it is created. It receives the
 * image-selection callbacks of ImageSelectHelperActivity and the scan result returned through
 * onActivityResult. The images list is filled in onCreate and is read later by the image click
 * listener.
 */
package com.alreno.HappyFishing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.alreno.HappyFishing.activity.comm.MapSelectedPointActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.services.IUserService;
import com.alreno.HappyFishing.services.impl.UserServiceImpl;
import com.alreno.HappyFishing.utils.QRCodeRule;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.activity.QcodeMaActivity;
import com.alreno.comm.activity.SettingLayoutActivity;
import com.alreno.comm.activity.SettingPreferenceActivity;
import com.alreno.comm.activity.map.MapMarkerActivity;
import com.alreno.comm.activity.viewPage.PhotoViewPageAndDeleteActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class HelloAndroidActivity extends ImageSelectHelperActivity {
	/**
	 * Shows the initial downloaded image and later the image chosen in
	 * doActivityImageSelectFinalProcess.
	 */
	ImageView imageView;
	private String urlString = "http://photocdn.sohu.com/20130814/Img384166255.jpg";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The header is initialized before both header buttons are hidden.
		this.headerView.initHeaderView();
		this.headerView.setLeftImageButtonVisibility(View.GONE);
		this.headerView.setRightImageButtonVisibility(View.GONE);

		imageView = (ImageView) findViewById(R.id.imageView1);
		ImageLoader.getInstance().displayImage(urlString, imageView);
		// Records the isLoadImage flag as true in SystemPreferences each time the screen is
		// created.
		SystemPreferences.save("isLoadImage", true);
		
		// The images field is initialized when the object is built, before onCreate, so these adds
		// always find a list; a new activity instance starts with an empty one.
		images.add("http://img.mm-girl.com/photo/742/xiefeng-446742.jpg");
		images.add("http://pic16.nipic.com/20110911/2397917_170033418106_2.jpg");
		images.add("http://img.mm-girl.com/photo/746/xiefeng-446746.jpg");
		images.add("http://img.article.pchome.net/00/25/45/18/pic_lib/wm/xtfbz_08.jpg");
		images.add("http://www.bz55.com/uploads/allimg/111021/104144F14-8.jpg");
		images.add("http://www.yisansan.com/uploads/allimg/130706/0T1534293-0.jpg");
		images.add("http://s.cn.bing.net/az/hprichbg/rb/HistoricPeakRedTram_ZH-CN6614337577_1366x768.jpg");
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the pager with the seven URLs added above.
				PhotoViewPageAndDeleteActivity.launch(HelloAndroidActivity.this, images);
			}
		});
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapSelectedPointActivity.launch(HelloAndroidActivity.this);
			}
		});
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelloAndroidActivity.this, ImageGalleryActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QcodeMaActivity.launch(HelloAndroidActivity.this);
			}
		});
		findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingPreferenceActivity.launch(HelloAndroidActivity.this,null);
			}
		});
		findViewById(R.id.setting2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingLayoutActivity.launch(HelloAndroidActivity.this,null);
			}
		});
		findViewById(R.id.markerMap).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(HelloAndroidActivity.this, "定位中.....", Toast.LENGTH_LONG).show();
				// The callback may get a null Geo; in that case no map screen opens.
				startLocation(new BaseFragmentActivity.LocationListener() {
					
					@Override
					public void onLocationChanged(Geo geo) {
							if (geo!= null) {
								// Passes the located latitude, longitude and address so that the
								// marker screen can show the position.
								MapMarkerActivity.launch(HelloAndroidActivity.this,geo.getLatitude(),geo.getLongitude(),geo.getAddress());
							}
					}
				});
			}
		});
		
		// Each time onCreate runs, a new User named "test" is saved.
		IUserService service = UserServiceImpl.getInstance(this);
		User user = new User();
		user.setName("test");
		service.save(user);
	}
	/**
	 * Shared by onCreate, which fills it, and the image click listener, which passes it to the
	 * pager.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	@Override
	public void doActivityImageSelectFinalProcess(File imageFile) {
		Logger.i("test",imageFile.getAbsolutePath());
		ImageLoader.getInstance().displayImage("file://"+imageFile.getPath(), imageView);
		
	}

	@Override
	public void doActivityImageSelectFail() {
		// Called when image selection fails; it only shows a toast asking the user to choose
		// again.
		ToastUtil.show(this, "选择图片失败了，请重新选择!");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scan request 10090 with result 10091 is handled. The decoded text comes from
		// the "decode_result" extra.
		if (requestCode == 10090
				&& resultCode == 10091) {
			if (data != null) {
				String result = data.getStringExtra("decode_result");
				// The decoded text may be null if the extra is absent; it is passed on as it is.
				QRCodeRule.ValideQRCode(this, result);
			}
		}

	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
