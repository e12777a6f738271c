package ro.dalvetec.ui.scroll;

/**
 * The scroll helper.
 */
public class ScrollHelper {

  /**
   * Private constructor, static access only.
   */
  private ScrollHelper() {
  }
}
