package ro.dalvetec.find.engine;

import java.io.Reader;

/**
 * Where the {@link XPathEvaluator} reads the document it parses from.
 */
public interface XPathSource {

  /**
   * A source read through a reader, asked for each time the document is parsed.
   */
  interface ReaderSource extends XPathSource {
    /** @return A reader over the current content. */
    Reader getReader();
  }
}
