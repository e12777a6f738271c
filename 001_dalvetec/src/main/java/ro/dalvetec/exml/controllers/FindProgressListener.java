package ro.dalvetec.exml.controllers;

import java.net.URL;

/**
 * The find progress listener.
 */
public interface FindProgressListener {
  /**
   * Check canceled.
   */
  void checkCanceled();

  /**
   * Resource processed.
   * @param fileOrFolderURL The file or folder url.
   */
  void resourceProcessed(URL fileOrFolderURL);

  /**
   * Find ended.
   */
  void findEnded();

  /**
   * Find finished.
   */
  void findFinished();
}
