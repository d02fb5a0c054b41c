/*
 * Supplies a new BannerAdView on every get call, taking a Context and a dependency from its two
 * providers each time instead of caching either. createInstance casts the dependency to
 * BannerAdDependency, so a provider yielding another type fails with ClassCastException; create is
 * a static shortcut for the constructor.
 */
package unnamed;

import android.content.Context;

public final class BannerAdViewFactory implements Supplier {

    public final Provider contextProvider;
    public final Provider dependencyProvider;


    public BannerAdViewFactory(Provider contextProvider, Provider dependencyProvider) {

        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static BannerAdViewFactory create(Provider contextProvider, Provider dependencyProvider) {

        return new BannerAdViewFactory(contextProvider, dependencyProvider);
    }

    public static BannerAdView createInstance(Context context, Object o) {

        return new BannerAdView(context, (BannerAdDependency)o);
    }

    @Override
    public BannerAdView get() {

        return createInstance((Context)contextProvider.get(), dependencyProvider.get());
    }
}
