/*
 * Provides a toolbar action that gathers the validation problems shown in a results view and hands
 * them to QuickFixApplier on a background worker thread. Both the label and the enabled state
 * depend on the view mode. In batch validation mode the label is the "in all files" text, and the
 * action is enabled by any problem offering a quick fix other than the ignore or unignore kinds.
 * In plain validation mode the enabled state comes from QuickFixes.selectFixes. In every other
 * mode the action stays disabled.
 */
package ro.dalvetec.exml.editor.results.actions;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ViewMode;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixType;
import ro.dalvetec.quickfix.QuickFixes;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The action that applies all the default quick fix proposals from the
 * results view.
 */
@SuppressWarnings("serial")
public class ApplyAllQuickFixesAction extends ToolbarAction {

  /**
   * The results view.
   */
  private final ResultsView resultsView;

  /**
   * Public constructor.
   *
   * @param resultsView The validation table view.
   */
  public ApplyAllQuickFixesAction(ResultsView resultsView) {
    // The label text is picked from the mode the view reports at construction time.
    super(
        "Apply_all_default_quick_fix_proposals",
        ProblemsView.BATCH_VALIDATION == resultsView.getMode() ?
            translator.getString("Apply_all_default_quick_fix_proposals_in_all_files")
            : translator.getString("Apply_all_default_quick_fix_proposals"),
        null,
        null,
        "Results",
        false);
    this.resultsView = resultsView;
  }

  @Override
  protected void performAction(final ActionEvent e) {

    // runTask runs on the thread started below, so performAction returns as soon as start is
    // called.
    SearchWorkerThread thread = new SearchWorkerThread(
        "Apply_all_default_quick_fix_proposals") {

      @Override
      protected void runTask() {
        final ProgressDialog progressDialog = ProgressDialog.createDialog();
        progressDialog.setProgressMode(-2);

        final ProgressTrackerStarter progressTracker = new ProgressTrackerStarter(
            progressDialog,
            translator.getString("Apply_all_default_quick_fix_proposals"),
            translator.getString("Apply_all_default_quick_fix_proposals"),
            false,
            true,
            false,
            null,
            0L,
            true,
            null);

        // Only ValidationProblemDPI entries are kept and other kinds of info in the view are
        // dropped. An empty list is still passed on to the applier.
        List<ValidationProblemDPI> problems =
          resultsView.getInfos()
                   .stream()
                   .filter(info-> info instanceof ValidationProblemDPI)
                   .map(info-> (ValidationProblemDPI)info)
                   .collect(Collectors.toList());

        // A new applier is made for each run because QuickFixApplier keeps per-run state in its
        // fields.
        QuickFixApplier qfApplier = new QuickFixApplier();
        qfApplier.applyQuickFixes(problems, progressTracker);


      }
    };
    thread.start();
  }

  @Override
  public boolean isEnabled() {
    // Stays false for any mode other than the two handled below.
    boolean enabled = false;

    ViewMode viewMode = resultsView.getMode();

    // Batch mode returns true at the first problem whose non-null fix list holds a fix that is
    // neither IGNORE_QF nor UNIGNORE_QF. For example, a problem offering only IGNORE_QF does not
    // enable the action.
    if(ProblemsView.BATCH_VALIDATION == viewMode) {
      for (DocumentPositionedInfo info : resultsView.getInfos()) {
        if(info instanceof ValidationProblemDPI) {
          ValidationProblemDPI vpdpi = (ValidationProblemDPI)info;
          List<IQuickFix> quickFixes = vpdpi.getQuickFixes();
          if(quickFixes != null) {
            Optional<IQuickFix> quickFixOpt =  quickFixes
                                                  .stream()
                                                  .filter( fix -> fix.getQuickFixType() != QuickFixType.IGNORE_QF &&
                                                                   fix.getQuickFixType() != QuickFixType.UNIGNORE_QF)
                                                  .findAny();
            if(quickFixOpt.isPresent()) {
              return true;
            }
          }
        }
      }
    }
    else if (ProblemsView.VALIDATION == viewMode) {
      // Validation mode instead leaves the choice to QuickFixes.selectFixes over all the problems,
      // and the action is enabled when at least one fix is returned.
      List<ValidationProblemDPI> problems =
          resultsView.getInfos()
                   .stream()
                   .filter(info-> info instanceof ValidationProblemDPI)
                   .map(info-> (ValidationProblemDPI)info)
                   .collect(Collectors.toList());

      List<IQuickFix> fixes = QuickFixes.selectFixes(problems);
      enabled = !fixes.isEmpty();

    }

    return enabled;
  }

}
