package unnamed;

import com.google.android.gms.measurement.internal.zzjq;

/** Task that calls {@code zzar()} on the given {@link zzjq} when started. */
public final class ServiceTask extends BaseTask {
  public final zzjq service;

  public ServiceTask(zzjq service, TaskContext context) {
    super(context);
    this.service = service;
  }

  @Override
  public final void onStart() {
    // The service is fixed at construction, and each start calls zzar() on it again.
    service.zzar();
  }
}
