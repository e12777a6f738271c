package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.css.StyleRule;

/**
 * Pairs a stylesheet rule with the scope in which it applies.
 */
public final class StylesheetPair {

  /**
   * The CSS rule.
   */
  final StyleRule sheet;

  /**
   * The scope of the rule.
   */
  final ScopedCssRule context;

  /**
   * Both values are stored as given, and no null check is made.
   */
  public StylesheetPair(StyleRule sheet, ScopedCssRule context) {
    this.sheet = sheet;
    this.context = context;
  }

  public StyleRule getSheet() {
    return sheet;
  }

  public ScopedCssRule getContext() {
    return context;
  }
}
