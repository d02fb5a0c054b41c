/*
 * Chooses the main dispatcher once, in the static initializer, from the PrioritizedService
 * implementations that ServiceLoader finds. loadMainDispatcher picks the service with the highest
 * priority and asks DispatcherFactory to create a dispatcher from it and the full list. It falls
 * back to a missing dispatcher when there is no service, when creation returns null, or when
 * anything throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class MainDispatcherLoader {
    public static final boolean FAST_SERVICE_LOADER;
    public static final MainDispatcherLoader INSTANCE;
    public static final MainDispatcher DEFAULT_DISPATCHER;

    static {
        // Assigned before loadMainDispatcher runs below; because it is false, the load takes the
        // ServiceLoader path.
        FAST_SERVICE_LOADER = false;
        INSTANCE = new MainDispatcherLoader();
        // The property is still read, but the fast loader stays disabled.
        SystemProperties.getBoolean("kotlinx.coroutines.fast.service.loader", true);
        DEFAULT_DISPATCHER = INSTANCE.loadMainDispatcher();
    }

    public final MainDispatcher loadMainDispatcher() {
        MainDispatcher mainDispatcher;
        try {
            List factories = FAST_SERVICE_LOADER ? FastServiceLoader.INSTANCE.loadFactories() : IteratorUtils.toList(IteratorUtils.asSequence(ServiceLoader.load(PrioritizedService.class, PrioritizedService.class.getClassLoader()).iterator()));
            Iterator it = factories.iterator();
            Object next = null;
            // Pick the factory with the highest priority.
            if (it.hasNext()) {
                next = it.next();
                if (it.hasNext()) {
                    int bestPriority = ((PrioritizedService) next).getLoadPriority();
                    do {
                        Object next2 = it.next();
                        int priority = ((PrioritizedService) next2).getLoadPriority();
                        // The strict comparison keeps the earliest entry on a tie: priorities 1,
                        // 3, 3 select the second service.
                        if (bestPriority < priority) {
                            next = next2;
                            bestPriority = priority;
                        }
                    } while (it.hasNext());
                }
            }
            PrioritizedService prioritizedService = (PrioritizedService) next;
            if (prioritizedService == null || (mainDispatcher = DispatcherFactory.tryCreateDispatcher(prioritizedService, factories)) == null) {
                mainDispatcher = DispatcherFactory.createMissingDispatcher(null, null, 3, null);
            }
        } catch (Throwable th) {
            // A failure in service loading, in priority lookup or in dispatcher creation yields a
            // missing dispatcher that carries the throwable.
            mainDispatcher = DispatcherFactory.createMissingDispatcher(th, null, 2, null);
        }
        return mainDispatcher;
    }
}
