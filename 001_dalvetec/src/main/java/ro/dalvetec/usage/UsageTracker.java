package ro.dalvetec.usage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts, in this process only, how often features are used. Nothing leaves the machine.
 */
public final class UsageTracker {
  private static final Logger logger = LoggerFactory.getLogger(UsageTracker.class.getName());

  /**
   * The only instance.
   */
  private static final UsageTracker instance = new UsageTracker();

  /**
   * How often each feature was used.
   */
  private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

  /**
   * No other instances.
   */
  private UsageTracker() {
  }

  /**
   * @return <code>true</code>: usage is always counted, in memory.
   */
  public static boolean isEnabled() {
    return true;
  }

  /**
   * @return The only instance.
   */
  public static UsageTracker getInstance() {
    return instance;
  }

  /**
   * Counts a use of a feature.
   *
   * @param feature The feature, as <code>CATEGORY/name</code>.
   */
  public void track(String feature) {
    int count = counts.computeIfAbsent(feature, k -> new AtomicInteger()).incrementAndGet();
    if (logger.isDebugEnabled()) {
      logger.debug("Used " + feature + " " + count + " times");
    }
  }
}
