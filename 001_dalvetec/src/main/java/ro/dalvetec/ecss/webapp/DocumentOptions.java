package ro.dalvetec.ecss.webapp;

import java.net.URL;

/**
 * The document options.
 */
public class DocumentOptions {
  /** The u rl. */
  private URL uRL;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public DocumentOptions(URL uRL, boolean flag) {
    this.uRL = uRL;
    this.flag = flag;
  }
}
