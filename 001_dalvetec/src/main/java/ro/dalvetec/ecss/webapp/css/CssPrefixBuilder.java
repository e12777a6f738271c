package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.css.ParsedStylesheet;

/**
 * The css prefix builder.
 */
public class CssPrefixBuilder {
  /**
   * Build prefix.
   */
  public String buildPrefix(ParsedStylesheet parsedStylesheet) {
    return null;
  }
}
