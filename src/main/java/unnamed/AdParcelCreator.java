/*
 * Rebuilds zzagk objects from a Parcel by handing the parcel to the zzagk constructor, and
 * allocates zzagk arrays of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzagk;

public final class AdParcelCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new zzagk[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new zzagk(parcel);
    }
}
