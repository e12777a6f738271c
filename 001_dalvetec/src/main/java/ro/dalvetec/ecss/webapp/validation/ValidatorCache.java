package ro.dalvetec.ecss.webapp.validation;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;

/**
 * Keeps the validators built for the schemas of the edited documents, shared by the editing
 * sessions, and counts how often they are found again.
 */
public class ValidatorCache {
  /** How many validators are kept. */
  private static final int MAX_VALIDATORS = 50;
  /** The only instance. */
  private static final ValidatorCache INSTANCE = new ValidatorCache();

  /** The validators, by schema. */
  private final Cache<String, Object> validators =
      CacheBuilder.newBuilder().maximumSize(MAX_VALIDATORS).recordStats().build();

  /**
   * @return The only instance.
   */
  public static ValidatorCache getInstance() {
    return INSTANCE;
  }

  /**
   * @return How often validators were found and built.
   */
  public CacheStats getStats() {
    return validators.stats();
  }
}
