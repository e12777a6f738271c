package ro.dalvetec.ecss.css;

/**
 * The pseudo element.
 */
public interface PseudoElement {
  /**
   * Gets the name.
   */
  String getName();

  /**
   * Gets the parent.
   */
  Object getParent();
}
