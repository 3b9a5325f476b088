/*
 * Reports whether the device has an active or connecting network of the mobile, Ethernet, WiMAX or
 * Wi-Fi type, using the Context given at construction.
 */
package sg.soltetro.sgvocsme.Api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivity {
    Context context;

    public NetworkConnectivity(Context c) {
        this.context = c;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean flag = false;
        // isConnectedOrConnecting also admits a network that is still connecting, so such a
        // network counts as available here.
        if (activeNetworkInfo != null && (activeNetworkInfo.isConnected() ||
                activeNetworkInfo.isConnectedOrConnecting()))
        {
            int type = activeNetworkInfo.getType();
            // Any other transport type, such as a VPN or Bluetooth, gives false even while
            // connected.
            flag = type == ConnectivityManager.TYPE_MOBILE||
                    type == ConnectivityManager.TYPE_ETHERNET||
                    type == ConnectivityManager.TYPE_WIMAX ||
                    type == ConnectivityManager.TYPE_WIFI;
        }
        return flag;
    }






}
