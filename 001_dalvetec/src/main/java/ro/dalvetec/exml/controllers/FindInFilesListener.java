package ro.dalvetec.exml.controllers;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.status.EditorStatusListener;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindMatch;
import ro.dalvetec.find.ReplaceRequest;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Listener used to show Find In Files results.
 */
class FindInFilesListener implements FindFileFilter {
  /**
   * Application messages.
   */
  private static final Translator messages = ro.dalvetec.i18n.I18nSupport.getTranslator();

  
  /**
   * Error categories to be used in the Problems View panel.
   */
  private final String errorsTitle = messages.getString("Errors");
  
  /**
   * Stores the progress dialog (if the find and replace operation runs from the GUI).
   */
  private ProgressDialog progress;
  
  /**
   * Secondary listener if any.
   */
  private FindProgressListener delegate;
  
  /**
   * The number of processed resources.
   */
  private int processedCount;
  
  /**
   * The results manager used to set the results of the find and replace operations.
   */
  private EditorListener resultsManager;
  /**
   * External URLs 
   */
  private final List<URL> externalUrls = new ArrayList<URL>();
  /**
   * Local URLs 
   */
  private final List<URL> localUrls = new ArrayList<URL>();
  /**
   * Display only text preview for the result.
   */
  private boolean textOnly;
  /**
   * The key to be used for the query results panel 
   */
  private String resultsKey;
  /**
   * The results container.
   */
  private final EditorStatusListener resultsContainer;

  /**
   * An array of boolean values which signals whether the current operation needs
   * to be canceled.
   */
  private final boolean[] cancelFlags;


  /**
   * Creates the listener.
   * 
   * @param progress The progress dialog.
   * @param resultsContainer THe results container.
   * @param cancelFlags Find / replace cancel flags.
   */
  public FindInFilesListener(
      ProgressDialog progress, 
      EditorStatusListener resultsContainer, 
      boolean[] cancelFlags, 
      FindProgressListener delegate, 
      EditorListener resultsManager,
      String resultsKey, 
      boolean textOnly) {
    
    this.progress = progress;
    this.resultsContainer = resultsContainer;
    this.cancelFlags = cancelFlags;
    this.resultsManager = resultsManager;
    this.delegate = delegate;
    this.resultsKey = resultsKey;
    this.textOnly = textOnly;
  }

  /**
   * Add a new find result in the result tree.
   */
  @Override
  public void matchFound(FindMatch findResult) throws FindCanceledException {
    // Adds the result in the "Find In Files Results" panel
    DocumentPositionedInfo dpo = findResult.getDocumentInfo();
    // The offset is dropped for every result that does not open in the Author page.
    if(!"Author".equals(dpo.getImposedInitialPage())) {
      dpo.setOffset(-1);
    }
    // A page is chosen only when none is imposed. Text-only mode, a missing system ID, or a MIME
    // type other than text/xml all select the Text page.
    if (dpo.getImposedInitialPage() == null) {
      if (textOnly) {
        dpo.setImposedInitialPage("Text");
      } else {
        if (dpo.getSystemID() != null) {
          String mimeType = MimeTypeUtil.getMimeType(dpo.getSystemID(), null);
          if (!"text/xml".equals(mimeType)) {
            dpo.setImposedInitialPage("Text");
          }
        } else {
          dpo.setImposedInitialPage("Text");
        }
      }
    }

    // call the listener
    if (delegate != null) {
      delegate.matchFound(findResult);
    }
    // resultsManager must not be null here. The delegate has already been told about the match
    // when this line runs.
    resultsManager.addFindInFilesResult(resultsKey, dpo, ResultsView.FIND_IN_FILES_RESULTS, true);
  }


  /**
   * Add a new error in the "Problems" category of the results tab.
   */
  @Override
  public void errorFound(final DocumentPositionedInfo documentInfo) throws FindCanceledException {
    // Call the listener if any
    if (delegate != null) {
      delegate.errorFound(documentInfo);
    }
    // The problem is added later through invokeLater and defaults to the Text page if no page is
    // imposed.
    ClipboardUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (documentInfo.getImposedInitialPage() == null) {
          documentInfo.setImposedInitialPage("Text");
        }
        resultsManager.addProblemResult(
                errorsTitle, documentInfo, ProblemsView.GENERIC, false, false);
      }
    });
  }
  
  /**
   * Checks whether the operation was canceled.
   * 
   * @throws FindCanceledException Find canceled.
   */
  @Override
  public void checkCanceled() throws FindCanceledException {
    if (progress != null && progress.isCanceled()) {
      throw new FindCanceledException();
    }
    // cancelFlags needs at least one element. The array is shared with the status display, and
    // setting element 0 to true cancels at the next check.
    if (cancelFlags[0]) {
      throw new FindCanceledException();
    }
    if (delegate != null) {
      delegate.checkCanceled();
    }
  }
  
  /**
   * Method that is called each time a new document has been scanned.
   * 
   * @param fileOrFolderURL The URL of the file or folder newly processed.
   */

  @Override
  public void resourceProcessed(URL fileOrFolderURL) {
    // Every processed URL is counted, folders included, so the count can exceed the number of
    // files.
    processedCount++;
    StringBuffer processedCountStrBuff = new StringBuffer();
    processedCountStrBuff.append(processedCount);
    if (progress != null) {
      progress.changeDetailsMessage(URLUtil.getDescription(fileOrFolderURL));
      progress.changeMessage(MessageFormat.format(
          messages.getString("Processed_resources"), 
              processedCount));
    } else {
      // Without a progress dialog, progress goes to the status line, for example "... - 3 [name]".
      StatusUtil.showStatus(resultsContainer, messages.getString("Find_replace_in_files") + " - " + processedCountStrBuff + " [" + URLUtil.uncorrect(URLUtil.extractFileName(fileOrFolderURL)) + "]", cancelFlags);
    }
    //call the listener
    if (delegate != null) {
      delegate.resourceProcessed(fileOrFolderURL);
    }
  }

  /**
   * This listener only reports matches, so replace requests are ignored.
   */
  @Override
  public void replaceFound(ReplaceRequest replaceRequest) throws FindCanceledException {
    // We are not interested in this
  }

  @Override
  public void resourceFound(URL fileOrFolder) {
    // Found URLs are split into local-drive and other URLs. The getters return copies of these
    // lists.
    if (!URLUtil.isFromLocalDrive(fileOrFolder)) {
      externalUrls.add(fileOrFolder);
    } else {
      localUrls.add(fileOrFolder);
    }
  }
  /**
   * 
   * @return All local URLs.
   */
  public List<URL> getLocalUrls() {
    return new ArrayList<URL>(localUrls);
  }
  /**
   * 
   * @return All external URLs.
   */
  public List<URL> getExternalUrls() {
    return new ArrayList<URL>(externalUrls);
  }
}
