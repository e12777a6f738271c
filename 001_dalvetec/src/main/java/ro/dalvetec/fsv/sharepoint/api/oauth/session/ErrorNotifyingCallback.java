package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Generate an error message for exceptions and show it
 * by invoking the showError method on the UI thread.
 */
public abstract class ErrorNotifyingCallback implements ErrorCallback {

  protected static final Translator messages = I18nSupport.getTranslator();

  private String prefix;

  /**
   * Construct an error callback using the given prefix for the error message
   * that will be generated from any exception reported to this callback.
   */
  public ErrorNotifyingCallback(String prefix) {
    this.prefix = prefix;
  }

  protected abstract void showError(Exception e, String message);

  /**
   * When an exception occurs the error is shown on the UI thread.
   */
  @Override
  public void onError(Exception e) {
    // The message is built inside the task, so building and showing both happen later on the UI
    // thread and onError returns at once.
    ClipboardUtil.invokeLater(new Runnable()  {
      @Override
      public void run() {
        showError(e, buildMessage(e));
      }
    });
  }

  /**
   * Build a message from the given exception using the default prefix.
   * 
   * @param e The exception to build the message from
   * @return A summary of the exception
   */
  private String buildMessage(Exception e) {
    StringBuilder builder = new StringBuilder();
    builder.append(prefix);
    String message = e.getMessage();
    // With a null exception message only the prefix is shown; with "timeout" the result is the
    // prefix, a newline, the translated Cause label and ": timeout".
    if(message != null) {
      builder.append("\n");
      builder.append(messages.getString("Cause"));
      builder.append(": ");
      builder.append(message);
    }
    return builder.toString();
  }

}
