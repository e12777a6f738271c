package ro.dalvetec.util;

import java.io.IOException;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;

/**
 * Decides how errors are shown to the user.
 */
public final class ExceptionUtil {

  /**
   * No instances.
   */
  private ExceptionUtil() {
  }

  /**
   * @param t An error.
   * @return <code>false</code> if it comes from the user stopping the operation, so nothing is reported.
   */
  public static boolean isReportable(Throwable t) {
    for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
      if (c instanceof StoppedByUserException || c instanceof StoppedByUserRuntimeException) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param t An error, may be <code>null</code>.
   * @return The message of its deepest cause that has one, else its class name; empty for <code>null</code>.
   */
  public static String getDescription(Throwable t) {
    String description = "";
    for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
      if (c.getMessage() != null && !c.getMessage().isEmpty()) {
        description = c.getMessage();
      } else if (description.isEmpty()) {
        description = c.getClass().getSimpleName();
      }
    }
    return description;
  }

  /**
   * @param t An error, may be <code>null</code>.
   * @return <code>true</code> for unexpected errors (not input/output errors), whose details help.
   */
  public static boolean isShowDetails(Throwable t) {
    return t != null && !(t instanceof IOException);
  }

  /**
   * @param e An exception.
   * @return <code>true</code> if it has a cause whose details can be shown.
   */
  public static boolean isDetailed(Exception e) {
    return e != null && e.getCause() != null && e.getCause() != e;
  }
}
