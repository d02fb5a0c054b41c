package unnamed;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * The main screen's session, started by AdConfigManager.startSession and resumed on each later
 * start: its time is the "now" that article dates are shown against ("5 minutes ago"), so every
 * row of a session is measured from the same moment.
 */
public class SessionTracker {

    public Date now;

    public SessionTracker(Date start) {
        now = start;
    }

    public void resume(Date date) {
        now = date;
    }

    /** The date relative to the session's time, in minutes, hours or days. */
    public CharSequence format(Date date) {
        // Differences under a minute show as 0 minutes. Dates after now read as in the future.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS);
    }
}
