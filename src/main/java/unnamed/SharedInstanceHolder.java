/*
 * Holds one zzckg, created when the class loads and returned by every getInstance call.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzckg;

public abstract class SharedInstanceHolder {
    public static final zzckg instance = new zzckg();

    public static zzckg getInstance() {
        return instance;
    }
}
