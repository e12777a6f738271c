package ro.dalvetec.ecss.css;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
  Map<Integer,LinkedHashMap<AuthorElementBaseInterface,List<StyleRule>>> getAfterPseudoRules();

  /**
   * Gets the before pseudo rules.
   */
  Map<Integer,LinkedHashMap<AuthorElementBaseInterface,List<StyleRule>>> getBeforePseudoRules();

  /**
   * Gets the element rules.
   */
  Map<AuthorElementBaseInterface,List<StyleRule>> getElementRules();

  /**
   * Gets the marker rules.
   */
  Map<AuthorElementBaseInterface,List<StyleRule>> getMarkerRules();
}
