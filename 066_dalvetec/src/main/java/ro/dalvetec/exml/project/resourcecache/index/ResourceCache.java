package ro.dalvetec.exml.project.resourcecache.index;

/**
 * The resource cache.
 */
public interface ResourceCache {
  /**
   * Add listener.
   * @param listener The listener.
   */
  void addListener(ResourceCacheListener listener);

  /**
   * Remove listener.
   * @param listener The listener.
   */
  void removeListener(ResourceCacheListener listener);

  /**
   * Update index.
   * @param recreateIndex The recreate index.
   */
  void updateIndex(boolean recreateIndex);

  /**
   * Cancel update index.
   */
  void cancelUpdateIndex();

  /**
   * Clear index.
   */
  void clearIndex();

  /**
   * Is indexing in progress.
   * @return The indexing in progress.
   */
  boolean isIndexingInProgress();

  /**
   * Has data.
   * @return The data.
   */
  boolean hasData();

  /**
   * Run async.
   * @param command The command.
   */
  void runAsync(Runnable command);
}
