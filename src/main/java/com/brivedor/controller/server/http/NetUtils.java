/*
 * Reports whether the device has an active network that is available, returning false when there
 * is no active network.
 */
package com.brivedor.controller.server.http;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtils {
	public static boolean checkNetWork(Context context){  
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (conMan.getActiveNetworkInfo() != null) ? conMan.getActiveNetworkInfo().isAvailable() : false;
	}	
}
