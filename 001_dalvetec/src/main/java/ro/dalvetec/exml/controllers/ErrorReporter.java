package ro.dalvetec.exml.controllers;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.ExceptionUtil;

/**
 * Tells the user about the errors of the operations they asked for.
 */
public class ErrorReporter {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ErrorReporter.class.getName());

  /**
   * Shows an error to the user, described as the exception utilities describe it; errors that
   * are not reportable are only logged.
   *
   * @param e1 The error.
   */
  public static void report(IOException e1) {
    logger.debug(e1.getMessage(), e1);
    if (ExceptionUtil.isReportable(e1)) {
      ErrorDisplay.showError(ExceptionUtil.getDescription(e1));
    }
  }
}
