package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Html;

import androidx.preference.PreferenceManager;

import it.lannorio.newsengine.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The change log from res/raw/changelog, newest version first. A line "$ version" starts a version's
 * part, "% text" is a heading, "* text" an item, "! text" a paragraph. The version seen last is kept
 * in the preferences once the dialog is closed, so the "what's new" dialog lists only what came after it.
 */
public class ChangelogHelper {
    private static final String VERSION_KEY = "ChangelogLastVersion";
    private static final String NO_VERSION = "";
    private final Context context;
    private final SharedPreferences preferences;
    private final String lastVersion;
    private final String thisVersion;

    public ChangelogHelper(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    public ChangelogHelper(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        // Stays "" until saveVersion runs, that is until a dialog is closed. If no dialog is
        // shown, every start is a first run.
        lastVersion = preferences.getString(VERSION_KEY, NO_VERSION);
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AdLogger.error("Changelog", "package not found", e);
        }
        // A missing version name becomes "?", which is saved and compared like any other.
        thisVersion = version != null ? version : "?";
    }

    /** No version was ever seen: the app runs for the first time. */
    public boolean isFirstRun() {
        return NO_VERSION.equals(lastVersion);
    }

    /** The version differs from the one seen last (also true on the first run). */
    public boolean isUpdated() {
        // Also true on the first run, since "" never equals the version or "?".
        return !lastVersion.equals(thisVersion);
    }

    /** What changed since the version seen last. */
    public AlertDialog getLogDialog() {
        return buildDialog(false);
    }

    public AlertDialog getFullLogDialog() {
        return buildDialog(true);
    }

    private AlertDialog buildDialog(boolean full) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(full ? R.string.changelog_full_title : R.string.changelog_title)
                .setMessage(Html.fromHtml(readLog(full)))
                .setPositiveButton(R.string.changelog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only OK and cancel (back or a touch outside) save the version.
                        saveVersion();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        saveVersion();
                    }
                });
        if (!full) {
            // This button closes the dialog without a cancel, so the version is saved only when
            // the full log is closed.
            builder.setNeutralButton(R.string.changelog_show_full, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    getFullLogDialog().show();
                }
            });
        }
        return builder.create();
    }

    private void saveVersion() {
        preferences.edit().putString(VERSION_KEY, thisVersion).apply();
    }

    /** The log as HTML: all of it, or the versions above the one seen last. */
    private String readLog(boolean full) {
        StringBuilder html = new StringBuilder();
        int rawId = context.getResources().getIdentifier("changelog", "raw", context.getPackageName());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lone markers are skipped. So a bare "$" never yields the version
                // "" of a first run, and the whole log is shown.
                if (line.length() < 2) {
                    continue;
                }
                // The marker is dropped, e.g. "* Fixed crash" gives "Fixed crash".
                String text = line.substring(1).trim();
                switch (line.charAt(0)) {
                    case '$':
                        // Stops at the header of the version seen last, so it and every older part
                        // are left out. If that version is not in the log, all of it is shown.
                        if (!full && text.equals(lastVersion)) {
                            return html.toString();
                        }
                        // The text goes into the HTML as is, so a "<" in the log is read as
                        // markup.
                        html.append("<h3>").append(text).append("</h3>");
                        break;
                    case '%':
                        html.append("<b>").append(text).append("</b><br>");
                        break;
                    case '*':
                        html.append("&#8226; ").append(text).append("<br>");
                        break;
                    case '!':
                        html.append("<p>").append(text).append("</p>");
                        break;
                    default:
                        // Unmarked lines keep their first character.
                        html.append(line).append("<br>");
                        break;
                }
            }
        } catch (IOException e) {
            AdLogger.error("Changelog", "cannot read the change log", e);
        }
        return html.toString();
    }
}
