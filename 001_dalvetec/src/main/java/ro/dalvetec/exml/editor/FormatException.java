package ro.dalvetec.exml.editor;

import java.io.IOException;

/**
 * A document could not be formatted: its text does not parse. It is a read error of the
 * formatted text.
 */
public class FormatException extends IOException {

  /**
   * Constructor.
   *
   * @param message Why the document could not be formatted.
   */
  public FormatException(String message) {
    super(message);
  }
}
