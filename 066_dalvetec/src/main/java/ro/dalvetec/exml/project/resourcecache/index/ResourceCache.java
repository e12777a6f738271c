package ro.dalvetec.exml.project.resourcecache.index;

/**
 * The resource cache.
 */
public interface ResourceCache {
  /**
   * Add listener.
   * @param progressMonitorAdapter The progress monitor adapter.
   */
  void addListener(ProgressMonitorAdapter progressMonitorAdapter);

  /**
   * Remove listener.
   * @param progressMonitorAdapter The progress monitor adapter.
   */
  void removeListener(ProgressMonitorAdapter progressMonitorAdapter);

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
