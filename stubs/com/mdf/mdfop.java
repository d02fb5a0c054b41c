package com.mdf;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for com.mdf.mdfop, outside code that no registry serves: the main activity hands itself
 * to it at the start of onCreate. This stand-in only records that it was called.
 */
public class mdfop {

    public static void process(Activity activity) {
        Log.d("mdfop", "process " + activity.getClass().getName());
    }
}
