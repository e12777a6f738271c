package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * The xml schema scanner.
 */
public class XmlSchemaScanner implements ErrorScanner {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public XmlSchemaScanner(boolean flag) {
    this.flag = flag;
  }

  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    // W6 TODO
    return null;
  }

  @Override
  public boolean isIgnorable() {
    // W6 TODO
    return false;
  }
}
