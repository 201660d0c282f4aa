/*
 * On each broadcast, looks up the active network and passes a single connected-or-not flag to the
 * static listener. Nothing is reported while no listener is set.
 */
package bralerex.learnhowtodraw.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Tells the listener set through MyApplication.setConnectivityListener whether the device is connected.
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance, and setting another replaces the
     * previous one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (connectivityReceiverListener != null) {
            // Reports false both when there is no active network and when one exists but is not
            // connected.
            connectivityReceiverListener.onNetworkConnectionChanged(activeNetwork != null && activeNetwork.isConnected());
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
