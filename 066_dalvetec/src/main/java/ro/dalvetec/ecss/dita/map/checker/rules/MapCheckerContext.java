package ro.dalvetec.ecss.dita.map.checker.rules;

import java.util.Set;

/**
 * The map checker context.
 */
public interface MapCheckerContext {
  /**
   * Sets the rules.
   */
  void setRules(Set<String> set);
}
