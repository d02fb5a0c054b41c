package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * A {@link Scheduler} implementation that schedules and cancels work by starting the system alarm
 * service with command intents.
 */
public class SystemAlarmScheduler implements Scheduler
{
    public static final String TAG = Logger.tagWithPrefix("SystemAlarmScheduler");
    public final Context context;

    public SystemAlarmScheduler(Context context)
    {
        // The application context is kept so the scheduler holds no activity or service context.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isEnabled()
    {
        // Always reports itself as enabled.
        return true;
    }

    @Override
    public void cancelWork(String workSpecId)
    {
        Intent intent = androidx.work.impl.background.systemalarm.a.h(context, workSpecId);
        // Cancelling is done by starting the service with a command intent, not by a direct call.
        context.startService(intent);
    }

    @Override
    public void schedule(WorkSpec... workSpecs)
    {
        // Each spec gets its own service start, and an empty array starts nothing.
        for (WorkSpec wSpec : workSpecs)
        {
            scheduleWork(wSpec);
        }
    }

    /**
     * Schedules work for a given {@link WorkSpec}
     *
     * @param workSpec The {@link WorkSpec} to schedule
     */
    public final void scheduleWork(WorkSpec workSpec)
    {
        Logger logger = Logger.get();
        String tag = TAG;
        logger.debug(tag, String.format("Scheduling work with workSpecId %s", workSpec.id));
        // The intent is keyed by the generational id, while the log line shows only the plain id.
        Intent intent = androidx.work.impl.background.systemalarm.a.f(context, WorkSpecs.generationalId(workSpec));
        context.startService(intent);
    }
}
