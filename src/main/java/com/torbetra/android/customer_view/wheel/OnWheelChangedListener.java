package com.torbetra.android.customer_view.wheel;

/**
 * ClassName: OnWheelChangedListener
 * 轮改变监听器
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 调用时，滚轮改变
	 * 
	 * @param wheel 轮视图改变
	 * @param oldValue 旧值
	 * @param newValue 的新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
