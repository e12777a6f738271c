package ro.dalvetec.exml.editor.pagetext.pairing;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.resources.lookup.ResourceEntry;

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

  /**
   * Minifies.
   */
  public void minify(ResourceEntry resource, NonCloseableReader nonCloseableReader, String systemId, String docEncoding, ProgressTrackerStarter ts) {
  }
}
