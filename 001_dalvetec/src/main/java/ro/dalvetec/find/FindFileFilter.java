package ro.dalvetec.find;

import java.net.URL;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Receives what a find or replace in files meets, and can cancel it.
 */
public interface FindFileFilter {

  /**
   * @param findResult A match.
   * @throws FindCanceledException To stop the operation.
   */
  void matchFound(FindMatch findResult) throws FindCanceledException;

  /**
   * @param documentInfo A problem met, such as a file that can't be read.
   * @throws FindCanceledException To stop the operation.
   */
  void errorFound(DocumentPositionedInfo documentInfo) throws FindCanceledException;

  /**
   * @throws FindCanceledException When the operation was canceled.
   */
  void checkCanceled() throws FindCanceledException;

  /**
   * @param fileOrFolderURL A file or folder that was searched.
   */
  void resourceProcessed(URL fileOrFolderURL);

  /**
   * @param replaceRequest A replacement to make.
   * @throws FindCanceledException To stop the operation.
   */
  void replaceFound(ReplaceRequest replaceRequest) throws FindCanceledException;

  /**
   * @param fileOrFolder A file or folder about to be searched.
   */
  void resourceFound(URL fileOrFolder);
}
