package ro.dalvetec.exml.validate.scanners;

import java.net.URL;

/**
 * The grouped schema scanner.
 */
public class GroupedSchemaScanner {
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
}
