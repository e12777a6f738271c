package ro.dalvetec.ecss.layout;

/**
 * The layout element.
 */
public interface LayoutElement {
  /**
   * Gets the layout index.
   */
  int getLayoutIndex();
}
