package ro.dalvetec.ecss.dom;

import java.util.List;

/**
 * The attributed node.
 */
public interface AttributedNode {
  /**
   * Gets the pseudo classes.
   */
  List<String> getPseudoClasses();

  /**
   * Sets the pseudo class internal.
   */
  void setPseudoClassInternal(String text);
}
