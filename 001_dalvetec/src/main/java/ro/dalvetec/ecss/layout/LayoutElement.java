package ro.dalvetec.ecss.layout;

/**
 * The layout element.
 */
public interface LayoutElement {
  /**
   * Gets the layout index.
   */
  static int getLayoutIndex() {
    return 0;
  }
}
