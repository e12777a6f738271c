package ro.dalvetec.ecss.layout;

/**
 * The rule box.
 */
public class RuleBox {
  /**
   * Gets the children.
   */
  public Object getChildren() {
    return null;
  }

  /**
   * Tells if baseline aligned.
   */
  public boolean isBaselineAligned() {
    return false;
  }
}
