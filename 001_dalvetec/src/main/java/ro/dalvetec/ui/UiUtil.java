package ro.dalvetec.ui;

/**
 * The ui util.
 */
public class UiUtil {

  /**
   * Private constructor, static access only.
   */
  private UiUtil() {
  }
}
