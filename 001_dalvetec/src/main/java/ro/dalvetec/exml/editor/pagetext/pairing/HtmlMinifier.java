package ro.dalvetec.exml.editor.pagetext.pairing;

import ro.dalvetec.io.ProgressTrackerStarter;

/**
 * The html minifier.
 */
public class HtmlMinifier {

  /**
   * Creates a progress starter.
   */
  public ProgressTrackerStarter createProgressStarter() {
    return null;
  }
}
