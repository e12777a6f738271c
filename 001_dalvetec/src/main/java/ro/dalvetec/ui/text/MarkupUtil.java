package ro.dalvetec.ui.text;

/**
 * The markup util.
 */
public class MarkupUtil {

  /**
   * Private constructor, static access only.
   */
  private MarkupUtil() {
  }
}
