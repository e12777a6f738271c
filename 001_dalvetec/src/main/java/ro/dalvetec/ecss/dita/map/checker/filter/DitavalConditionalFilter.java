package ro.dalvetec.ecss.dita.map.checker.filter;

import java.util.Set;

/**
 * The ditaval conditional filter.
 */
public class DitavalConditionalFilter {
  /** The attribute names. */
  private Set<String> attributeNames;

  /**
   * Sets the attribute names.
   */
  public void setAttributeNames(Set<String> set) {
    this.attributeNames = set;
  }
}
