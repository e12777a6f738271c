package com.thaiopensource.relaxng.sax;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Stand-in for the Jing validation error that the program's extended Jing build reports; the
 * published Jing has no such class. A parse exception that also names the attribute in error and
 * the key of the message.
 */
public class JingSaxParseException extends SAXParseException {
  /** Serial version. */
  private static final long serialVersionUID = 1L;
  /** The qualified name of the attribute in error, or <code>null</code>. */
  private final String errorAttribute;
  /** The key of the error message, or <code>null</code>. */
  private final String errorKey;

  /**
   * Constructor.
   *
   * @param message The message.
   * @param locator Where the error is.
   * @param errorKey The key of the error message.
   * @param errorAttribute The attribute in error.
   */
  public JingSaxParseException(String message, Locator locator, String errorKey, String errorAttribute) {
    super(message, locator);
    this.errorKey = errorKey;
    this.errorAttribute = errorAttribute;
  }

  /**
   * @return The qualified name of the attribute in error, or <code>null</code>.
   */
  public String getErrorAttribute() {
    return errorAttribute;
  }

  /**
   * @return The key of the error message, or <code>null</code>.
   */
  public String getErrorKey() {
    return errorKey;
  }
}
