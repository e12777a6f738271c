package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

import java.net.URL;

/**
 * The grouped schema scanner.
 */
public class GroupedSchemaScanner implements ErrorScanner {
  /** The u rl. */
  private URL[] uRL;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   * @param uRL The u rl.
   * @param flag The flag.
   * @param flag2 The flag2.
   */
  public GroupedSchemaScanner(URL[] uRL, boolean flag, boolean flag2) {
    this.uRL = uRL;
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
