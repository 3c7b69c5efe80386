/*
 * Detail screen fed wholly by Intent extras. jsonToString packs a title, a time string and an HTML
 * body under three keys and starts the activity. onCreate reads them back to fill the header
 * title, a time TextView and a WebView. Nothing is fetched or parsed here.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.comm.activity.BaseActivity;

/***
 * 详情: 标题在头部, 下面是时间和HTML内容
 * 
 */
public class DetailsActivtiy extends BaseActivity {

	/**
	 * Keys shared by jsonToString and onCreate; both sides must use the same names or the screen
	 * shows empty fields.
	 */
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_TIME = "time";
	private static final String EXTRA_CONTENT = "content";

	/***
	 * 打开详情
	 * 
	 * @param time
	 *            显示的时间文字
	 * @param content
	 *            HTML内容
	 */
	public static void jsonToString(Activity activity, String title,
			String time, String content) {
		Intent intent = new Intent(activity, DetailsActivtiy.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_TIME, time);
		intent.putExtra(EXTRA_CONTENT, content);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		initHeadView();
		setHeadTitle(getIntent().getStringExtra(EXTRA_TITLE));
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The time text is shown exactly as the caller passed it, with no date formatting.
		TextView time = (TextView) findViewById(R.id.details_time);
		time.setText(getIntent().getStringExtra(EXTRA_TIME));
		WebView content = (WebView) findViewById(R.id.details_content);
		// The content extra is rendered as an HTML page decoded as UTF-8, with null base and
		// history URLs.
		content.loadDataWithBaseURL(null,
				getIntent().getStringExtra(EXTRA_CONTENT), "text/html",
				"utf-8", null);
	}

}
