package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The rules the CSS inspector found for a node: for the node and then each of its ancestors, the
 * matching rules, strongest first; the same for its pseudo-elements, by pseudo level.
 */
public class CssModelSnapshot {
  /** The rules of the node and of its ancestors, the node first. */
  private final Map<AuthorElementBaseInterface, List<StyleRule>> elementRules =
      new LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>();

  /** The rules of the marker pseudo-element and of its ancestors. */
  private final Map<AuthorElementBaseInterface, List<StyleRule>> markerRules =
      new LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>();

  /** The rules of the before pseudo-elements and of their ancestors, by pseudo level. */
  private final Map<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>> beforeRules =
      new TreeMap<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>>();

  /** The rules of the after pseudo-elements and of their ancestors, by pseudo level. */
  private final Map<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>> afterRules =
      new TreeMap<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>>();

  /**
   * Adds a rule of an ancestor of the node, unless it is already listed for that ancestor.
   *
   * @param ancestor The ancestor.
   * @param rule The rule.
   */
  public void addAncestorRule(AuthorElementBaseInterface ancestor, StyleRule rule) {
    List<StyleRule> rules = elementRules.get(ancestor);
    if (rules == null || !rules.contains(rule)) {
      add(elementRules, ancestor, rule);
    }
  }

  /**
   * Adds a rule of a pseudo-element collapsed into the node's content, or of its ancestors.
   *
   * @param node The pseudo-element or an ancestor.
   * @param rule The rule.
   * @param level The pseudo level of the pseudo-element.
   */
  public void addCollapsedPseudoRule(AuthorElementBaseInterface node, StyleRule rule, int level) {
    addPseudoRule(node, rule, level);
  }

  /**
   * Adds a rule of a pseudo-element of the node, or of its ancestors: to the marker's rules or to
   * those of the before or after pseudo-elements of its level, as the rule's pseudo type says.
   *
   * @param node The pseudo-element or an ancestor.
   * @param rule The rule.
   * @param level The pseudo level of the pseudo-element.
   */
  public void addPseudoRule(AuthorElementBaseInterface node, StyleRule rule, int level) {
    byte type = rule.getPseudoType();
    if (type == StyleRule.MARKER) {
      add(markerRules, node, rule);
    } else if (type == StyleRule.AFTER) {
      add(afterRules.computeIfAbsent(level, l -> new LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>()),
          node, rule);
    } else {
      add(beforeRules.computeIfAbsent(level, l -> new LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>()),
          node, rule);
    }
  }

  /**
   * Adds a rule of the node, or of one of its ancestors after the node.
   *
   * @param node The node or an ancestor.
   * @param rule The rule.
   */
  public void addRule(AuthorElementBaseInterface node, StyleRule rule) {
    add(elementRules, node, rule);
  }

  /**
   * @return The rules of the after pseudo-elements and of their ancestors, by pseudo level.
   */
  public Map<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>> getAfterPseudoRules() {
    return afterRules;
  }

  /**
   * @return The rules of the before pseudo-elements and of their ancestors, by pseudo level.
   */
  public Map<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>> getBeforePseudoRules() {
    return beforeRules;
  }

  /**
   * @return The rules of the node and of its ancestors, the node first.
   */
  public Map<AuthorElementBaseInterface, List<StyleRule>> getElementRules() {
    return elementRules;
  }

  /**
   * @return The rules of the marker pseudo-element and of its ancestors.
   */
  public Map<AuthorElementBaseInterface, List<StyleRule>> getMarkerRules() {
    return markerRules;
  }

  /**
   * Appends a rule to the rules of a node.
   */
  private static void add(Map<AuthorElementBaseInterface, List<StyleRule>> map,
      AuthorElementBaseInterface node, StyleRule rule) {
    map.computeIfAbsent(node, n -> new ArrayList<StyleRule>()).add(rule);
  }
}
