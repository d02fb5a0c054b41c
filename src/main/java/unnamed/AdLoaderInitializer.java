/*
 * Builds a WebViewAdLoader from the given handler and zzhk, passing this initializer as its first
 * argument.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.ads.zzhk;

public final class AdLoaderInitializer {

    public AdLoaderInitializer(Context context, Handler handler, zzhk zzhk) {

        context.getApplicationContext();
        new WebViewAdLoader(this, handler, zzhk);
    }

}
