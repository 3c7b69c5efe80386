/*
 * Shows the user agreement screen: a header with a fixed title, a back button that finishes the
 * activity, and a text view filled from the useragreement string resource.
 */
package com.alreno.comm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alreno.comm.lehecommLibrary.R;

public class UserAgreementAcitivity extends BaseActivity {
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, UserAgreementAcitivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		initHeadView();
		setHeadTitle("用户协议");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.user_agreement_text);
		// Html.fromHtml turns the tags in the resource into styled text instead of showing them
		// literally.
		textView.setText(Html.fromHtml(getResources().getString(R.string.useragreement)));
	}

}
