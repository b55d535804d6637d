package com.obdero.platform.api;

/**
 * onExit's int is returned to callers as "Result=<n>".
 */
public interface User {

	//退出
	public int onExit();
	
	//登陆
	public void onLogin();
	
	//注销
	public void onLogout();
		
	//用户中心
	public void onUserCenter();
		
	//切换帐户
	public void onSwitchAccount();
}
