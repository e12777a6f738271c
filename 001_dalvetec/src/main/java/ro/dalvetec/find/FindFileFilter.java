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
   * Tells whether a replace writes the replacements in the files. A filter that only collects
   * them (the preview of a replace all, which shows the changes before anything is written) keeps
   * the files as they are.
   *
   * @return <code>true</code> when the replacements found are written in the files.
   */
  default boolean writesReplacements() {
    return false;
  }

  /**
   * @param fileOrFolder A file or folder about to be searched.
   */
  void resourceFound(URL fileOrFolder);
}
