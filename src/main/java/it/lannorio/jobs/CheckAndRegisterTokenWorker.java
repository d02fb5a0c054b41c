/*
 * Runs as a WorkManager job that reads a "token" string from its input and, when it is present,
 * registers it through Notifications together with the current notification setting read from the
 * application context.
 */
package it.lannorio.jobs;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import it.lannorio.notifications.Notifications;

public class CheckAndRegisterTokenWorker extends Worker {

    public CheckAndRegisterTokenWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        String token = getInputData().getString("token");
        if (token != null) {
            Notifications.registerToken(getApplicationContext(), token, Notifications.getNotificationSetting(getApplicationContext()));
        }

        // Success is returned even when no token was given, so a missing token never causes a
        // retry.
        return ListenableWorker.Result.success();
    }
}
