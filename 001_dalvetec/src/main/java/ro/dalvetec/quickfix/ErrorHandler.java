package ro.dalvetec.quickfix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.quickfix.DefaultQuickFixesExecutor.QuickFixException;

/**
 * Collects the problems met while the default quick fixes of a document are applied, so they can
 * be shown to the user once the run ends.
 */
public class ErrorHandler {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ErrorHandler.class.getName());

  /** The system ID of the document being fixed. */
  private final String systemId;

  /** The problems, in the order they were reported. */
  private final List<QuickFixException> errors = new ArrayList<QuickFixException>();

  /**
   * Constructor.
   *
   * @param systemId The system ID of the document being fixed.
   */
  public ErrorHandler(String systemId) {
    this.systemId = systemId;
  }

  /**
   * Records the exception that caused a problem.
   *
   * @param cause The cause.
   * @param error The problem.
   */
  public void attachCause(Throwable cause, QuickFixException error) {
    if (error.getCause() == null) {
      error.initCause(cause);
    }
  }

  /**
   * Records a problem after which the fixes go on.
   *
   * @param error The problem.
   */
  public void reportError(QuickFixException error) {
    errors.add(error);
    if (logger.isDebugEnabled()) {
      logger.debug(systemId + ": " + error.getMessage(), error);
    }
  }

  /**
   * Records a problem that stops the fixes.
   *
   * @param error The problem.
   */
  public void reportFatalError(QuickFixException error) {
    errors.add(error);
    logger.warn(systemId + ": " + error.getMessage(), error);
  }

  /**
   * @return The problems, in the order they were reported.
   */
  public List<QuickFixException> getErrors() {
    return Collections.unmodifiableList(errors);
  }
}
