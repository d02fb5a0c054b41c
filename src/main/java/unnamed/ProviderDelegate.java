/*
 * Provider that asks the module to provide a ProvidedService on every get and passes the result
 * through ProvidedValueChecks.checkNotNull. Nothing is cached between calls.
 */
package unnamed;

public final class ProviderDelegate implements Provider {
    public final ComponentModule module;

    public ProviderDelegate(ComponentModule module) {
        this.module = module;
    }

    public static ProviderDelegate create(ComponentModule module) {
        return new ProviderDelegate(module);
    }

    public static ProvidedService getProvided(ComponentModule module) {
        return (ProvidedService)ProvidedValueChecks.checkNotNull(module.provide());
    }

    @Override
    public ProvidedService get() {
        return ProviderDelegate.getProvided(this.module);
    }
}
