/*
 * Bottom-anchored dialog with wheel pickers for a date, a time, or both, preset from a start
 * string. The constructor inflates the layout, pins the window to the bottom, wires the two
 * buttons, and then runs initDateTime. initDateTime picks the WheelMain mode and date pattern,
 * then parses the start string and feeds its fields to the wheels. OK passes wheelMain.getTime()
 * to the optional WheelClick callback and closes the dialog. Cancel only closes it.
 */
package com.alreno.HappyFishing.widget.datewidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelDateDialog extends Dialog implements View.OnClickListener{
	private WheelMain wheelMain;
	private Button ok_btn;
	private Button cancel_btn;
	private TextView dialog_datetile;
	private WheelClick wheelClick;

	public void setWheelClick(WheelClick wheelClick) {
		this.wheelClick = wheelClick;
	}

	public interface WheelClick {
		void onOkButtonClick(String time);
	}

	/**
	 * Parses startTime only if JudgeDate.isDate accepts it for the chosen pattern; otherwise the
	 * calendar keeps the current moment. With the time type, "08:30" parses to a 1970-01-01 date,
	 * so only the hour 8 and minute 30 reflect the input.
	 */
	private void initDateTime(View view, String startTime, WheelDateType wheelDateType) {
		String DateTime = "yyyy-MM-dd HH:mm";
		switch (wheelDateType) {
		case dateAndTime:
			wheelMain = new WheelMain(view, true, false);
			DateTime = "yyyy-MM-dd HH:mm";
			break;
		case time:
			wheelMain = new WheelMain(view, true, true);
			DateTime = "HH:mm";
			break;
		case date:
			wheelMain = new WheelMain(view, false, false);
			DateTime = "yyyy-MM-dd";
			break;
		default:
			break;
		}
		// The screen height is set before initDateTimePicker runs.
		wheelMain.screenheight = HappyFishingApplication.getInstance_2().getScreenHeight();
		DateFormat dateFormat = new SimpleDateFormat(DateTime);
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(startTime, DateTime)) {
			try {
				calendar.setTime(dateFormat.parse(startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March arrives at the wheels as 2.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}

	public WheelDateDialog(Context context, String datetime, WheelDateType wheelDateType) {
		super(context, R.style.MMTheme_DataSheet);
		View mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.wheel_date_dialog_view, null);
		// A minimum width far beyond any screen makes the content as wide as the window allows.
		mView.setMinimumWidth(10000);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(params);
		setCanceledOnTouchOutside(true);
		setContentView(mView);
		// These lookups go through the dialog, so they only work after setContentView.
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		dialog_datetile = (TextView) findViewById(R.id.popup_text);
		dialog_datetile.setText("选择日期");
		initDateTime(mView, datetime, wheelDateType);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// With no callback set, OK simply closes the dialog.
			if (wheelClick != null) {
				wheelClick.onOkButtonClick(wheelMain.getTime());
			}
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	public enum WheelDateType {
		dateAndTime, time, date
	}
}
