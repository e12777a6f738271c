package ro.dalvetec.io;

import java.awt.Window;

/**
 * Shows the progress of a processing in a dialog, after a delay, and cancels the processing when
 * the user cancels the dialog.
 */
public class ProgressDialogThread extends ProgressTrackerStarter {

  /**
   * Constructor.
   *
   * @param dialog The dialog.
   * @param title The title of the dialog.
   * @param message The message of the dialog.
   * @param cancelable <code>true</code> if the user may cancel.
   * @param modal <code>true</code> for a modal dialog.
   * @param showDetails <code>true</code> to show the details line.
   * @param processing Prepared when the dialog starts and canceled with it, may be <code>null</code>.
   * @param delay The delay in milliseconds before the dialog is shown.
   * @param alwaysOnTop <code>true</code> to keep the dialog above the other windows.
   * @param parent The parent window, may be <code>null</code>.
   */
  public ProgressDialogThread(ProgressDialog dialog, String title, String message, boolean cancelable,
      boolean modal, boolean showDetails, final CancellableProcessing processing, long delay, boolean alwaysOnTop,
      Window parent) {
    super(dialog, title, message, cancelable, modal, showDetails, processing == null ? null : new ProgressCallback() {
      @Override
      public void onStart() {
        processing.prepare();
      }

      @Override
      public void onCancel() {
        processing.cancel();
      }
    }, delay, alwaysOnTop, parent);
  }
}
