package ro.dalvetec.ecss.component;

/**
 * The author view component.
 */
public interface AuthorViewComponent {
  /**
   * Sets the focus cycle root.
   */
  void setFocusCycleRoot(boolean flag);

  /**
   * Sets the focus traversal keys enabled.
   */
  void setFocusTraversalKeysEnabled(boolean flag);
}
