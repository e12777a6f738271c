package ro.dalvetec.exml.controllers;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.status.StatusModelListener;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindMatch;
import ro.dalvetec.find.ReplaceRequest;
import ro.dalvetec.io.ProgressDialog;

/**
 * What a find/replace in files reports: each match goes to the find in files results tab and to
 * the progress listener, errors to the problems, the files with matches are kept (the modified
 * ones of a replace too), and the search stops when the user cancels.
 */
public class SearchReport implements FindFileFilter {
  /** The files with matches. */
  private final List<URL> resultFiles = new ArrayList<URL>();
  /** The files with matches of a replace: the files changed. */
  private final Set<URL> modifiedUrls = new LinkedHashSet<URL>();
  /** The progress of a replace, null for a find. */
  private final ProgressDialog progressDialog;
  /** The status of a find, may be null. */
  private final StatusModelListener statusModelListener;
  /** Set to <code>true</code> when the user cancels from the status bar. */
  private final boolean[] isCanceled;
  /** Told of the progress, may be null. */
  private final FindProgressListener progressListener;
  /** The results, may be null. */
  private final EditorListener resultsManager;
  /** The title of the results tab. */
  private final String tabName;
  /** Whether the search was case sensitive. */
  private final boolean caseSensitive;

  /**
   * @param progressDialog The progress of a replace, null for a find.
   * @param statusModelListener The status of a find, may be null.
   * @param isCanceled Set to <code>true</code> when the user cancels.
   * @param progressListener Told of the progress, may be null.
   * @param resultsManager The results, may be null.
   * @param tabName The title of the results tab.
   * @param caseSensitive Whether the search was case sensitive.
   */
  public SearchReport(ProgressDialog progressDialog, StatusModelListener statusModelListener,
      boolean[] isCanceled, FindProgressListener progressListener, EditorListener resultsManager,
      String tabName, boolean caseSensitive) {
    this.progressDialog = progressDialog;
    this.statusModelListener = statusModelListener;
    this.isCanceled = isCanceled;
    this.progressListener = progressListener;
    this.resultsManager = resultsManager;
    this.tabName = tabName;
    this.caseSensitive = caseSensitive;
  }

  /**
   * @return The files with matches.
   */
  public List<URL> getResultFiles() {
    return resultFiles;
  }

  /**
   * @return The files a replace changed.
   */
  public List<URL> getModifiedUrls() {
    return new ArrayList<URL>(modifiedUrls);
  }

  /**
   * @return Whether the search was case sensitive.
   */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  @Override
  public void matchFound(FindMatch findResult) throws FindCanceledException {
    checkCanceled();
    DocumentPositionedInfo info = findResult.getDocumentInfo();
    try {
      URL url = new URL(info.getSystemID());
      if (!resultFiles.contains(url)) {
        resultFiles.add(url);
      }
      if (progressDialog != null) {
        modifiedUrls.add(url);
      }
    } catch (java.net.MalformedURLException e) {
      // A match without a file location is only shown.
    }
    if (resultsManager != null) {
      resultsManager.addFindInFilesResult(tabName, info, ResultsView.FIND_IN_FILES_RESULTS, true);
    }
    if (progressListener != null) {
      progressListener.matchFound(findResult);
    }
  }

  @Override
  public void errorFound(DocumentPositionedInfo documentInfo) throws FindCanceledException {
    checkCanceled();
    if (resultsManager != null) {
      resultsManager.addProblemResult(tabName, documentInfo, ProblemsView.GENERIC, true, false);
    }
    if (progressListener != null) {
      progressListener.errorFound(documentInfo);
    }
  }

  @Override
  public void checkCanceled() throws FindCanceledException {
    if ((isCanceled != null && isCanceled[0]) || (progressDialog != null && progressDialog.isCanceled())) {
      throw new FindCanceledException();
    }
  }

  @Override
  public void resourceProcessed(URL fileOrFolderURL) {
    if (progressListener != null) {
      progressListener.resourceProcessed(fileOrFolderURL);
    }
  }

  @Override
  public void replaceFound(ReplaceRequest replaceRequest) throws FindCanceledException {
    matchFound(new FindMatch(replaceRequest.getDocumentInfo()));
  }

  /**
   * The report of a replace in files: the replacements are written in the files.
   *
   * @see ro.dalvetec.find.FindFileFilter#writesReplacements()
   */
  @Override
  public boolean writesReplacements() {
    return true;
  }

  @Override
  public void resourceFound(URL fileOrFolder) {
    if (progressDialog != null) {
      progressDialog.changeDetailsMessage(fileOrFolder.toString());
    } else if (statusModelListener != null) {
      StatusUtil.showStatus(statusModelListener, fileOrFolder.toString(), isCanceled);
    }
  }
}
