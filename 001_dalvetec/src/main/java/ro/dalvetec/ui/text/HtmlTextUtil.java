package ro.dalvetec.ui.text;

/**
 * The html text util.
 */
public class HtmlTextUtil {

  /**
   * Private constructor, static access only.
   */
  private HtmlTextUtil() {
  }
}
