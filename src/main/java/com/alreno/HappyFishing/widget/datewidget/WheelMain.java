/*
 * Sets up a date-time picker from five WheelView children of a given view and reads the chosen
 * value back as text. initDateTimePicker must run before getTime, and screenheight must be set
 * before it to affect text size. Wheel indexes map to values by offset: year minus START_YEAR,
 * 0-based month, day minus 1, hour and minute as they are.
 */
package com.alreno.HappyFishing.widget.datewidget;

import android.view.View;

import com.alreno.HappyFishing.R;

/**
 * 年、月、日、时、分五个滚轮(布局中id为year、month、day、hour、min)组成的时间选择器
 */
public class WheelMain {

	/**
	 * The year wheel spans these inclusive bounds, so 2014 is item 24.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度，用来确定滚轮文字大小 */
	public int screenheight;
	/** 是否选择时、分 */
	private boolean hasSelectTime;
	/** 只选择时、分 */
	private boolean onlyTime;

	public WheelMain(View view, boolean hasSelectTime, boolean onlyTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		this.onlyTime = onlyTime;
	}

	/**
	 * @param month
	 *            月份，从0开始
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The 0-based month equals the item index since that adapter starts at 1: month 1 shows
		// "02".
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year,
				month), "%02d"));
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// The layout must hold hour and min even when time is not chosen: they are hidden and
		// still get a text size below.
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(h);

			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(m);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		if (onlyTime) {
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
		}

		// 年、月改变时，按大小月及闰年重设"日"的范围
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day range follows the wheels' current values, e.g. 2016 with month item 1
				// gives 01 to 29.
				wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(
						wv_year.getCurrentItem() + START_YEAR,
						wv_month.getCurrentItem()), "%02d"));
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		// 根据屏幕高度确定文字大小
		int textSize = (screenheight / 100) * (hasSelectTime ? 3 : 4);
		if (textSize > 0) {
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	/**
	 * @param month
	 *            月份，从0开始
	 */
	private static int getDaysOfMonth(int year, int month) {
		switch (month + 1) {
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			// Gregorian leap rule: 2000 gives 29 days, 2100 gives 28.
			return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29
					: 28;
		default:
			return 31;
		}
	}

	/**
	 * @return "yyyy-MM-dd HH:mm"、"HH:mm"(只选时间)或"yyyy-MM-dd"(不选时间)
	 */
	public String getTime() {
		// Items back to values: year 24, month 1, day 0 give "2014-02-01".
		String date = String.format("%d-%02d-%02d", wv_year.getCurrentItem()
				+ START_YEAR, wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
		if (!hasSelectTime) {
			return date;
		}
		String time = String.format("%02d:%02d", wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem());
		return onlyTime ? time : date + " " + time;
	}
}
