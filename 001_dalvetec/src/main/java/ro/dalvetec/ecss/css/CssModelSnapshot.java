package ro.dalvetec.ecss.css;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The css model snapshot.
 */
public class CssModelSnapshot {
  /**
   * Add ancestor rule.
   */
  public void addAncestorRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule) {
  }

  /**
   * Add collapsed pseudo rule.
   */
  public void addCollapsedPseudoRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule, int value) {
  }

  /**
   * Add pseudo rule.
   */
  public void addPseudoRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule, int value) {
  }

  /**
   * Add rule.
   */
  public void addRule(AuthorElementBaseInterface authorElementBaseInterface, StyleRule styleRule) {
  }

  /**
   * Gets the after pseudo rules.
   */
  public Map<Integer,LinkedHashMap<AuthorElementBaseInterface,List<StyleRule>>> getAfterPseudoRules() {
    return null;
  }

  /**
   * Gets the before pseudo rules.
   */
  public Map<Integer,LinkedHashMap<AuthorElementBaseInterface,List<StyleRule>>> getBeforePseudoRules() {
    return null;
  }

  /**
   * Gets the element rules.
   */
  public Map<AuthorElementBaseInterface,List<StyleRule>> getElementRules() {
    return null;
  }

  /**
   * Gets the marker rules.
   */
  public Map<AuthorElementBaseInterface,List<StyleRule>> getMarkerRules() {
    return null;
  }
}
