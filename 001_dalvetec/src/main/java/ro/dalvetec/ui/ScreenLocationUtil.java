package ro.dalvetec.ui;

/**
 * The screen location util.
 */
public class ScreenLocationUtil {

  /**
   * Private constructor, static access only.
   */
  private ScreenLocationUtil() {
  }
}
