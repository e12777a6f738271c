package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

import java.net.URL;

/**
 * The xml schema url scanner.
 */
public class XmlSchemaUrlScanner implements ErrorScanner {
  /** The u rl. */
  private URL uRL;
  /** The text. */
  private String text;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   * @param uRL The u rl.
   * @param text The text.
   * @param flag The flag.
   * @param flag2 The flag2.
   */
  public XmlSchemaUrlScanner(URL uRL, String text, boolean flag, boolean flag2) {
    this.uRL = uRL;
    this.text = text;
    this.flag = flag;
    this.flag2 = flag2;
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
