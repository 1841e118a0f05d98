/*
 * Reports whether the device has an active network that is connected or connecting. One method
 * checks silently; the other also shows a red No Internet available snackbar on the given activity
 * when there is none.
 */
package com.mellator.popinapp.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellator.popinapp.R;

public final class NetworkUtils {

	private NetworkUtils() {
		// This utility class is not publicly instantiable
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, for example in airplane mode, the NetworkInfo is null and the
		// result is false.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
	}

	public static boolean isNetworkConnectedWithErrorMsg(Activity activity) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager)activity.getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = ((activeNetworkInfo != null) &&
				activeNetworkInfo.isConnectedOrConnecting());
		if(!isConnected)
			ActivityHelper.showSnackBar(activity,
					"No Internet available", R.color.colorErrorRed);

		return isConnected;
	}
}
