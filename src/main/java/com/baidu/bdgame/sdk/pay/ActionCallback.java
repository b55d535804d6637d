package com.baidu.bdgame.sdk.pay;

/**
 * Callback from a pay page to its host, for the close button and the page title.
 */
public interface ActionCallback {

	/**
	 * 显示关闭按钮
	 * @param isAnimation
	 */
	void onStateChanged(boolean isAnimation);
	
	/**
	 * 关闭监听器
	 */
	void onClose();
	
	/**
	 * 当前页标题
	 * @return
	 */
	String getTitle();
}
