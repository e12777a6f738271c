package ro.dalvetec.ecss.layout;

/**
 * The root box.
 */
public interface RootBox {
  /**
   * Locate.
   */
  Locator locate(LayoutContext layoutContext, int value, boolean flag);
}
