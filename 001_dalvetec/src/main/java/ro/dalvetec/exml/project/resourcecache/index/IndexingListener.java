package ro.dalvetec.exml.project.resourcecache.index;

import ro.dalvetec.io.ProgressEvent;

/**
 * Follows the indexing of the project resources.
 */
public interface IndexingListener {
  /**
   * @param event The progress of the indexing.
   */
  void change(ProgressEvent event);

  /**
   * @param detailsMessage What the indexing does now.
   */
  void changeDetailsMessage(String detailsMessage);

  /**
   * The indexing step is done.
   */
  void done();

  /**
   * @return <code>true</code> to stop the indexing.
   */
  boolean isCanceled();

  /**
   * The indexing started.
   */
  void indexingStarted();

  /**
   * The indexing finished.
   */
  void indexingFinished();

  /**
   * The indexing was canceled.
   */
  void indexingCanceled();
}
