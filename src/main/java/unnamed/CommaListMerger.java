/*
 * Strips leading and trailing commas from strings and joins two comma lists into one. For example,
 * ",a" and "b," give "a,b". A string that is only commas trims to null. An empty side yields the
 * other side unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzbcw;

public final class CommaListMerger extends zzbcw {

    /**
     * Returns the same instance when nothing is stripped. For ",,a,b," the loops stop at start 2
     * and end 5, giving "a,b".
     */
    public static final String trimCommas(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        int start = 0;
        while (start < input.length() && input.charAt(start) == ',') {
            start++;
        }
        int end = input.length();
        while (end > 0 && input.charAt(end - 1) == ',') {
            end--;
        }
        // This happens only when every character is a comma. For example, "," ends with start 1
        // and end 0.
        if (end < start) {
            return null;
        }
        return (start == 0 && end == input.length()) ? input : input.substring(start, end);
    }

    @Override
    public final String zza(String newContent, String existingContent) {
        String str = newContent;
        String str2 = existingContent;
        String trimCommas = trimCommas(str);
        String trimCommas2 = trimCommas(str2);
        // The new content comes first. If both sides trim to empty, the trimmed existing content
        // is returned, which may be null.
        return TextUtils.isEmpty(trimCommas) ? trimCommas2 : TextUtils.isEmpty(trimCommas2) ? trimCommas : trimCommas + "," + trimCommas2;
    }
}
