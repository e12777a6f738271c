package ro.dalvetec.exml.validate.scanners;

import java.net.URL;

/**
 * The xml schema url scanner.
 */
public class XmlSchemaUrlScanner {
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
}
