/*
 * Holds an owner and, when run, passes it to the static zzblm.zzc call.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzblm;

public final class OwnerCallbackRunnable implements Runnable {
  public final zzblm owner;

  public OwnerCallbackRunnable(zzblm owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    zzblm.zzc(owner);
  }
}
