package ro.dalvetec.ecss.dita.map.checker.rules;

/**
 * The map checker rules.
 */
public interface MapCheckerRules {
  /** The default rules. */
  int DEFAULT_RULES = 0;
}
