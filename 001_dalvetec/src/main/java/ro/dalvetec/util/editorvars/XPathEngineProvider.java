package ro.dalvetec.util.editorvars;

import ro.dalvetec.xml.xpath.XPathEngine;

/**
 * Resolves the XPath engine to use for a given context URL.
 */
public interface XPathEngineProvider {
  /**
   * Get the engine to use for the context.
   *
   * @param contextUrl The evaluation context URL.
   *
   * @return An {@link XPathEngine} instance or {@code null} if no special engine should be used.
   */
  XPathEngine getEngine(String contextUrl);
}
