package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project indexer progress monitor.
 */
public interface ProjectIndexerProgressMonitor {
  /**
   * Update details message.
   * @param message The message.
   */
  void updateDetailsMessage(String message);

  /**
   * Is canceled.
   * @return The canceled.
   */
  boolean isCanceled();

  /**
   * Start indexing.
   */
  void startIndexing();

  /**
   * End indexing.
   */
  void endIndexing();

  /**
   * Cancel.
   */
  void cancel();
  /**
   * Update indexed resources count.
   * @param value The value.
   */
  void updateIndexedResourcesCount(int value);
}
