/*
 * Shows the about screen: a header whose left button closes it, HTML about text taken from a
 * string resource, and a label with the installed version name.
 */
package com.alreno.comm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alreno.comm.LeheApplication;
import com.alreno.comm.lehecommLibrary.R;

public class AboutActivity extends BaseActivity {

	public static void launch(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		initHeadView();

		// Passing 0 keeps the button's current image, because HeaderView only sets an image for
		// ids above 0.
		setDefaultLeftImageButton(0,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		
		setHeadTitle("关于我们");
	
		TextView about=(TextView) findViewById(R.id.about_text);
		about.setText(Html.fromHtml(getResources().getString(R.string.about_info)));
		
		String version=LeheApplication.getInstance().getVersion();
		// If the package lookup fails, getVersion returns "0.0.0" and the label reads
		// "软件版本:0.0.0".
		version="软件版本:"+version;
		TextView app_version=(TextView) findViewById(R.id.app_version);
		app_version.setText(version);
	
	}

}
