/*
 * Forwards a callback to an API client held only through a weak reference, so the callback does
 * not keep the client reachable; once the client is collected, zaa does nothing.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.api.internal.zabw;

import java.lang.ref.WeakReference;

public final class WeakStatusCallback extends zabw {
    public final WeakReference<zabe> apiClientRef;

    public WeakStatusCallback(zabe apiClient) {
        this.apiClientRef = new WeakReference<>(apiClient);
    }

    @Override // com.google.android.gms.common.api.internal.zabw
    public final void zaa() {
        zabe apiClient = this.apiClientRef.get();
        if (apiClient == null) {
            return;
        }
        zabe.zai(apiClient);
    }
}
