/*
 * Turns connectivity broadcasts into NetWorkObj events on EventBus: true when the network info
 * reports CONNECTED, false when the no-connectivity flag is set.
 */
package com.aj.module.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

public class NetworkReceiver extends BroadcastReceiver{
	public NetworkReceiver(){}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getExtras()!=null){
			NetworkInfo nf = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(nf!=null&&nf.getState()==NetworkInfo.State.CONNECTED){
				EventBus.getDefault().post(new NetWorkObj(true));
			}else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)){
				EventBus.getDefault().post(new NetWorkObj(false));
			}
		}
	}
}
