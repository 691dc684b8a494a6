/*
 * Asks the system connectivity service for the active network and reports true only when one
 * exists and is connected; a missing network counts as offline.
 */
package utiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class Reachability {

    public static boolean isOnline(Context miContexto) {
        ConnectivityManager cm = (ConnectivityManager) miContexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
