package ro.dalvetec.ecss.dita.mapeditor.actions.references;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.map.checker.CheckerListener;
import ro.dalvetec.ecss.dita.map.checker.ErrorLocationInfo;
import ro.dalvetec.ecss.dita.map.checker.ReferenceErrorReporter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyMapWrapper;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.WorkspaceHelper;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.status.EditorStatusListener;
import ro.dalvetec.io.ProgressCallback;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.ui.application.ApplicationDialog;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Reference finder which uses a progress dialog/status bar textfield, and runs
 * in a separate thread. 
 */
public class ReferenceFinder extends ReferenceSearchBase {
  
  /**
   * Use progress dialog (or just status bar textfield).
   */
  private boolean withProgress;

  /**
   * Constructor.
   * 
   * @param withProgress <code>true</code> to use a progress dialog.
   */
  public ReferenceFinder(boolean withProgress) {
    this.withProgress = withProgress;
  }

  /**
   * Search references.
   * 
   * @param listener Listener to report errors to.
   * @param startFileURL Main map URL.
   * @param locations Locations map.
   * @param searchLocations Search locations list.
   * @param selectedLocations Selected locations list.
   * @param searchAncestors <code>true</code> to also search for references to
   * ancestors.
   */
  @Override
  protected void findReferences(
      final CheckerListener listener, 
      final URL startFileURL,
      final Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> locations, 
      final List<ErrorLocationInfo.ErrorLocation> searchLocations,
      final List<ErrorLocationInfo.ErrorLocation> selectedLocations, 
      final boolean searchAncestors) {
    // Callers must pass at least one search location. The first one names the title and is the one
    // checked for "no references" at the end.
    final ErrorLocationInfo.ErrorLocation location = searchLocations.get(0);
    String id = location.getId();
    final String title = messages.getString("References") + " \"" + id + "\"";
    if (listener == null) {
      // The results panel is reset under this title before the worker starts adding results to it.
      ApplicationContext.getInstance().updateSearchReferencesResults(title, null, true);
    }
    // The search runs on its own thread, so findReferences returns right after start, before any
    // result exists.
    SearchWorkerThread t = new SearchWorkerThread("DITA Map Find References") {
      @Override
      protected void doWork() {
        runSearch(listener, withProgress, startFileURL, locations, searchLocations, 
            selectedLocations, searchAncestors, location, title);
      }
      
    };
    t.start();
  }

  /**
   * Runs the search in a separate thread.
   * 
   * @param listener Listener to report errors to.
   * @param withProgress <code>true</code> to show progress dialog.
   * @param startFileURL Main map URL.
   * @param locations Locations map.
   * @param searchLocations Search locations list.
   * @param selectedLocations Selected locations list.
   * @param searchAncestors <code>true</code> to also search for references to
   * ancestors.
   * @param location The current location.
   * @param title The title.
   */
  private static void runSearch(
      final CheckerListener listener,
      boolean withProgress,
      final URL startFileURL,
      final Map<ErrorLocationInfo.ErrorLocation, Set<DocumentPositionedInfo>> locations, 
      final List<ErrorLocationInfo.ErrorLocation> searchLocations,
      final List<ErrorLocationInfo.ErrorLocation> selectedLocations, 
      boolean searchAncestors,
      final ErrorLocationInfo.ErrorLocation location,
      final String title) {
    
    // One-element arrays act as mutable holders shared with the anonymous callbacks, which can
    // only capture effectively final locals.
    final boolean[] cancelled = new boolean[1];
    
    final EditorStatusListener[] statusModelListener = new EditorStatusListener[1];
    
    final ProgressTrackerStarter[] ts = new ProgressTrackerStarter[1];
    if (withProgress) {
      ProgressDialog pd = ProgressDialog.getInstance();
      ts[0] = new ProgressTrackerStarter(pd, 
          messages.getString("Processing"), 
          title, 
          true, 
          false, 
          true, 
          new ProgressCallback() {
            @Override
        public void onCancel() {
              // Cancelling only sets the flag. The flag is read by the reporter's isEnabled and
              // passed to onCompleted.
              cancelled[0] = true;
            }
            @Override
        public void onDone() {
            }
          }, 500L, false, ApplicationDialog.getTopWindow());
      pd.setMaximum(-2);
    } else {
      // A status listener is only found when the context is a WorkspaceHelper. Otherwise a null
      // listener is passed to StatusUtil.
      if (ApplicationContext.getInstance() instanceof WorkspaceHelper) {
        statusModelListener[0] = 
            ((WorkspaceHelper) ApplicationContext.getInstance()).getStatusModelListener();
      }
      StatusUtil.showMessage(statusModelListener[0],
          messages.getString("Search_references") 
          + " - " + messages.getString("Processing"),
          cancelled);
    }
    
  
    // Counts only the results actually shown in the panel, not every hit.
    final int[] reportedCache = new int[1];
    
    // Counts visited URLs for the status text. For example, the third file visited shows "... - 3
    // [name]".
    final int[] urlCache = new int[1];
    
    ReferenceErrorReporter errorReporter = new ReferenceErrorReporter() {
      /**
       * @see ro.dalvetec.ecss.dita.map.checker.ReferenceErrorReporter#isEnabled()
       */
      @Override
      public boolean isEnabled() {
        return cancelled[0];
      }

      /**
       * @see ro.dalvetec.ecss.dita.map.checker.ReferenceErrorReporter#registerUrl(java.net.URL)
       */
      @Override
      public void registerUrl(URL url) {
        urlCache[0]++;
        // In dialog mode, this shows the URL and advances the progress by one per file. In status
        // mode, it shows the running count and the file name instead.
        if (ts[0] != null) {
          ts[0].changeDetailsMessage(url.toString());
          ts[0].change(new ProgressEvent(1));
        } else {
          StatusUtil.showMessage(statusModelListener[0], 
              messages.getString("Search_references")
              + " - " + urlCache[0] 
              + " [" + URLUtil.uncorrect(URLUtil.extractFileName(url)) + "]", cancelled);
        }
      }
      /**
       * @see ro.dalvetec.ecss.dita.map.checker.ReferenceErrorReporter#reportError(ro.dalvetec.document.DocumentPositionedInfo)
       */
      @Override
      public void reportError(DocumentPositionedInfo errRefInfo) {
        // Nothing
      }
      /**
       * @see ro.dalvetec.ecss.dita.map.checker.ReferenceErrorReporter#reportWarning(ro.dalvetec.document.DocumentPositionedInfo)
       */
      @Override
      public void reportWarning(DocumentPositionedInfo errRefInfo) {
        // Nothing        
      }
      /**
       * @see ro.dalvetec.ecss.dita.map.checker.ReferenceErrorReporter#reportReferenceError(ro.dalvetec.document.DocumentPositionedInfo,
       *      ro.dalvetec.ecss.dita.map.checker.ErrorLocationInfo.ErrorLocation, java.util.Map)
       */
      @Override
      public void reportReferenceError(DocumentPositionedInfo errRefInfo, 
          ErrorLocationInfo.ErrorLocation location, 
          Map<String, DocumentPositionedInfo> linkListeners) {
        // True only for a new, non-duplicate hit on a selected location without a listener.
        if (ReferenceSearchUtil.addReferenceResult(listener, locations, selectedLocations, title, errRefInfo,
            location, linkListeners)) {
          reportedCache[0]++;
        }
      }
    };
    if (ts[0] != null) {
      // Started right before the check, so the dialog spans exactly the search.
      ts[0].start();
    }
    try {
      ErrorLocationInfo.ReferenceChecker referenceChecker = new ErrorLocationInfo.ReferenceChecker();
      referenceChecker.check(
        startFileURL, 
        errorReporter, 
        new KeyMapWrapper(
            startFileURL, 
            KeyRefContext.getResolver()), 
        searchLocations.toArray(new ErrorLocationInfo.ErrorLocation[0]));
    } finally {
      // The finally block closes the progress UI and notifies the listener even when the check
      // throws. In that case the no-references report below is skipped.
      if (ts[0] != null) {
        ts[0].done();
      } else {
        StatusUtil.showMessage(statusModelListener[0], "", null);
      }
      if (listener != null) {
        listener.onCompleted(cancelled[0]);
      }
    }

    // Report no references only if are no references
    if (listener == null && locations.get(location) == null
        && reportedCache[0] == 0) {
      ReferenceSearchUtil.reportNoReferences(locations, searchLocations,
          searchAncestors, location);
    }
  }
}
