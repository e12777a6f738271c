package ro.dalvetec.io;

import java.awt.Window;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks an operation in a progress dialog that is shown only if the operation lasts longer than a
 * delay.
 */
public class ProgressTrackerStarter extends ProgressTracker {

  /**
   * The dialog.
   */
  private final ProgressDialog dialog;

  /**
   * The title of the dialog.
   */
  private final String title;

  /**
   * The message of the dialog.
   */
  private final String message;

  /**
   * <code>true</code> if the user may cancel.
   */
  private final boolean cancelable;

  /**
   * <code>true</code> for a modal dialog.
   */
  private final boolean modal;

  /**
   * <code>true</code> to show the details line.
   */
  private final boolean showDetails;

  /**
   * Told of the cancel and of the end.
   */
  private ProgressCallback callback;

  /**
   * The delay in milliseconds before the dialog is shown.
   */
  private final long delay;

  /**
   * <code>true</code> to keep the dialog above the other windows.
   */
  private final boolean alwaysOnTop;

  /**
   * <code>true</code> to not show the dialog if it is already on the screen.
   */
  private boolean skipIfShowing;

  /**
   * <code>true</code> once the operation ended.
   */
  private volatile boolean finished;

  /**
   * Shows the dialog after the delay.
   */
  private Timer timer;

  /**
   * Constructor.
   *
   * @param dialog The dialog.
   * @param title The title of the dialog.
   * @param message The message of the dialog.
   * @param cancelable <code>true</code> if the user may cancel.
   * @param modal <code>true</code> for a modal dialog.
   * @param showDetails <code>true</code> to show the details line.
   * @param callback Told of the cancel and of the end, may be <code>null</code>.
   * @param delay The delay in milliseconds before the dialog is shown.
   * @param alwaysOnTop <code>true</code> to keep the dialog above the other windows.
   * @param parent The parent window, may be <code>null</code>.
   */
  public ProgressTrackerStarter(ProgressDialog dialog, String title, String message, boolean cancelable,
      boolean modal, boolean showDetails, ProgressCallback callback, long delay, boolean alwaysOnTop, Window parent) {
    this.dialog = dialog;
    this.title = title;
    this.message = message;
    this.cancelable = cancelable;
    this.modal = modal;
    this.showDetails = showDetails;
    this.callback = callback;
    this.delay = delay;
    this.alwaysOnTop = alwaysOnTop;
    dialog.setParent(parent);
    dialog.setCallback(callback);
  }

  /**
   * Constructor.
   *
   * @param dialog The dialog.
   * @param title The title of the dialog.
   * @param message The message of the dialog.
   * @param cancelable <code>true</code> if the user may cancel.
   * @param modal <code>true</code> for a modal dialog.
   * @param showDetails <code>true</code> to show the details line.
   * @param callback Told of the cancel and of the end, may be <code>null</code>.
   * @param delay The delay in milliseconds before the dialog is shown.
   * @param alwaysOnTop <code>true</code> to keep the dialog above the other windows.
   * @param skipIfShowing <code>true</code> to not show the dialog if it is already on the screen.
   * @param parent The parent window, may be <code>null</code>.
   */
  public ProgressTrackerStarter(ProgressDialog dialog, String title, String message, boolean cancelable,
      boolean modal, boolean showDetails, ProgressCallback callback, long delay, boolean alwaysOnTop,
      boolean skipIfShowing, Window parent) {
    this(dialog, title, message, cancelable, modal, showDetails, callback, delay, alwaysOnTop, parent);
    this.skipIfShowing = skipIfShowing;
  }

  /**
   * Does not show the dialog if it is already on the screen.
   */
  public void setSkipIfShowing() {
    this.skipIfShowing = true;
  }

  /**
   * @param callback Told of the cancel and of the end.
   */
  void setCallback(ProgressCallback callback) {
    this.callback = callback;
    dialog.setCallback(callback);
  }

  /**
   * Starts tracking: the dialog is shown after the delay, if the operation has not ended by then.
   */
  public synchronized void start() {
    if (delay <= 0) {
      showDialog();
    } else {
      timer = new Timer("Progress delay", true);
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          showDialog();
        }
      }, delay);
    }
  }

  /**
   * Shows the dialog, unless the operation ended.
   */
  private synchronized void showDialog() {
    if (!finished && !(skipIfShowing && dialog.isShowing())) {
      dialog.start(title, message, cancelable, modal, showDetails, callback, alwaysOnTop);
    }
  }

  @Override
  public void change(ProgressEvent event) {
    dialog.change(event);
  }

  @Override
  public void changeDetailsMessage(String detailsMessage) {
    dialog.changeDetailsMessage(detailsMessage);
  }

  @Override
  public synchronized void done() {
    finished = true;
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    dialog.done();
  }

  @Override
  public boolean isCanceled() {
    return dialog.isCanceled();
  }
}
