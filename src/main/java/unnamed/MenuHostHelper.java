package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    /**
     * Iteration walks a snapshot, so providers may add or remove themselves during callbacks. add
     * does not deduplicate, and remove drops only the first match.
     */
    public final CopyOnWriteArrayList<MenuProvider> menuProviders = new CopyOnWriteArrayList<>();
    public final Runnable invalidateMenuCallback;
    /**
     * Holds at most one entry per provider. Every put is preceded by removing and detaching the
     * previous entry.
     */
    public final Map<MenuProvider, MenuHostHelper.LifecycleObserverEntry> lifecycleObservers = new HashMap<>();

    /**
     * Constructor for MenuHostHelper that takes a {@link Runnable} callback to be called
     * to invalidate the host's menu.
     */
    public MenuHostHelper(Runnable invalidateMenuCallback) {
        this.invalidateMenuCallback = invalidateMenuCallback;
    }

    /**
     * Adds a new {@link MenuProvider} and fires the callback to invalidate the host's menu.
     *
     * @param provider the {@link MenuProvider} to be added.
     */
    public void addMenuProvider(MenuProvider provider) {
        menuProviders.add(provider);
        invalidateMenuCallback.run();
    }

    /**
     * Adds a new {@link MenuProvider}, fires the callback to invalidate the host's menu and
     * removes the provider again when the {@link LifecycleOwner}'s lifecycle is destroyed.
     *
     * @param provider the {@link MenuProvider} to be added.
     * @param owner    a {@link LifecycleOwner} whose lifecycle controls the removal of the provider.
     */
    public void addMenuProviderWithOwner(MenuProvider provider, LifecycleOwner owner) {
        // The provider is added immediately, unlike addMenuProviderWithState; only the owner's
        // destruction removes it.
        addMenuProvider(provider);
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleObserverEntry entry = lifecycleObservers.remove(provider);
        if (entry != null) {
            entry.removeObserver();
        }
        lifecycleObservers.put(provider, new LifecycleObserverEntry(lifecycle,
                (source, event) -> onOwnerDestroy(provider, source, event)));
    }

    /**
     * Adds and removes the {@link MenuProvider} as the {@link LifecycleOwner}'s lifecycle
     * moves across the state provided by {@code minimumActiveState}.
     *
     * <p>The menu provider will also be removed when the {@link LifecycleOwner}'s lifecycle
     * is destroyed.</p>
     *
     * @param provider           the {@link MenuProvider} to be added.
     * @param owner              a {@link LifecycleOwner} whose lifecycle controls when the
     *                           provider is added and removed.
     * @param minimumActiveState the lifecycle state at which the provider is added and removed.
     */
    public void addMenuProviderWithState(MenuProvider provider, LifecycleOwner owner,
            Lifecycle.State minimumActiveState) {
        // The provider is not added here. It enters the list only when a matching lifecycle event
        // arrives.
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleObserverEntry entry = lifecycleObservers.remove(provider);
        if (entry != null) {
            entry.removeObserver();
        }
        lifecycleObservers.put(provider, new LifecycleObserverEntry(lifecycle,
                (source, event) -> onOwnerStateEvent(minimumActiveState, provider, source, event)));
    }

    public final void onOwnerDestroy(MenuProvider provider, LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeMenuProvider(provider);
        }
    }

    public final void onOwnerStateEvent(Lifecycle.State state, MenuProvider menuProvider, LifecycleOwner owner,
            Lifecycle.Event event) {
        // The first branch adds the provider. The last branch drops it from the list but keeps its
        // observer, so a later matching event can add it back. ON_DESTROY removes both through
        // removeMenuProvider.
        if (event == Lifecycle.Event.d(state)) {
            addMenuProvider(menuProvider);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            removeMenuProvider(menuProvider);
        } else if (event == Lifecycle.Event.b(state)) {
            menuProviders.remove(menuProvider);
            invalidateMenuCallback.run();
        }
    }

    /**
     * Calls {@link MenuProvider#onCreateMenu(Menu, MenuInflater)} on each added
     * {@link MenuProvider} in insertion order.
     *
     * @param menu     The menu to populate
     * @param inflater The {@link MenuInflater} to use in inflating the menu.
     */
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        Iterator<MenuProvider> iterator = menuProviders.iterator();
        while (iterator.hasNext()) {
            MenuProvider provider = iterator.next();
            provider.onCreateMenu(menu, inflater);
        }
    }

    /**
     * Calls {@link MenuProvider#onPrepareMenu(Menu)} on each added {@link MenuProvider}
     * in insertion order.
     *
     * @param menu The menu to prepare
     */
    public void onPrepareMenu(Menu menu) {
        for (MenuProvider menuProvider : menuProviders) {
            menuProvider.onPrepareMenu(menu);
        }
    }

    /**
     * Calls {@link MenuProvider#onMenuItemSelected(MenuItem)} on the added
     * {@link MenuProvider}s in insertion order until one provider returns {@code true}.
     *
     * @param menuItem the selected menu item
     * @return {@code true} if the event was consumed.
     */
    public boolean onMenuItemSelected(MenuItem menuItem) {
        Iterator<MenuProvider> iterator = menuProviders.iterator();
        while (iterator.hasNext()) {
            MenuProvider menuProvider = iterator.next();
            // Stops at the first provider that consumes the item; later providers are not called.
            if (menuProvider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls {@link MenuProvider#onMenuClosed(Menu)} on each added {@link MenuProvider}
     * in insertion order.
     *
     * @param menu the menu that was closed
     */
    public void onMenuClosed(Menu menu) {

        Iterator<MenuProvider> iterator = menuProviders.iterator();
        while (iterator.hasNext()) {
            MenuProvider menuProvider = iterator.next();
            menuProvider.onMenuClosed(menu);
        }
    }

    /**
     * Removes a {@link MenuProvider} and fires the callback to invalidate the host's menu.
     *
     * @param provider the {@link MenuProvider} to be removed.
     */
    public void removeMenuProvider(MenuProvider provider) {
        menuProviders.remove(provider);
        // Detaching the observer ends any lifecycle-driven re-adding of this provider.
        LifecycleObserverEntry entry = lifecycleObservers.remove(provider);
        if (entry != null) {
            entry.removeObserver();
        }
        invalidateMenuCallback.run();
    }

    public static class LifecycleObserverEntry {
        public final Lifecycle lifecycle;
        public LifecycleEventObserver lifecycleObserver;

        public LifecycleObserverEntry(Lifecycle lifecycle,
                LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.lifecycleObserver = observer;
            lifecycle.a(observer);
        }

        /**
         * The field is cleared after being handed to the lifecycle, so the entry holds no observer
         * afterwards.
         */
        public void removeObserver() {
            lifecycle.c(lifecycleObserver);
            lifecycleObserver = null;
        }
    }
}
