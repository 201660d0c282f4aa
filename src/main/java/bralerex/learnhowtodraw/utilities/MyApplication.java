/*
 * Application subclass that installs MultiDex, exposes itself through a static instance set in
 * onCreate, and keeps an app-wide click counter with a fixed threshold of 3. It also forwards a
 * connectivity listener into ConnectivityReceiver's static field.
 */
package bralerex.learnhowtodraw.utilities;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

// For MultiDex
public class MyApplication extends Application {

    private static MyApplication mInstance;

    /**
     * Lives only in memory, so it starts again at 0 when the process restarts.
     */
    private int clickCounter = 0;
    private int clickThreshold = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        // Returns null if called before onCreate has run.
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public int getClickCounter() {
        return clickCounter;
    }

    public void setClickCounter(int clickCounter) {
        this.clickCounter = clickCounter;
    }

    public int getClickThreshold() {
        return clickThreshold;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any class
        // in them is used.
        MultiDex.install(this);
    }

}
