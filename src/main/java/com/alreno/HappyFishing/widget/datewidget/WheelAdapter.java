package com.alreno.HappyFishing.widget.datewidget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * @return the items count
	 */
	public int getItemsCount();
	
	/**
	 * @return the maximum length
	 */
	public int getMaximumLength();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);
}
