/*
 * Reports whether the system has an active network that is connected; with no active network,
 * getActiveNetworkInfo returns null and the answer is false.
 */
package com.ixrebex.fast2023.uitils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
    public boolean netCheck(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
