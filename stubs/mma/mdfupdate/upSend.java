package mma.mdfupdate;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for mma.mdfupdate.upSend, outside code that no registry serves: the main activity hands
 * itself to it at the start of onCreate. This stand-in only records that it was called.
 */
public class upSend {

    public static void mdfprocess(Activity activity) {
        Log.d("upSend", "mdfprocess " + activity.getClass().getName());
    }
}
