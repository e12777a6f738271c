package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.ecss.css.StylesContext;

/**
 * The stylesheet builder.
 */
public class StylesheetBuilder {
  /** The parsed stylesheet. */
  private ParsedStylesheet parsedStylesheet;

  /**
   * Constructor.
   */
  public StylesheetBuilder(ParsedStylesheet parsedStylesheet) {
    this.parsedStylesheet = parsedStylesheet;
  }

  /**
   * Build.
   */
  public StylesContext build() {
    return null;
  }
}
