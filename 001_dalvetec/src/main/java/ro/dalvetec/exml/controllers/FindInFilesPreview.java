/*
 * Runs a "replace all with preview": a low-priority background worker performs a replace pass
 * whose filter only collects the replace requests and reports errors, then, on the event thread,
 * either shows a no-matches message or opens the preview. The preview groups the requests by
 * document system ID, shows a changes dialog that asks PreviewDiffProvider for each document's
 * rewritten text and diff ranges, and hands the URLs of the documents the dialog returns back to
 * the manager to run the replace again. The request list filled by the worker and the per-document
 * map shared by the dialog and the diff provider are the state that links these steps.
 */
package ro.dalvetec.exml.controllers;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.GapContent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ThreadPool;
import ro.dalvetec.exml.editor.changes.ChangesDialog;
import ro.dalvetec.exml.editor.changes.ChangesPreviewDialog;
import ro.dalvetec.exml.editor.changes.MergeCallback;
import ro.dalvetec.exml.editor.changes.ReplaceDiff;
import ro.dalvetec.exml.editor.finders.EditorDocumentResolver;
import ro.dalvetec.exml.editor.finders.SearchContext;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindDialog;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindMatch;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindResult;
import ro.dalvetec.find.FindSyntaxException;
import ro.dalvetec.find.ReplaceRequest;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;

public class FindInFilesPreview {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FindInFilesPreview.class.getName());
  
  /**
   * Application messages.
   */
  protected static final Translator messages = ro.dalvetec.i18n.I18nSupport.getTranslator();

  /**
   * Displays replace all preview dialog.
   * 
   * @param manager     The manager that schedules the replace.
   * @param scope       The processing scope.
   * @param listener      The progress listener.
   * @param params        The replace parameters.
   * @param replaceResult The replace requests.
   */
  private static void showPreview(
      final FindReplaceManager manager, 
      final FindDialog.FindScope scope,
      final FindProgressListener listener,
      final FindParams params,
      List<ReplaceRequest> replaceResult) {
    // Creates the changes dialog
    final ChangesPreviewDialog changesDialog =
        ChangesPreviewDialog.createDialog();
    // The dialog is only used here to pick documents; the text is changed by the second replace
    // run started below, not by the dialog.
    changesDialog.setAutoApply(false);
    
    changesDialog.setTitle(
            messages.getString("Preview"), "Preview");
    changesDialog.setOk2ButtonText(messages.getString("Ok"));
    
    // Passing true makes findInFilesDiffs show the dialog and return only the documents selected
    // in it, so an empty or null result means nothing is run again.
    List<DocumentResource> changedDocuments = findInFilesDiffs(replaceResult, changesDialog, true);
    
    if (changedDocuments != null && !changedDocuments.isEmpty()) {
      // Apply the changes
      List<URL> fullUrls = new ArrayList<URL>();
      for (int i = 0; i < changedDocuments.size(); i++) {
        DocumentResource newDoc = changedDocuments.get(i);
        try {
          // A system ID that is not a valid URL is logged and dropped, so fewer URLs than selected
          // documents can reach the second run.
          fullUrls.add(new URL(newDoc.getSystemId()));
        } catch (MalformedURLException e) {
          logger.error(e.getMessage(), e);
        }
      }
      
      // Run the replace again on the selected resources.
      ClipboardUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          manager.startSearchThread(scope, listener, params, fullUrls);
        }
      });
    }
  }

  /**
   * Computes the documents changed by the given replace requests and, if requested,
   * lets the user select the changes to apply.
   * 
   * @param replaceResult The replace requests.
   * @param changesDialog The dialog used to select the changes.
   * @param showChangesDialog <code>true</code> to show the changes dialog.
   * 
   * @return The changed documents.
   */
  public static List<DocumentResource> findInFilesDiffs(
              List<ReplaceRequest> replaceResult,
              final ChangesDialog changesDialog,
              boolean showChangesDialog) {
    // Creates the set of changed documents
    SearchContext factory = new EditorDocumentResolver(null);
    // Documents are kept in the order their first request appears, and each system ID gets exactly
    // one resource attempt.
    final List<DocumentResource> changedDocuments = new ArrayList<DocumentResource>();
    final Map<String, List<ReplaceRequest>> systemId2Matches = new HashMap<String, List<ReplaceRequest>>();
    for (int i = 0; i < replaceResult.size(); i++) {
      ReplaceRequest repReq = replaceResult.get(i);
      DocumentPositionedInfo docInfo = repReq.getDocumentInfo();
      // Grouping example: requests r1 and r2 in a.xml and r3 in b.xml give the map a.xml to [r1,
      // r2] and b.xml to [r3], and two resources in the list.
      if (!systemId2Matches.containsKey(docInfo.getSystemID())) {
        systemId2Matches.put(docInfo.getSystemID(), new ArrayList<ReplaceRequest>());
        
        // If the resource cannot be created the error is only logged; the map still keeps that
        // system ID and its requests, but the list has no resource for it.
        try {
          changedDocuments.add(
                  factory.createResource(docInfo.getSystemID(), null, true, false, false, true));
        } catch (IOException e) {
          logger.error(e.getMessage(), e);
        }
      }
      systemId2Matches.get(docInfo.getSystemID()).add(repReq);
    }

    // Select the changes the user wants to apply
    List<DocumentResource> resultResources = null;
    if(showChangesDialog) {
      // A one-element array lets the runnable hand its result back, since a local variable
      // captured by an anonymous class cannot be reassigned.
      final List<DocumentResource> results[] = new ArrayList[1];
      ClipboardUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // Each document's count is its number of replace requests, so in the example above a.xml
          // gets 2 and b.xml gets 1.
          Map<String, Integer> docChangeCounts = new HashMap<String, Integer>();
          for (Map.Entry<String, List<ReplaceRequest>> entry: systemId2Matches.entrySet()) {
            docChangeCounts.put(entry.getKey(), entry.getValue().size());
          }
          changesDialog.setChangeCounts(docChangeCounts);
          results[0] = changesDialog.selectChanges(
                            changedDocuments, new PreviewDiffProvider(systemId2Matches), true, null);
        }
      });
      resultResources = results[0];
    } else {
      // Without the dialog every resource that could be created is returned, with no user
      // selection.
      resultResources = changedDocuments;
    }
    return resultResources;
  }
  

  /**
   * Call the Replace All with Preview operation.
   * 
   * @param scope     The processing scope.
   * @param listener    The progress listener.
   * @param params      The replace parameters.
   * @param templateManager  The template manager.
   * @param manager   The manager that performs the replace.
   */
  public static void replaceAllWithPreview(
      final FindDialog.FindScope scope,
      final FindProgressListener listener,
      final FindParams params,
      final EditorListener templateManager,
      final FindReplaceManager manager) {
    // This will be the thread that will carry out the search
    Thread searchWorker = new SearchWorkerThread("Replace All with Preview Worker", ThreadPool.getDefault()) {
      @Override
	protected void doWork() {
        try {
          final List<ReplaceRequest> results = new ArrayList<ReplaceRequest>();
          FindOptions findOptions = params.getFindOptions();
          String searchPattern = params.getSearchPattern();
          String replacePattern = params.getReplacePattern();
          String filesStr = params.getFilesFilter();
          String directoryStr = params.getDirectory();
          boolean isSkipLibraries = params.isSkipLibraries();
          boolean isSkipBinaries = params.isSkipBinaries();
          boolean isCaseSensitiveFileGlobPatterns = params.isCaseSensitiveFileGlobPatterns();
          boolean isTreatDotAsWildcard = params.isTreatDotAsWildcard();
          String extensionsFilter = params.getExtensionsFilter();
          File selectedFile = params.getSelectedFile();
          FindPathScope pathScope = params.getPathScope();

          ProgressDialog progressDialog = ProgressDialog.create();
          
          // This filter ignores plain matches and keeps only replace requests, because the preview
          // is built from the replacements alone.
          FindFileFilter findFileFilter = new FindFileFilter() {
            private final String errorsTitle = messages.getString("Errors");

            @Override
            public void matchFound(FindMatch findResult) throws FindCanceledException {
            }

            @Override
            public void errorFound(final DocumentPositionedInfo documentInfo) throws FindCanceledException {
              // Call the listener
              if (listener != null) {
                listener.errorFound(documentInfo);
              }

              // Adds the error result in the preview dialog
              ClipboardUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                  // Errors always open on the Text page, whatever page the error info asked for.
                  documentInfo.setImposedInitialPage("Text");
                  if (templateManager != null) {
                    templateManager.addProblemResult(
                            errorsTitle, documentInfo, 
                            ProblemsView.GENERIC, false, false);
                  }
                }
              });
            }

            @Override
            public void checkCanceled() throws FindCanceledException {
              if (progressDialog != null && progressDialog.isCanceled()) {
                throw new FindCanceledException();
              }
              //call the listener
              if (listener != null) {
                listener.checkCanceled();
              }
            }
            
            @Override
            public void resourceProcessed(URL file) {
              if (progressDialog != null) {
                progressDialog.changeDetailsMessage(URLUtil.getDescription(file));
              }
              //call the listener
              if (listener != null) {
                listener.resourceProcessed(file);
              }
            }
            @Override
            public void replaceFound(ReplaceRequest request) throws FindCanceledException {
              // Requests are appended while performFindOrReplace runs; the list is only read after
              // that call returns.
              results.add(request);
            }

            @Override
            public void resourceFound(URL fileOrFolder) {
              // Nothing todo here
            }
          };
          // Perform the find and replace operations    
          FindResult findResults = null;

          if (logger.isDebugEnabled()) {
            logger.debug("Path to use : " + pathScope);
          }
      
          try {
            progressDialog.setCancelMode(-2);
            progressDialog.start(
              messages.getString("Processing") + " ...",
              messages.getString("Find_in_files"), true, true, true, null, false);
            
            // The filter above receives the matches, errors and replacements produced by this
            // call, and the progress dialog gives it the cancel state it checks.
            findResults = 
            manager.performFindOrReplace(
                          false, findOptions, searchPattern, replacePattern,
                          isSkipLibraries, directoryStr, filesStr, pathScope, selectedFile, extensionsFilter,
                          isSkipBinaries, isCaseSensitiveFileGlobPatterns, isTreatDotAsWildcard,
                          progressDialog, findFileFilter, scope, true, null);
          } finally {
            // Call the listener
            if (listener != null) {
                // The listener and the template manager are told the search ended, and the
                // progress dialog is closed, even when the search is canceled or the pattern is
                // malformed.
                listener.findEnded();
            }

            // Called when the find and replace thread has ended
            if (templateManager != null) {
              templateManager.findInFilesEnded();
            }

            progressDialog.done();
          }
          
          // Show Replace complete message or the preview dialog
          if (findResults != null) {
            final FindResult result = findResults;

            // With zero matches an info message reports the scanned file count; with matches but
            // no collected replace requests nothing is shown.
            if (result.getMatchesCount() == 0) {
              ClipboardUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                  // No matches found message
                  ApplicationContext.getInstance().showInfoMessage(
                      messages.getString("Preview"), 
                      messages.getString("Scanned_files") + ": " + result.getScannedFilesCount() + "\n"
                      + messages.getString("No_matches_found"), null);
                }
              });
            } else if (!results.isEmpty()) {
              ClipboardUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                  // Show the changes dialog
                  showPreview(manager, scope, listener, params, results);
                }
              });
            }
          }
        } catch(FindCanceledException e) {
          // Cancellation is an expected outcome, so it is only logged at debug level and no
          // message is shown.
          logger.debug("Find Canceled");
        } catch (final FindSyntaxException e) {
          // A malformed search or replace expression is reported in an error dialog on the event
          // thread, with the parser's message appended.
          ClipboardUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              ErrorDisplay.showError(messages.getString("Malformed_expression")
                      + ":\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
          });
        }
      }
    };
    // Set the flags
    searchWorker.setPriority(Thread.MIN_PRIORITY);
    // A daemon worker does not keep the application running if it exits while the search is still
    // in progress.
    searchWorker.setDaemon(true);
    searchWorker.start();
  }
  
  /**
   *  Document changes provider for the replace all operation preview.
   */
  private static class PreviewDiffProvider implements MergeCallback {
    /**
     * Stores the replace requests by systemId.
     */
    private final Map<String, List<ReplaceRequest>> systemId2Matches;

    /**
     * The replace requests by documents.
     * 
     * @param systemId2Matches Map containing the list of replace requests associated
     * per document ID. 
     */
    public PreviewDiffProvider(Map<String, List<ReplaceRequest>> systemId2Matches) {
      // The map is the same instance that findInFilesDiffs filled, so this provider sees every
      // request grouped for the dialog.
      this.systemId2Matches = systemId2Matches;
    }

    /**
     * @see ro.dalvetec.exml.editor.changes.MergeCallback#getDiffs(ro.dalvetec.exml.resource.DocumentResource, 
     *      javax.swing.text.Document, javax.swing.text.Document)
     */
    @Override
    public List<DiffEntry> getDiffs(DocumentResource documentResource, Document document, Document resultDoc) {
      List<DiffEntry> diffEntries = new ArrayList<DiffEntry>();
      
      try {
        List<ReplaceRequest> replaceRequests = systemId2Matches.get(documentResource.getSystemId());
        // Running total of how much earlier replacements lengthened or shortened the text, used to
        // move later request positions from the original document into the rewritten content; this
        // only works if each document's requests come in ascending position order.
        int offset = 0;
        GapContent content = new GapContent();
        // The rewritten text is built in a separate GapContent copy so the original document stays
        // untouched for the old side of the diff entries.
        content.insertString(0, document.getText(0, document.getLength()));
        List<int[]> diffData = new ArrayList<int[]>();
        
        // A document with no requests ends up as an unchanged copy with no diff entries.
        if (replaceRequests != null) {
          for (int i = 0; i < replaceRequests.size(); i++) {
            try {
              ReplaceRequest repReq = replaceRequests.get(i);
              DocumentPositionedInfo docInfo = repReq.getDocumentInfo();
              int line = docInfo.getLine();
              
              // The cast requires the dialog to pass an EditorDocument; line starts come from it,
              // not from the copy.
              int row0StartOffset = ((EditorDocument)document).getOffsetOfLineStart(line);
              // Columns are 1-based, hence the minus one: a line starting at offset 40 with a
              // match at column 5 gives m = 44.
              int m = row0StartOffset + docInfo.getColumn() - 1;
              ReplaceDiff diff = 
                new ReplaceDiff(m + offset, docInfo.getLength(), repReq.getReplacement());
              diff.apply(content);
              String newVersion = diff.getNewText();
              // Each entry holds the old range in the original document, from m to m plus the old
              // length, and the new range in the rewritten text, from the diff's new offset to
              // that offset plus the replacement length.
              diffData.add(new int[] {
                   m, 
                   m + diff.getOldLength(), 
                   diff.getNewOffset(), 
                   diff.getNewOffset() + newVersion.length()});
              // Worked shift: replacing 3 characters with 5 at offset 10 adds 2, so a later
              // request at original offset 30 is applied at 32; replacing 4 with 1 there brings
              // the total to -1. A null replacement counts as deleting the match.
              offset += ((repReq.getReplacement() == null) ? 0 : repReq.getReplacement().length()) 
                             - repReq.getDocumentInfo().getLength();
            } catch (BadLocationException e) {
              // A request with a bad position is logged and skipped, and the shift total is not
              // updated for it.
              logger.warn(e.getMessage(), e);
            }
          }
        }
        // The result document is filled with the complete rewritten text before any DiffEntry is
        // created, because the entries point at ranges in it.
        resultDoc.remove(0, resultDoc.getLength());
        resultDoc.insertString(0, content.getString(0, content.length()), null);
        
        for (int i = 0; i < diffData.size(); i++) {
          int[] diff = diffData.get(i);
          try {
            diffEntries.add(new DiffEntry(document, diff[0], diff[1], resultDoc, diff[2], diff[3]));
          } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
          }
        }
      } catch (BadLocationException e) {
        logger.warn(e.getMessage(), e);
      }
      return diffEntries;
    }

    @Override
    public boolean isEnabled() {
      // The preview provider is always enabled.
      return true;
    }
  }
}
