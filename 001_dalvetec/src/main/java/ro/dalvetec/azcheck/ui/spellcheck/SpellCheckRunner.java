/*
 * Runs a spell check over a set of files that the user picks in a shared dialog. startCheck shows
 * the dialog, prepares the map manager or the open editors, and hands the chosen options to a
 * low-priority daemon worker. On that worker, runSpellCheck picks the files from the dialog's path
 * scope and the caller's CheckScope. It sends matches and errors to the results panel on the event
 * thread, keeps the status bar updated, and ends with a summary dialog. The worker, its progress
 * trackers, its listener and StatusUtil all share cancellation through one boolean array.
 */
package ro.dalvetec.azcheck.ui.spellcheck;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapEditor;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.controllers.FindPathScope;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.status.EditorStatusListener;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.WorkspaceHelper;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindResult;
import ro.dalvetec.find.FindFileLocation;
import ro.dalvetec.find.ReplaceRequest;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindIteratorFactory;
import ro.dalvetec.find.FindMatch;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Spell check runner.
 */
public class SpellCheckRunner implements SpellCheckStarter {

  private static final Logger logger = LoggerFactory.getLogger(SpellCheckRunner.class.getName());

  /**
   * Simple tagged values object from Resources.
   */
  private static final Translator messages = I18nSupport.getTranslator();
  
  
    /**
   * Project manager.
   */
  private final ProjectManager projectManager;

    /**
   * DITA Maps Manager.
   */
  private final MapEditorManager mapManager;
  
  /**
   * The selected editor of this manager is read when the dialog opens, and its open URLs join the
   * ALL_OPENED_FILES scope.
   */
  private final DitaMapEditorManager editorManager;

  /**
   * Results panel.
   */
  private final EditorListener resultsPanel;

  /**
   * Check toolbar/menu action.
   */
  private final ToolbarAction checkAction;
  
  /**
   * Constructor. Creates the check action.
   * 
   * @param editorManager the editor manager.
   * @param projectManager the project manager.
   * @param resultsPanel the results panel.
   * @param mapEditorManager the DITA Maps Manager.
   */
  public SpellCheckRunner(	      
      DitaMapEditorManager editorManager,
      ProjectManager projectManager,      
      EditorListener resultsPanel,
      MapEditorManager mapEditorManager){

    this.editorManager = editorManager;
    this.projectManager = projectManager;
    this.resultsPanel = resultsPanel;
    // The DITA Maps Manager may be null, and every call made on it below first checks for null.
    this.mapManager = mapEditorManager;

    // Built once in the constructor; the toolbar/menu entry always starts a GLOBAL check and
    // passes the fixed where-to-find id 4 to the dialog.
    this.checkAction =
      new ToolbarAction(
          messages,
          "Check_Spelling_in_Files",
          "Edit",
          true
      ) {

        @Override
        protected void performAction(ActionEvent e) {
          startCheck(CheckScope.GLOBAL, 4);
        }
      };    
  }

  @Override
  public void startCheck(CheckScope scope, int whereToFindId) {
    SpellCheckDialog spellCheckDialog = SpellCheckDialog.getInstance();
    
    // A manager with zero open URLs is reported to the dialog the same way as a missing manager.
    boolean isDITAMapsManagerOpened =
          mapManager == null? false : mapManager.getAllOpenedURLs().length > 0;
    
    //Before showing the dialog, initialize it with some previous options:
    EditorPageHost editorPage = this.editorManager.getSelectedEditor();
    // The editor captured here also goes to the worker, so PATH_OF_CURENT_FILE uses the editor
    // that was selected when the dialog opened, not the one selected when the check runs.
    spellCheckDialog.initialize(
        whereToFindId,
        editorPage != null,
        isDITAMapsManagerOpened);
    
    //Show the dialog
    spellCheckDialog.setVisible(true);

    // Any dialog result other than 1 ends here, and no check is run.
    if (spellCheckDialog.getResult() == 1) {
      //Retrieve the options chosen by the user in the dialog
      final FindPathScope pathScope = spellCheckDialog.getPathScope();
      
      // Scopes built from maps refresh the manager first. SELECTED_FILES counts as a map scope
      // only when the check was started from the DITA Maps Manager.
      if (pathScope == FindPathScope.SCOPE_OF_CURRENT_DITA_MAP || 
          (pathScope == FindPathScope.SELECTED_FILES && scope == CheckScope.DITA_MAPS_MANAGER)) {
        if (mapManager != null) {
          mapManager.refresh();
        }
      } else if (pathScope == FindPathScope.ALL_OPENED_FILES) {
        // Prepare the opened editors for the check.
        EditorUtil.prepareOpenedEditors(mapManager, editorManager, true);
      }
      
      // The options are copied into finals on this thread, so the worker uses the values chosen in
      // this dialog session even if the shared dialog instance is used again.
      final boolean recursive = spellCheckDialog.isRecursive();
      final boolean wholeWords = spellCheckDialog.isWholeWords();
      final String pattern = spellCheckDialog.getPattern();
      final File folder = spellCheckDialog.getFolder();

      // The spell check runs off the calling thread so the UI stays responsive while the files are
      // read.
      Thread thread = new SearchWorkerThread("Spell Checker Worker") {
        @Override
        protected void doWork() {
          runSpellCheck(scope, editorPage, pathScope, recursive, wholeWords, pattern, folder);
        }
      };
      // Minimum priority keeps the check behind interactive work, and daemon status means the
      // worker does not keep the JVM alive.
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.setDaemon(true);
      thread.start();
    }
  }

  /**
   * Create a progress tracker that reports the operation as canceled when the flag is set.
   * 
   * @param canceled used to detect if the user canceled the operation.
   * 
   * @return The progress tracker.
   */
  private static ProgressTrackerInterface createProgressTracker(final boolean[] canceled) {
    // Progress events are ignored, and only cancellation is reported. The flag is read on every
    // isCanceled call, so a later change to canceled[0] can stop a project file listing that is
    // still running.
    ProgressTrackerInterface progressTracker = new ProgressTrackerInterface() {
      
      @Override
      public void change(ProgressEvent evt) {}

      @Override
      public boolean isCanceled() {
        return canceled[0];
      }

      @Override
      public void done() {}

      @Override
      public void changeDetailsMessage(String details) {}
    };
    
    return progressTracker;
  }    
  
  /**
   * Get the check toolbar/menu action.
   * 
   * @return the check action.
   */
  public ToolbarAction getCheckAction() {
    return this.checkAction;
  }
  
  /**
   * Runs the spell check on the files from the given scope.
   */
  private void runSpellCheck(
      final CheckScope scope,
      final EditorPageHost editorPageHost, 
      final FindPathScope pathScope,
      final boolean recursive, 
      final boolean wholeWords, 
      final String pattern, 
      final File folder){
    // A one-element array lets the anonymous listener, the trackers and StatusUtil share one
    // mutable cancel flag.
    final boolean canceled[] = new boolean[1];
    
    final EditorStatusListener[] statusModel = new EditorStatusListener[1];
    // A status model exists only when the application context is a WorkspaceHelper. Otherwise null
    // is passed to every StatusUtil call.
    if (ApplicationContext.getInstance() instanceof WorkspaceHelper) {
      statusModel[0] = ((WorkspaceHelper)ApplicationContext.getInstance()).getStatusModelListener();
    }
    
    try {
      //Standard results
      FindResult result = null;
      
      //Clear the results panels
      ClipboardUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // invokeAndWait finishes this clearing before the search starts, so no result queued
          // with invokeLater can land in a panel that has not been cleared yet.
          resultsPanel.updateSpellCheckResults(messages.getString("Check_Spelling_in_Files"), null);
          resultsPanel.updateProblemsResults(messages.getString("Errors"), null, ProblemsView.GENERIC);
        }
      });
      
      // The searcher calls these callbacks on the worker thread, so each change to the panels is
      // posted to the event thread.
      FindFileFilter searcherListener = new FindFileFilter() {
        // Stays true until the first match has been added on the event thread. Until then, a
        // hidden results view does not cancel, because the view may not show this title yet.
        private boolean firstResult = true;
        private final String title = messages.getString("Check_Spelling_in_Files");
        private final String errorsTitle = messages.getString("Errors");
        private int fileCount;
          
        @Override
        public void matchFound(final FindMatch match) throws FindCanceledException {
          // After a first result, closing the spell-check results view makes the next match throw
          // FindCanceledException. That exception ends the check when it reaches the catch block
          // at the end.
          if (!firstResult && !resultsPanel.isShowing(title)) {
            throw new FindCanceledException();
          } else {
            //Not on EDT
            ClipboardUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                DocumentPositionedInfo dpi = match.getDocumentInfo();
                //The spell check should offer the possibility to fix and find the errors in the Text mode.  
                dpi.setImposedInitialPage("Text");
                //Show the spell check result
                resultsPanel.addSpellCheckResults(title, dpi, true);
                firstResult = false;
              }
            });
          }
        }
        
        @Override
        public void replaceFound(ReplaceRequest match) throws FindCanceledException {}
        
        @Override
        public void errorFound(final DocumentPositionedInfo info) throws FindCanceledException {
          //Not on EDT
          ClipboardUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              //The spell check should offer the possibility to fix and find the errors in the Text mode.  
              info.setImposedInitialPage("Text");
              // Errors go to the separate Errors view with the GENERIC problem type.
              resultsPanel.addProblemResult(errorsTitle, info, ProblemsView.GENERIC, false, false);
            }
          });
        }
        
        @Override
        public void checkCanceled() throws FindCanceledException {
          // Lets the searcher poll the shared flag between steps.
          if(canceled[0]) {
            throw new FindCanceledException();
          }
        } 
  
        @Override
        public void resourceFound(URL url) {
          // fileCount grows once per resource found. For the third file the status reads the
          // localized title, then " - 3", then the file name in brackets.
          fileCount++;
          StatusUtil.updateStatus(statusModel[0], messages.getString("Check_Spelling_in_Files") + " - " + fileCount + " [" + URLUtil.extractFileName(url) + "]", canceled);
        }
        
        @Override
        public void resourceProcessed(URL url) {}
      };
      
      if (logger.isDebugEnabled()) {
        logger.debug("Path to use : " + pathScope);
      }

      // Shows the plain title in the status bar before the first file is found.
      StatusUtil.updateStatus(statusModel[0], messages.getString("Check_Spelling_in_Files"), canceled);
      
      switch(pathScope) {
        case SPECIFIED_PATH :
          if (logger.isDebugEnabled()) {
            logger.debug("Spell Check in files from the specified path");
          }
          // Only the two folder searches receive wholeWords. The ContextPersistable searches below
          // receive only the pattern.
          result = new FolderSearcher().search(new FindFileLocation(folder), recursive, wholeWords, pattern, searcherListener);
          break;
        case PATH_OF_CURENT_FILE :
          // Search in the directory of the opened document
          if (editorPageHost != null) {
            // If no editor is selected, or its location gives no canonical file, result stays null
            // and no summary is shown.
            File curentOpenedFile = URLUtil.getCanonicalFileFromFileUrl(editorPageHost.getEditorLocation());
            if (curentOpenedFile != null) {
              File parentFolder = curentOpenedFile.getParentFile();
              if (logger.isDebugEnabled()) {
                logger.debug("Spell Check in current folder: " + parentFolder.getAbsolutePath());
              }
              FolderSearcher searcher = new FolderSearcher();
              result = searcher.search(new FindFileLocation(parentFolder), recursive, wholeWords, pattern, searcherListener);
            }
          }
          break;
        case PROJECT_FILES : {
          if (logger.isDebugEnabled()) {
            logger.debug("Spell Check in all project files");
          }
          // The tracker lets a cancel stop the project tree walk while it is still listing files.
          Iterator ditaFileList = projectManager.getProjectTree().getAllFiles(recursive, createProgressTracker(canceled));
          ContextPersistable projectFindAllHelper = new ContextPersistable();
          result = projectFindAllHelper.search(FindIteratorFactory.createIterator(ditaFileList), pattern, searcherListener);
          break;
        }
        case SELECTED_FILES :
          // The meaning of "selected" depends on where the check started. With GLOBAL scope this
          // branch searches nothing, and result stays null.
          if (scope == CheckScope.PROJECT_VIEW) {
            //if the Spell Check is started from project perspective, the selected 
            //object from project will be scanned.
            if (logger.isDebugEnabled()) {
              logger.debug("Spell Check in selected project files");
            }
            Iterator ditaFileList = projectManager.getProjectTree().getSelectedFiles(recursive, createProgressTracker(canceled));
            ContextPersistable projectFindAllHelper = new ContextPersistable();
            result = projectFindAllHelper.search(FindIteratorFactory.createIterator(ditaFileList), pattern, searcherListener);
          } else if (scope == CheckScope.DITA_MAPS_MANAGER) {
            if (mapManager != null) {
              if (logger.isDebugEnabled()) {
                logger.debug("Spell Check in selected DITA Maps Manager files");
              }
                            
              // Assumes the selected map editor is a DitaMapEditor. Its selected references are
              // resolved with the recursive option.
              DitaMapEditor currentEditor = (DitaMapEditor) mapManager.getSelectedEditor();
              URL [] referredResourcesURL = 
                  currentEditor.getCurrentDITAMapSelectedReferencedURLs(recursive, false);
              ContextPersistable contextPersistable = new ContextPersistable();
              result = contextPersistable.search(
                  FindIteratorFactory.createIterator(Arrays.asList(referredResourcesURL).iterator()),
                  pattern, searcherListener);
            }
          }
          break;
        case SCOPE_OF_CURRENT_DITA_MAP:
          // Spell-check all the DITA Maps Manager open files
          if (mapManager != null) {
            if (logger.isDebugEnabled()) {
              logger.debug("Spell check in all DITA Maps Manager files");
            }
            // The editor URLs are copied into a new list before they are iterated.
            List<URL> referredResourcesURL = new ArrayList<URL>(mapManager.getEditorUrls(false));
            ContextPersistable contextPersistable = new ContextPersistable();
            result = contextPersistable.search(
                FindIteratorFactory.createIterator(referredResourcesURL.iterator()),
                pattern, searcherListener);
          }
          break;
        case ALL_OPENED_FILES :
          // Spell-check all the open files
          List<URL> openedFileList = new ArrayList<URL>();
          // Collects the open URLs from both managers. If the list is empty, no search runs, and
          // no summary is shown.
          if (mapManager != null) {
            openedFileList.addAll(Arrays.asList(mapManager.getAllOpenedURLs()));
          }
          if (editorManager != null) {
            openedFileList.addAll(Arrays.asList(editorManager.getAllOpenedURLs()));
          }
            
          if (!openedFileList.isEmpty()) {
            if (logger.isDebugEnabled()) {
              logger.debug("Spell check in all the opened files");
            }
            ContextPersistable contextPersistable = new ContextPersistable();
            result = contextPersistable.search(
                FindIteratorFactory.createIterator(openedFileList.iterator()),
                pattern, searcherListener);
          }      
        break;
      }
      
      // The summary appears only for a scope that actually searched. For example, 12 scanned files
      // and 3 matches give two lines: the localized "Scanned files: 12" and "Occurrences: 3".
      if (result != null) {
        final FindResult finalResult = result;
        StatusUtil.updateStatus(statusModel[0], "", canceled);
        
        ClipboardUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            StringBuilder results = new StringBuilder(messages.getString("Scanned_files"));
            results.append(": ").append(finalResult.getScannedFilesCount());
            results.append("\n").append(messages.getString("Occurrences"));
            results.append(": ").append(finalResult.getOccurrencesCount());
            ErrorDisplay.showMessage(
                results.toString(),
                messages.getString("Check_all_results"),
                JOptionPane.INFORMATION_MESSAGE);
          }
        });
      }
    } catch (FindCanceledException e) {
      logger.debug("Spell check Canceled");
      // On cancel, the status is cleared without a cancel flag, and no summary is shown.
      StatusUtil.updateStatus(statusModel[0], "", null);
    }
  }
}
