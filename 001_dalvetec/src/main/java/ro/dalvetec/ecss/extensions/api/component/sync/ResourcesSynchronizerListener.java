package ro.dalvetec.ecss.extensions.api.component.sync;

import java.net.URL;

/**
 * The resources synchronizer listener.
 */
public interface ResourcesSynchronizerListener {
  /**
   * Finished.
   */
  void finished();

  /**
   * Refreshing.
   */
  void refreshing();

  /**
   * Synchronizing.
   */
  boolean synchronizing(URL url);
}
