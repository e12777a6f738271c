package ro.dalvetec.svn.action;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;

import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Shows the errors of the Subversion operations to the user; a canceled operation is only logged.
 */
public class SvnErrorHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SvnErrorHandler.class.getName());

  /**
   * Utility class.
   */
  private SvnErrorHandler() {
  }

  /**
   * @param ex The error of an operation.
   */
  public static void handle(SVNException ex) {
    if (ex.getErrorMessage() != null && ex.getErrorMessage().getErrorCode() == SVNErrorCode.CANCELLED) {
      logger.debug(ex.getMessage(), ex);
    } else {
      logger.error(ex.getMessage(), ex);
      ErrorDisplay.showError(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
