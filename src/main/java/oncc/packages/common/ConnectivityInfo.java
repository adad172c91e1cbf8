package oncc.packages.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import oncc.packages.core.App;

/**
 * Collection of static utility methods for checking Internet connectivity
 */
public class ConnectivityInfo {
    /**
     * Network status enum: No connection
     */
    public final static int STATUS_INACTIVE = 0;

    /**
     * Network status enum: WIFI connection
     */
    public final static int STATUS_WIFI = 1;

    /**
     * Network status enum: Non-WIFI connection
     */
    public final static int STATUS_NON_WIFI = 2;

    /**
     *
     * @return  enums indicate Internet connection:     STATUS_WIFI or STATUS_NON_WIFI or STATUS_INACTIVE
     */
    public static int getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = null;
        if(cm != null)
            netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return netInfo.getType() == ConnectivityManager.TYPE_WIFI ? STATUS_WIFI : STATUS_NON_WIFI;
        else
            return STATUS_INACTIVE;
    }
}
