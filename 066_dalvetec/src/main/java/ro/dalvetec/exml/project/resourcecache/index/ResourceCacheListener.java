package ro.dalvetec.exml.project.resourcecache.index;

import ro.dalvetec.io.ProgressEvent;

/**
 * The resource cache listener.
 */
public interface ResourceCacheListener {
  /**
   * Change.
   * @param e The e.
   */
  void change(ProgressEvent e);

  /**
   * Change details message.
   * @param message The message.
   */
  void changeDetailsMessage(String message);

  /**
   * Done.
   */
  void done();

  /**
   * Is canceled.
   * @return The canceled.
   */
  boolean isCanceled();

  /**
   * Indexing started.
   */
  void indexingStarted();

  /**
   * Indexing ended.
   */
  void indexingEnded();

  /**
   * Indexing canceled.
   */
  void indexingCanceled();
}
