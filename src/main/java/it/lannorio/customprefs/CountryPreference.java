/*
 * A ListPreference subclass that only adds a public changed flag, which starts false; everything
 * else is inherited.
 */
package it.lannorio.customprefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class CountryPreference extends ListPreference {

    public boolean changed = false;

    public CountryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
