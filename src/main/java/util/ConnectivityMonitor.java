/*
 * init builds one monitor from the application context, seeds its live data with NetworkState's
 * answer, and from API 24 registers a default network callback that posts true when a network
 * becomes available and false when it is lost. getConnectionLive and getStatus return the same
 * live data.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import network.NetworkState;

/**
 * Process-wide watcher of the device's connection: publishes true/false whenever the default
 * network comes or goes. Set up once with init(); getInstance() throws until then.
 */
public class ConnectivityMonitor {
    private static ConnectivityMonitor instance;

    private final MutableLiveData<Boolean> connection = new MutableLiveData<>();

    private ConnectivityMonitor(Context context) {
        // postValue delivers later on the main thread, so observers may get this first reading
        // after init has returned.
        connection.postValue(NetworkState.isConnected(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below API 24 no callback is registered, so this first reading stays the only value.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    connection.postValue(true);
                }

                @Override
                public void onLost(Network network) {
                    connection.postValue(false);
                }
            });
        }
    }

    public static synchronized ConnectivityMonitor init(Context context) {
        if (instance == null) {
            // Later calls return the first instance and ignore their context.
            instance = new ConnectivityMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public static ConnectivityMonitor getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ConnectivityMonitor.init() was not called");
        }
        return instance;
    }

    public LiveData<Boolean> getConnectionLive() {
        return connection;
    }

    public LiveData<Boolean> getStatus() {
        return connection;
    }
}
