/*
 * Collects a Context and an application id through chained setters, then builds an AdsSubcomponent
 * from them and the parent component. zzc hands both stored values and their classes to zzhez.zzc
 * before it constructs the subcomponent, so the two setters are meant to run first.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcjm;
import com.google.android.gms.internal.ads.zzewo;
import com.google.android.gms.internal.ads.zzewp;
import com.google.android.gms.internal.ads.zzhez;

public final class ComponentBuilder implements zzewo {
    public Context context;
    public final AdsComponent parentComponent;
    public String applicationId;

    public ComponentBuilder(AdsComponent parentComponent, zzcjm unused) {
        this.parentComponent = parentComponent;
    }

    @Override
    public final zzewo zza(String applicationId) {
        // getClass() dereferences the argument, so a null id throws NullPointerException here
        // rather than when zzc runs.
        applicationId.getClass();
        this.applicationId = applicationId;
        return this;
    }

    @Override
    public final zzewo zzb(Context context) {
        context.getClass();
        this.context = context;
        return this;
    }

    @Override
    public final zzewp zzc() {
        zzhez.zzc(this.context, Context.class);
        zzhez.zzc(this.applicationId, String.class);
        return new AdsSubcomponent(this.parentComponent, this.context, this.applicationId, null);
    }
}
