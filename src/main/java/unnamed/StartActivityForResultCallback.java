/*
 * Deferred action: when zaa is invoked, it starts the stored intent for a result through the
 * lifecycle fragment with request code 2, and does nothing if the intent is null.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.zag;

public final class StartActivityForResultCallback extends zag {
   public final Intent intent;
   public final LifecycleFragment fragment;

   public StartActivityForResultCallback(Intent intent, LifecycleFragment fragment, int requestCode) {
      this.intent = intent;
      this.fragment = fragment;
   }

   @Override
   public final void zaa() {
      if (this.intent != null) {
         this.fragment.startActivityForResult(this.intent, 2);
      }
   }
}
