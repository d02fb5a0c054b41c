/*
 * Delayed retry task that calls checkConsent on the failure listener's activity, passing that
 * listener's AdConfigManager.
 */
package it.lannorio.newsengine;

public class ConsentFailureRunnable implements Runnable {
    public final ConsentFailureListener failureListener;

    public ConsentFailureRunnable(ConsentFailureListener listener) {
        failureListener = listener;
    }

    @Override
    public void run() {
        failureListener.activity.checkConsent(failureListener.adConfigManager);
    }
}
