package ro.dalvetec.ecss.layout;

/**
 * The rule box.
 */
public interface RuleBox {
  /**
   * Gets the children.
   */
  Object getChildren();

  /**
   * Tells if baseline aligned.
   */
  boolean isBaselineAligned();
}
