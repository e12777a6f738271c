package ro.dalvetec.exml.editor;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.status.EditorStatusListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;

/**
 * Utility class that converts String messages into {@link EditorStatus} objects.
 */
public class StatusUtil extends EditorStatus {
  
  /**
   * Translator.
   */
  private static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * @param str 
   *    The status message.
   * @param cancel 
   *    Flag set to true when the user presses the cancel button, or null 
   *    for no cancel button. 
   */
  public StatusUtil(String str, final boolean[] cancel) {
    this(str, cancel, false);
  }

  /**
   * @param str
   *          The status message.
   * @param cancel
   *          Flag set to true when the user presses the cancel button, or null
   *          for no cancel button.
   * @param doUseProgressBar
   *          {@code true} to show the progress bar, {@code false} otherwise.
   */
  public StatusUtil(String str, final boolean[] cancel, boolean doUseProgressBar) {
    // A cancel button appears only when an array is given; pressing it sets cancel[0], which the
    // caller must poll, so the array needs at least one element.
    super(str, false, 5,
        cancel == null ? null : new TransformationStatus() {
          @Override
          public void cancel() {
            cancel[0] = true;
          }
  
          @Override
          public boolean isRunning() {
            // Always reports running, so the cancel button stays offered while the status is
            // shown.
            return true;
          }

          @Override
          public Icon getIcon() {
            return Icons.getIcon("/images/xpathStopButton16.png");
          }

          @Override
          public String getName() {
            return translator.getString("Cancel");
          }
        },
        doUseProgressBar);
  }
  
  /**
   * Show a message in notification area.
   * 
   * @param host 
   *          Editor host.
   * @param message
   *          The message to show.
   * @param cancellable
   *          Flag set to true when the user presses the cancel button, or null
   *          for no cancel button.
   */
  public static void showMessage(EditorStatusListener host, final String message, final boolean[] cancellable) {
    // Same as showMessageWithCancel without a progress bar.
    showMessageWithCancel(host, message, cancellable, false);
  }
	
  /**
   * Shows a message in the notification area: the same as
   * {@link #showMessage(EditorStatusListener, String, boolean[])}.
   *
   * @param host Editor host.
   * @param message The message to show.
   * @param cancellable Flag set to true when the user presses the cancel button, or null for no
   *          cancel button.
   */
  public static void showStatus(EditorStatusListener host, final String message, final boolean[] cancellable) {
    showMessage(host, message, cancellable);
  }

  /**
   * Replaces the message of the notification area, as progress goes on: the same as
   * {@link #showMessage(EditorStatusListener, String, boolean[])}.
   *
   * @param host Editor host.
   * @param message The message to show; empty to clear it.
   * @param cancellable Flag set to true when the user presses the cancel button, or null for no
   *          cancel button.
   */
  public static void updateStatus(EditorStatusListener host, final String message, final boolean[] cancellable) {
    showMessage(host, message, cancellable);
  }

  /**
   * Show a message in the notification area.
   * @param host 
   *          Editor host.
   * @param message
   *          The message to show.
   * @param cancellableFlag
   *          Flag set to true when the user presses the cancel button, or null
   *          for no cancel button.
   * @param doUseProgressBar
   *          {@code true} to show the progress bar, {@code false} otherwise.
   */
  public static void showMessageWithCancel(
      EditorStatusListener host,
      final String message,
      final boolean[] cancellableFlag,
      boolean doUseProgressBar) {
    // A null host shows nothing; otherwise the status is built and set on the Swing thread.
    if (host != null) {
      ClipboardUtil.runInSwingThread(new Runnable() {
        @Override
        public void run() {
          host.setStatus(new StatusUtil(message, cancellableFlag, doUseProgressBar));
        }
      });
    }
  }
  
  /**
   * Show a status message in author notification area.
   * 
   * @param host Notification area.
   * @param message The message to show.
   */
  public static void setStatusMessage(
      final StatusReceiver host,
      final String message,
      final boolean[] cancellable) {
    if (host != null) {
      ClipboardUtil.runInSwingThread(new Runnable() {
        @Override
        public void run() {
          // This variant never shows a progress bar.
          host.setStatus(new StatusUtil(message, cancellable));
        }
      });
    }
  }
}
