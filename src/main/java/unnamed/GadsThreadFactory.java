/*
 * Wraps the JVM default thread factory, so each created thread keeps that factory's group,
 * priority and daemon settings but is renamed gads-1, gads-2 and so on.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory that generates threads named "gads-" followed by a running number.
 */
public final class GadsThreadFactory implements ThreadFactory {
  public final ThreadFactory defaultFactory;
  public final AtomicInteger threadCount;

  public GadsThreadFactory() {
    defaultFactory = Executors.defaultThreadFactory();
    threadCount = new AtomicInteger(1);
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    AtomicInteger currentThreadCount = threadCount;
    Thread returnValue = defaultFactory.newThread(runnable);
    // getAndIncrement is atomic, so concurrent calls get distinct numbers.
    returnValue.setName("gads-" + currentThreadCount.getAndIncrement());
    return returnValue;
  }
}
