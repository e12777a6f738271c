package ro.dalvetec.exml.editor.xmleditor;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Thrown when an operation (a transformation, a conversion, a query) fails with a list of
 * problems, each with its position in a document.
 */
public class ErrorListException extends Exception {

  /**
   * The problems.
   */
  private final List<DocumentPositionedInfo> errorList;

  /**
   * Creates the exception with its problems; the message is the one of the first problem.
   *
   * @param errors The problems, may be <code>null</code>.
   */
  public ErrorListException(List<? extends DocumentPositionedInfo> errors) {
    this(errors, firstMessage(errors));
  }

  /**
   * Creates the exception with its problems and a message.
   *
   * @param errors The problems, may be <code>null</code>.
   * @param message The message.
   */
  public ErrorListException(List<? extends DocumentPositionedInfo> errors, String message) {
    super(message);
    this.errorList = errors != null ? new ArrayList<>(errors) : new ArrayList<>();
  }

  /**
   * Creates the exception with its problems, a message and a cause.
   *
   * @param errors The problems, may be <code>null</code>.
   * @param message The message.
   * @param cause The cause.
   */
  public ErrorListException(List<? extends DocumentPositionedInfo> errors, String message,
      Throwable cause) {
    super(message, cause);
    this.errorList = errors != null ? new ArrayList<>(errors) : new ArrayList<>();
  }

  /**
   * Returns the message of the first problem.
   *
   * @param errors The problems, may be <code>null</code>.
   * @return The message, or <code>null</code>.
   */
  private static String firstMessage(List<? extends DocumentPositionedInfo> errors) {
    return errors != null && !errors.isEmpty() && errors.get(0) != null
        ? errors.get(0).getMessage() : null;
  }

  /**
   * Returns the problems.
   *
   * @return The problems, never <code>null</code>.
   */
  public List<DocumentPositionedInfo> getErrorList() {
    return errorList;
  }
}
