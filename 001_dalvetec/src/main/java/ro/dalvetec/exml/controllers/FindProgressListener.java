package ro.dalvetec.exml.controllers;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.find.FindMatch;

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
  /**
   * Match found.
   * @param findResult The find result.
   */
  void matchFound(FindMatch findResult);

  /**
   * Error found.
   * @param documentInfo The document info.
   */
  void errorFound(DocumentPositionedInfo documentInfo);
}
