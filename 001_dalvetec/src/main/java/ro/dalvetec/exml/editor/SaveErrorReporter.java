package ro.dalvetec.exml.editor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.ExceptionUtil;

/**
 * Reporter for errors while saving.
 */
public class SaveErrorReporter {
  /**
   * Translator for i18n.
   */
  protected final static Translator messages = I18nSupport.getTranslator();
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaveErrorReporter.class.getName());
  
  /**
   * Hide constructor.
   */
  private SaveErrorReporter() {}
  
  /**
   * Report an error.
   * 
   * @param t Throwable to be logged.
   */
  public static void reportError(final Throwable t) {
    // No target path is given, so the message names no file.
    showSaveError(null, t);
  }
  
  /**
   * Reports that a file could not be saved.
   *
   * @param targetPath The path or URL of the file.
   * @param e The error.
   */
  public static void reportSaveError(final String targetPath, final java.io.IOException e) {
    showSaveError(targetPath, e);
  }

  /**
   * Displays a message dialog signaling that saving cannot be done.
   *
   * @param targetURLString The target file path.
   * @param t The error.
   */
  public static void showSaveError(final String targetURLString, final Throwable t){
    // Runtime exceptions are always logged as warnings. Other errors are logged only when debug
    // logging is on, and before the reportable check, so even errors with no dialog get logged.
    if (t instanceof RuntimeException) {
      logger.warn(t.getMessage(), t);
    } else if (logger.isDebugEnabled()) {
      logger.debug(t.getMessage(), t);
    }
    
    // A null error skips this check and still shows a dialog.
    if(t != null && !ExceptionUtil.isReportable(t)) {
      return;
    }
    
    String detail = ExceptionUtil.getDescription(t);
    boolean showDetails = ExceptionUtil.isShowDetails(t);
    
    // With a path, the file name goes into the message before the detail.
    if (targetURLString != null) {
      MainFrame.getInstance().showErrorMessage((targetURLString != null
          ? messages.getString("Cant_save_the_file")  + " " + targetURLString + ".\n" : "")
          + detail,
          messages.getString("Error"),
          showDetails ? t : null);
    } else {
      String tagFileSave = messages.getString("Cant_save_the_file") + ": "; //$NON-NLS-1$
      String message = tagFileSave + detail;
      MainFrame.getInstance().showErrorMessage(message, messages.getString("Error"),
          showDetails ? t : null);
    }
  }
  
}
