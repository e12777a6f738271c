package ro.dalvetec.ecss.layout;

/**
 * The root box.
 */
public interface RootBox {
  /**
   * Locate.
   */
  Locator locate(LayoutContext layoutContext, int value, boolean flag);

  /**
   * @return The layout context the boxes, and the callouts beside them, were laid out in.
   */
  LayoutContext getRenderingContext();
}
