/*
 * Checks Google Play for a newer app version and, when an immediate update is allowed, asks in a
 * dialog before starting Play's update flow. The activity calls check when it wants an offer, and
 * onPause and onResume from its lifecycle. Pausing dismisses the dialog and blocks new offers, and
 * resuming starts an update already in progress again. Both lookups are asynchronous, with results
 * arriving through task listeners.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import it.lannorio.newsengine.R;

/**
 * Asks Google Play whether a newer version of the app is out and offers to install it (Play's
 * immediate update); an update the user started and left is taken up again on resume.
 */
public class UpdateChecker {
    /**
     * Request code passed to startUpdateFlowForResult; the activity gets the flow's result under
     * it.
     */
    private static final int REQUEST_UPDATE = 7401;
    private final Activity activity;
    private final AppUpdateManager updateManager;
    /**
     * The dialog on screen, kept so onPause can dismiss it; null otherwise.
     */
    private AlertDialog offerDialog;
    /**
     * True between onPause and onResume; a lookup answering in that time offers nothing.
     */
    private boolean paused;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
        updateManager = AppUpdateManagerFactory.create(activity);
    }

    public void check() {
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                // Offers only when Play reports an update and allows the immediate type; an update
                // open only to other types is ignored.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    offerUpdate(info);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed lookup is only logged at debug level; a later check asks again.
                AdLogger.debug("UpdateChecker", "no update information: " + e.getMessage());
            }
        });
    }

    public void onPause() {
        paused = true;
        // Closing the dialog here keeps it from outliving the paused activity.
        if (offerDialog != null && offerDialog.isShowing()) {
            offerDialog.dismiss();
        }
        offerDialog = null;
    }

    public void onResume() {
        paused = false;
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                // An immediate update the user started and left shows as in progress, so its flow
                // is started again to finish it.
                if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdate(info);
                }
            }
        });
    }

    private void offerUpdate(AppUpdateInfo info) {
        // The lookup answers later, when the activity may have paused or be finishing; no dialog
        // is shown then.
        if (paused || activity.isFinishing()) {
            return;
        }
        offerDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.UpdateCheckTitle)
                .setMessage(R.string.UpdateCheckText)
                .setPositiveButton(R.string.UpdateCheckYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // info is the answer from the lookup that made this offer.
                        startUpdate(info);
                    }
                })
                .setNegativeButton(R.string.UpdateCheckNo, null)
                .show();
    }

    private void startUpdate(AppUpdateInfo info) {
        try {
            // Play shows its own update screen; if it cannot be started, the exception is logged
            // and the app carries on.
            updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            AdLogger.error("UpdateChecker", "cannot start the update", e);
        }
    }
}
