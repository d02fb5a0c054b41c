/*
 * Registers a callback for the system default network on a ConnectivityManager.
 */
package unnamed;

import android.net.ConnectivityManager;

public abstract class ConnectivityUtils {

    public static final void registerDefaultNetwork(ConnectivityManager $this$registerDefaultNetwork, ConnectivityManager.NetworkCallback networkCallback) {
        // Both arguments go through ParameterChecks.checkNotNull before the platform call.
        ParameterChecks.checkNotNull($this$registerDefaultNetwork, "<this>");
        ParameterChecks.checkNotNull(networkCallback, "networkCallback");
        $this$registerDefaultNetwork.registerDefaultNetworkCallback(networkCallback);
    }
}
