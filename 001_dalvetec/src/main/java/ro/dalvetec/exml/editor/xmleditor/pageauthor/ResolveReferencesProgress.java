/*
 * Reports reference-expansion progress in a delayed modal progress dialog and lets the user cancel
 * it. startProgress resets the cancel flag and the counter, then starts the tracker. Each resolved
 * reference then calls onProgress, which shows the reference name and advances a running count,
 * since no total is known. Cancelling from the dialog sets the flag that wasCanceled, isCanceled
 * and isBlocking all report, and finishProgress ends the dialog. Before startProgress runs,
 * progress calls only advance the counter.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.component.ExpansionListener;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.io.Cancelable;
import ro.dalvetec.io.ProgressCallback;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.ui.application.ApplicationDialog;

/**
 * Progress callback and tracker for resolving references.
 *
 */
public class ResolveReferencesProgress implements ExpansionListener, Cancelable {
  /**
   * <code>true</code> if the target operation was canceled.
   */
  private boolean canceled;
  
  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  /**
   * Dialog used track the progress of this task.
   */
  private ProgressTrackerStarter progressDialog;

  /**
   * A simple counter used as a value for the {@link ProgressEvent}.
   */
  private int progressCount;

  /**
   * Constructor.
   */
  public ResolveReferencesProgress() {
    canceled = false;
    progressCount = 0;
  }

  /**
   * Tells if the action was canceled.
   * 
   * @return <code>true</code> if the action was canceled. 
   */
  @Override
  public boolean wasCanceled() {
    return canceled;
  }
  
  /**
   * @see ro.dalvetec.ecss.component.ExpansionListener#onProgress(java.lang.String)
   */
  @Override
  public void onProgress(String name) {
    progressCount++;
    if (progressDialog != null) {
      // The event carries only the running count. With no total, it shows that work is happening
      // rather than a fraction done.
      progressDialog.changeDetailsMessage(name);
      // use dummy event, as long as I can't obtain the number of items
      progressDialog.change(new ProgressEvent(progressCount));
    }
  }

  /**
   * @see ro.dalvetec.ecss.component.ExpansionListener#showLayoutMessage()
   */
  @Override
  public void showLayoutMessage() {
    if (progressDialog != null) {
      progressDialog.changeDetailsMessage(translator.getString("Computing_layout"));
    }
  }
  
  /**
   * Mark execution as done.
   */
  public void finishProgress() {
    if (progressDialog != null) {
      progressDialog.done();
    }
  }
  
  /**
   * Start the progress, showing an modal progress dialog until the action is finished.
   * 
   */
  @Override
  public void startProgress() {
    // Resetting both fields lets the same instance run again after an earlier run was cancelled.
    canceled = false;
    progressCount = 0;
    ProgressDialog dialog = ProgressDialog.createDialog();
    String details = translator.getString("Resolving_references");
    progressDialog = new ProgressTrackerStarter (dialog, translator.getString("Processing"),
        details, true, false, true, new ProgressCallback() {
          @Override
          public void onCancel() {
            // This is the only place where the canceled flag becomes true.
            canceled = true;
          }

          @Override
          public void onClose() {
          }
        }, getProgressDelay(), false, ApplicationDialog.getTopWindow());

    dialog.setProgressMode(-2);
    progressDialog.setSkipIfShowing();
    
    progressDialog.start();
  }

  /**
   * Gets the progress delay.
   * 
   * @return The delay in milliseconds until the modal progress dialog should be shown.
   */
  protected long getProgressDelay() {
    // Subclasses may override this value. With 2000 ms, an expansion that finishes sooner shows no
    // dialog at all.
    return 2000;
  }

  /**
   * The expansion stops once the user cancels.
   *
   * @see ro.dalvetec.ecss.component.ExpansionListener#isBlocking()
   */
  @Override
  public boolean isBlocking() {
    return wasCanceled();
  }

  /**
   * A resolved reference counts as progress.
   *
   * @see ro.dalvetec.ecss.component.ExpansionListener#onReferenceResolved(java.lang.String)
   */
  @Override
  public void onReferenceResolved(String reference) {
    // Each resolved reference advances the counter and replaces the details message with that
    // reference's name.
    onProgress(reference);
  }

  /**
   * Nothing to do: the progress is started with {@link #startProgress()}.
   *
   * @see ro.dalvetec.ecss.component.ExpansionListener#onExpansionBegin()
   */
  @Override
  public void onExpansionBegin() {
  }

  /**
   * Nothing to do: the progress is ended with {@link #finishProgress()}.
   *
   * @see ro.dalvetec.ecss.component.ExpansionListener#onExpansionEnd()
   */
  @Override
  public void onExpansionEnd() {
  }

  /**
   * @see ro.dalvetec.io.Cancelable#isCanceled()
   */
  @Override
  public boolean isCanceled() {
    return wasCanceled();
  }
  

}
