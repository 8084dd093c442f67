/*
 * Reports whether either the mobile or the Wi-Fi network is fully connected; when neither is, it
 * also shows a short "no internet" toast before returning false.
 */
package zennerio.runningtrainstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class CheckConnection {

    public static boolean checkConnection(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network type the device lacks (e.g. mobile on a Wi-Fi only tablet) yields null
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only CONNECTED counts; a network still CONNECTING is treated as offline.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            // The toast is a side effect of every false result, so callers need not show their
            // own.
            Toast.makeText(con, "NO INTERNET CONNECTION!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
