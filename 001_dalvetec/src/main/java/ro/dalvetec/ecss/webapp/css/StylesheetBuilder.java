package ro.dalvetec.ecss.webapp.css;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.css.StylesContext;

/**
 * Makes the styles context of a document (the rules its styles are computed from) out of its
 * parsed stylesheets.
 */
public class StylesheetBuilder {
  /** The parsed stylesheets, <code>null</code> when none could be loaded. */
  private final ParsedStylesheet parsedStylesheet;

  /**
   * Constructor.
   *
   * @param parsedStylesheet The parsed stylesheets, <code>null</code> when none could be loaded.
   */
  public StylesheetBuilder(ParsedStylesheet parsedStylesheet) {
    this.parsedStylesheet = parsedStylesheet;
  }

  /**
   * @return The styles context: the rules of the parsed stylesheets in their order, no rules
   *     when there are no stylesheets.
   */
  public StylesContext build() {
    final List<StyleRule> rules = parsedStylesheet != null
        ? parsedStylesheet.rules : Collections.<StyleRule>emptyList();
    return new StylesContext() {
      @Override
      public List<StyleRule> getRules() {
        return rules;
      }
    };
  }
}
