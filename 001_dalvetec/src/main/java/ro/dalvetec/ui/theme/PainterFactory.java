package ro.dalvetec.ui.theme;

/**
 * The painter factory.
 */
public class PainterFactory {

  /**
   * Private constructor, static access only.
   */
  private PainterFactory() {
  }
}
