/*
 * Connectivity event posted by NetworkReceiver and handled by Home.onEventMainThread.
 */
package com.aj.module.index;

/*
 * 网络切换的时候发送的实体类对象
 */
public class NetWorkObj {
	public boolean isNetWorkOK = false;
	public NetWorkObj(boolean isnetworkok){
		isNetWorkOK = isnetworkok;
	}
	public boolean isNetWorkOk(){
		return isNetWorkOK;
	}
}
