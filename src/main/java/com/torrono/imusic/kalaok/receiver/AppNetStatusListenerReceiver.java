/*
 * Shows a toast whenever this receiver gets a broadcast while neither the Wi-Fi nor the mobile
 * network reports a connected state. A network type that the device lacks counts as not connected.
 */
package com.torrono.imusic.kalaok.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppNetStatusListenerReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, final Intent intent) {
		boolean netOn = isNetOn(context);
		if(netOn == false){
			Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffdK\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f6\u03ff\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1000).show();
		}
	}
	
	/**
	 * Returns true as soon as either Wi-Fi or mobile is connected. No other network type is
	 * checked, so a device connected only some other way is treated as offline.
	 */
	protected boolean isNetOn(Context mContext) {
        ConnectivityManager cmr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifinetInfo = cmr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobilenetInfo = cmr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
        // devices without a given radio return null for that network type
        if ((wifinetInfo != null && wifinetInfo.isConnected())
                || (mobilenetInfo != null && mobilenetInfo.isConnected()))
            return true;
        
        return false;
    }


}
