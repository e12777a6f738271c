package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;

/**
 * The build exception.
 */
public class BuildException extends Exception {
  /**
   * Constructor.
   */
  public BuildException(String text, IOException ioException) {
    super(text, ioException);
  }
}
