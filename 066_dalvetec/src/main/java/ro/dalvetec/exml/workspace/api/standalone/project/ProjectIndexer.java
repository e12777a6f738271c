package ro.dalvetec.exml.workspace.api.standalone.project;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * The project indexer.
 */
public interface ProjectIndexer {
  /**
   * Add progress monitor.
   * @param listener The listener.
   */
  void addProgressMonitor(ProjectIndexerProgressMonitor listener);

  /**
   * Remove progress monitor.
   * @param listener The listener.
   */
  void removeProgressMonitor(ProjectIndexerProgressMonitor listener);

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
  void clearIndex() throws IOException;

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

  /**
   * Search.
   * @param query The query.
   * @param maxHitNumber The max hit number.
   * @return The search.
   */
  List<URL> search(String query, int maxHitNumber) throws ProjectIndexerException;

  /**
   * Search in reusable components.
   * @param query The query.
   * @param maxHitNumber The max hit number.
   * @return The search in reusable components.
   */
  List<IndexedReusableComponent> searchInReusableComponents(String query, int maxHitNumber) throws ProjectIndexerException;
}
