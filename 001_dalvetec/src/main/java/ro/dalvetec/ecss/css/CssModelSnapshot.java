package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The css model snapshot.
 */
public interface CssModelSnapshot {
  /**
   * Add ancestor rule.
   */
  void addAncestorRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule);

  /**
   * Add collapsed pseudo rule.
   */
  void addCollapsedPseudoRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule, int value);

  /**
   * Add pseudo rule.
   */
  void addPseudoRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule, int value);

  /**
   * Add rule.
   */
  void addRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule);

  /**
   * Gets the after pseudo rules.
   */
  Object getAfterPseudoRules();

  /**
   * Gets the before pseudo rules.
   */
  Object getBeforePseudoRules();

  /**
   * Gets the element rules.
   */
  Object getElementRules();

  /**
   * Gets the marker rules.
   */
  Object getMarkerRules();
}
