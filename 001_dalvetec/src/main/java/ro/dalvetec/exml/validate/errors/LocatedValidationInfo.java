package ro.dalvetec.exml.validate.errors;

import javax.xml.transform.SourceLocator;

import ro.dalvetec.exml.validate.NamedValidator;

/**
 * Holds all information about a validation error detected by some parser, plus
 * the source location where the error was detected and an optional key to
 * associate to this error.
 */
public class LocatedValidationInfo implements NamedValidator {

  /**
   * Problem key.
   */
  private String key;

  /**
   * Message.
   */
  private String message;

  /**
   * Line number.
   */
  private int lineNumber;

  /**
   * Column number.
   */
  private int columnNumber;

  /**
   * The source locator.
   */
  private SourceLocator locator;

  /**
   * Constructor.
   * 
   * @param key The key of this error.
   * @param message The message.
   * @param lineNumber The line number
   * @param columnNumber The column number.
   * @param locator The source locator.
   */
  public LocatedValidationInfo(
      String key,
      String message,
      int lineNumber,
      int columnNumber,
      SourceLocator locator) {
    // Values are stored as given. The line and column are kept apart from the locator and are not
    // checked against it.
    this.key = key;
    this.message = message;
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
    this.locator = locator;
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.validate.NamedValidator#getName()
   */
  public String getName() {
    // The key serves as the validator name and can be null.
    return key;
  }

  /**
   * @return the line number.
   */
  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * @return The column number.
   */
  public int getColumnNumber() {
    return columnNumber;
  }

  /**
   * @return The message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return The source locator.
   */
  public SourceLocator getLocator() {
    return locator;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // A null key prints as "null". Key "k" and message "m" give "k -- m".
    return "" + key + " -- " + message;
  }
}
