package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DitaAdditionalInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.cache.DitaModelLoader;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.MapChecker;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.EditorUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationEditorPage;
import ro.dalvetec.exml.editor.validate.ValidationStatusMessages;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblems;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Check for completeness action.
 */
public class CompletenessCheckAction extends ActionWithCallbacks {
  /**
   * The logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CompletenessCheckAction.class.getName());

  /**
   * The action's editor.
   */
  private final XmlEditor editor;
  /**
   * dita map manager passed by the actions container
   */
  private DitaMapEditorManager editorHandle;
  /**
   * Flag for cancel operation.
   */
  private boolean[] cancelFlag = {false};

  /**
   * Constroctor.
   * 
   * @param editor The action's editor.
   * @param ditaActionContext The action's context.
   * @param editorHandle The DITA map manager.
   */
  public CompletenessCheckAction(XmlEditor editor, 
      DitaActionContext ditaActionContext, 
      DitaMapEditorManager editorHandle) {
    super(ditaActionContext, 
        "Validate_and_check_for_completeness", 
        translator.getString("Validate_and_check_for_completeness") + "...",
        "DITA_Maps_Manager", 
        Icons.getIcon("/images/ValidateAndCheck16.png"), 
        false);
    this.editor = editor;
    this.editorHandle = editorHandle;
  }

  /** 
   * Shows the check dialog and starts the completeness check in a background thread.
   */
  @Override
  protected void performAction() {
    //take the validation problem filters from the validation assistant
    List filters = editor instanceof ValidationEditorPage ? ((ValidationEditorPage)editor).getValidationAssistant().getValidationProblemsFilters() : null;
    MapEditorManager editorManager = (MapEditorManager) editor.getEditorManager();
    EditorUtil.prepareForValidation(editorManager, editorHandle, true);

    //get the dialog
    CheckCompletenessDialog ccd = CheckCompletenessDialog.getInstance();
    List scenarios = TransformScenarioManager.getInstance().getEditorScenarios(
        (XmlEditorPanel) editor, false);
    //configure the dialog attributes combo (default selection, attributes and values available)
    boolean ok = ccd.confirmCheck(scenarios, editorManager.getCurrentConditionAttributesManager());
    final CheckerOptions options;
    // If the dialog is cancelled, nothing runs and the action keeps its enabled state.
    if (ok) {
      //not canceled
      //get all the checker options from the dialog
      options = ccd.checkFile(editor.getEditorLocation());
      //get the root file
      final URL url = editor.getEditorLocation();
      // Only runCompletenessCheck re-enables the action, in its finally block, so the action is
      // disabled only when the worker thread really starts.
      if (url != null) {
        //disable this action
        setEnabled(false);
        //call the checkers from the new thread
        new SearchWorkerThread("DITA Map Completeness Checker") {
          @Override
          protected void doWork() {
            // filters is null when the editor is not a ValidationEditorPage, and recordProblem
            // then keeps every problem.
            runCompletenessCheck(filters, options, url);
          }
        }.start();
      }  
    }
  }

  /**
   * Runs the map checker for one element filter.
   */
  private void checkTopicProblems(
      final List<ValidationProblemsFilter> filters,
      CheckerOptions options,
      URL url,
      boolean[] cancelFlag,
      int[] errorsCount,
      int[] warningCount,
      int[] infoCount,
      ElementFilter elementFilter,
      MapTreeModel mapController,
      String listenerTitle,
      String currentFilterName) {
    // Configure the reporter of the check
    int[] checkedResourcesCount = new int[1];
    CheckerOptions checkerOptions = options;
    // Each element filter replaces the reporter on the shared options object, so problems carry
    // the current filter's name. The counter arrays are shared, so totals add up across filters.
    // checkedResourcesCount is new per call, so the resource number in the status restarts at 1
    // for each filter.
    options.setReporter(createListener(filters, cancelFlag, errorsCount,
        warningCount, infoCount, listenerTitle, currentFilterName,
        checkedResourcesCount));

    // Use the map model when available
    if(mapController != null) {
      // checkerOptions is the same object as options, so the document set here is the one the
      // checker below receives.
      checkerOptions.setDocument(DitaModelLoader.buildModel(mapController, elementFilter), CompletenessChecks.getKeyDefinitions(mapController));
    } else {
      LOG.warn("Unable to externally load he DITA model. No keys definitions available.");
    }

    // Run the DITA map checker
    MapChecker checker = new MapChecker();
    checker.check(url, options, elementFilter);
  }

  /**
   * Create report sink.
   * 
   * @return The sink.
   */
  private ReportSink createListener(final List<ValidationProblemsFilter> filters, final boolean[] cancelFlag,
      final int[] errorsCount, final int[] warningCount, final int[] infoCount, final String listenerTitle,
      final String currentFilterName, final int[] checkedResourcesCount) {
    return new ReportSink() {

      /**
       * Record an error.
       */
      @Override
      public void reportError(DocumentPositionedInfo dpi) {
        recordProblem(filters, errorsCount, warningCount, infoCount, listenerTitle, currentFilterName, dpi);
      }

      /**
       * @return <code>true</code> if the check was canceled.
       */
      @Override
      public boolean isEnabled() {
        // Returns the shared cancel flag, which cancelCheck sets from another thread; true tells
        // the checker the run was cancelled.
        return cancelFlag[0];
      }

      /**
       * Resource was checked. Increment counter and update status message.
       */
      @Override
      public void registerUrl(URL url) {
        checkedResourcesCount[0]++;

        // For the third checked resource this gives "3 [topic.dita]". With a filter it becomes:
        // Filter: "name". 3 [topic.dita].
        String fileNumText = checkedResourcesCount[0] + " [" + URLUtil.uncorrect(URLUtil.extractFileName(url)) + "]";
        if(currentFilterName != null) {
          fileNumText = translator.getString("Filter") + ": \"" + currentFilterName + "\". " + fileNumText;
        }
        String message = translator.getString("Validate")
            + " - "
            + fileNumText;
        StatusUtil.setStatusMessage(editor, message, cancelFlag);
      }

      /**
       * Ignore this.
       */
      @Override
      public void reportWarning(DocumentPositionedInfo dpi) {}
    };
  }


  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks#updateState()
   */
  @Override
  protected void updateState() {}

  /**
   * Perform completeness check.
   * 
   * @param filters The validation filters for the operation.
   * @param options The options to use.
   * @param url The initial URL to check. 
   */
  private void runCompletenessCheck(final List<ValidationProblemsFilter> filters, final CheckerOptions options, final URL url) {
    // Reset first, or a cancel from the previous run would stop this one at once.
    cancelFlag[0] = false;

    final int[] errorsCount = new int[1];
    final int[] warningCount = new int[1];
    final int[] infoCount = new int[1];

    // open the progress info
    ProgressMonitor.start(translator.getString("Dita_Map_Completeness_Check"), editor.getEditorLocation().toExternalForm(), null);
    StatusUtil.setStatusMessage(editor, translator.getString("Validation_in_progress"), null);

    try {
      // the element filters to check with
      List checkers = options.getCheckers();
      // With no checkers the loop runs zero times, nothing is reported, and the run ends with the
      // success message and zero counts.
      if(checkers == null) {
        // just in case no checkers were selected
        checkers = new ArrayList();
      }

      // Build the map
      final MapTreeModel mapController = CompletenessChecks.buildMapModel(editor.getEditorLocation(), this.mapController.getTreeModel(), this.mapController.getLoadContext());

      // the listener title is the same for all checkers, the current file that is checked
      String listenerTitle = translator.getString("Dita_Map_Completeness_Check") + " - " + URLUtil.extractFileName(url.toString());

      // Start a new group of completeness results
      ApplicationContext.getInstance().updateProblemResults(listenerTitle, (List)null, ProblemsView.DITA_COMPLETENESS);

      // For each filter
      String currentFilterName;
      int filtersCount = checkers.size();

      for(int i = 0; i < filtersCount; ++i ) {
        // the current filter
        final ElementFilter checker = (ElementFilter) checkers.get(i);
        // Filter names are looked up by the same index as the checkers, so the two lists must stay
        // in step.
        currentFilterName = options.getFilterName(i);      
        checkTopicProblems(filters, options, url, cancelFlag, errorsCount, warningCount, infoCount, checker, mapController, listenerTitle, currentFilterName);
      }
    } finally {
      // finished validation, close progress info dialog and enable btn
      ProgressMonitor.close("Dita_Map_Completeness_Check");
      // report the number of errors and warnings
      ProgressMonitor.setProblemsCount(errorsCount[0] + warningCount[0]);
      // This is in finally so the action is enabled again even if a checker throws.
      setEnabled(true);
    }

    // Compute the status from the counters
    int status = ValidationStatusMessages.computeStatus(
        errorsCount[0], warningCount[0], infoCount[0], cancelFlag[0]);

    final String message;

    // A cancelled run gets the cancel message whatever its counts.
    if(cancelFlag[0]) {
      message = ValidationStatusMessages.getCanceledMessage(
          errorsCount[0], warningCount[0], infoCount[0], 0);
    } else {
      // Status 2 gets the errors message; any other status gets the success message.
      if (status == 2) {
        message = ValidationStatusMessages.getErrorsMessage(errorsCount[0], 
            warningCount[0], infoCount[0], 0);
      } else {
        message = ValidationStatusMessages.getSuccessMessage(warningCount[0], infoCount[0], 0);
      }
    }

    final int arg = status;
    // The status is handed to invokeLater instead of being set from this worker thread.
    ClipboardUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        editor.setStatus(new EditorStatus(message, true, arg));
      }
    });
  }

  /**
   * Record problem.
   * @param filters The validation problem filters. May be <code>null</code>.
   * @param errorsCount Array holding the number of encountered errors.
   * @param warningCount Array holding the number of encountered warnings.
   * @param infoCount Array holding the number of encountered infos.
   * @param title The title of the results group.
   * @param currentFilterName The current filter name. May be <code>null</code>.
   * @param info The problem to record.
   */
  private void recordProblem(List<ValidationProblemsFilter> filters, int[] errorsCount, int[] warningCount, int[] infoCount, 
      String title, String currentFilterName, DocumentPositionedInfo info) {
    // The filter name is stored on the problem even when the filters below then drop it.
    DitaAdditionalInfo ditaAdditionalInfo = info.getDITAAdditionalInfo();
    if (ditaAdditionalInfo == null) {
      ditaAdditionalInfo = new DitaAdditionalInfo();
      info.setDITAAdditionalInfo(ditaAdditionalInfo);
    }
    ditaAdditionalInfo.setFilterName(currentFilterName);
    if (filters != null && !filters.isEmpty()) {
      List infos = new ArrayList(1);
      infos.add(info);
      // Each problem is filtered on its own; the Integer.MAX_VALUE limit means no cap removes it.
      ValidationProblems problems = new ValidationProblems(infos, Integer.MAX_VALUE); 
      // Filter the problems
      for (int i = 0; i < filters.size(); i++) {
        ValidationProblemsFilter filter = filters.get(i);
        filter.filterValidationProblems(problems);
      }
      // A problem that any filter removes is neither shown nor counted.
      if (problems.getProblemsList() == null || problems.getProblemsList().isEmpty()) {
        // Don't add the problem
        info = null;
      }
    }
    // Only shown problems are counted. Severity 0 is info, 1 is warning, and any other value is an
    // error.
    if (info != null) {
      ApplicationContext.getInstance().addProblemResult(
          title, info, ProblemsView.DITA_COMPLETENESS, true, false);
      // 0 - info, 1 - warning, otherwise error
      if (info.getSeverity() == DocumentPositionedInfo.SEVERITY_INFO) {
        infoCount[0]++;
      } else if (info.getSeverity() == DocumentPositionedInfo.SEVERITY_WARN) {
        warningCount[0]++;
      } else {
        errorsCount[0]++;
      }
    }
  }

  /**
   * Cancel possible executing action.
   */
  void cancelCheck() {
    // The worker reads this through the reporter's isEnabled. It stays true until the next run
    // resets it.
    cancelFlag[0] = true;
  }
}
