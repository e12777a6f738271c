package ro.dalvetec.ecss.dita.map.checker.filter;

/**
 * The conditional filter.
 */
public interface ConditionalFilter {
  /**
   * Reset.
   */
  void reset();
}
