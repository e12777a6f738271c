/*
 * Returns the given reader unchanged from both methods; ReaderFactory picks this unless the JSON
 * formatter property is on and the type is text/json.
 */
package ro.dalvetec.ecss.webapp.json;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Do not change the reader content
 */
public class IdentityReaderFormatter implements ReaderFormatter {

  @Override
  public NonCloseableReader format(NonCloseableReader reader) {
    return reader;
  }

  @Override
  public NonCloseableReader formatStream(NonCloseableReader reader) {
    return reader;
  }
}
