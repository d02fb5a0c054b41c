/*
 * Delayed retry task posted after the consent form closes with an error; it calls checkConsent
 * again through the form listener's info listener.
 */
package it.lannorio.newsengine;

public class ConsentFormDismissRunnable implements Runnable {
    public final ConsentFormListener formListener;

    public ConsentFormDismissRunnable(ConsentFormListener listener) {
        formListener = listener;
    }

    @Override
    public void run() {
        formListener.infoListener.activity.checkConsent(formListener.infoListener.adConfigManager);
    }
}
