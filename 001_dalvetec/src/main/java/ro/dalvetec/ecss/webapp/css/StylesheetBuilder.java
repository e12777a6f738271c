package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.css.ParsedStylesheet;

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
  public Object build() {
    return null;
  }
}
