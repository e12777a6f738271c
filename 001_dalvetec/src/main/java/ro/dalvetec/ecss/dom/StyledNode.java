package ro.dalvetec.ecss.dom;

/**
 * The styled node.
 */
public interface StyledNode {
  /**
   * Remove pseudo class internal.
   */
  void removePseudoClassInternal(String text);

  /**
   * Sets the pseudo class internal.
   */
  void setPseudoClassInternal(String text);
}
