/*
 * Future that runs a Callable through a CallableTask on the given executor and holds that task in
 * pendingTask while it is outstanding. zzq starts the task and p interrupts it, while t(1) and
 * clearPendingTask drop it, so p and zzq read the field into a local and skip the call when it is
 * null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfxi;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class CallableTaskFuture extends com.google.android.gms.internal.ads.a1 {
    public CancellableTask pendingTask;

    public CallableTaskFuture(zzfxi futures, boolean allMustSucceed, Executor executor, Callable callable) {
        super(futures, allMustSucceed, false);
        // The task is in place before q() is called, so it already exists while q runs.
        this.pendingTask = new CallableTask(this, callable, executor);
        q();
    }

    public static void clearPendingTask(CallableTaskFuture future, CancellableTask task) {
        future.pendingTask = null;
    }

    @Override
    public final void o(int i, Object obj) {
    }

    @Override
    public final void p() {
        CancellableTask cancellableTask = this.pendingTask;
        if (cancellableTask != null) {
            cancellableTask.interrupt();
        }
    }

    @Override
    public final void t(int i) {
        super.t(i);
        if (i == 1) {
            this.pendingTask = null;
        }
    }

    @Override
    public final void zzq() {
        CancellableTask cancellableTask = this.pendingTask;
        if (cancellableTask != null) {
            cancellableTask.execute();
        }
    }
}
