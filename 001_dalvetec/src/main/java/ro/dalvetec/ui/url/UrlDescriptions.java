package ro.dalvetec.ui.url;

/**
 * The url descriptions.
 */
public class UrlDescriptions {

  /**
   * Private constructor, static access only.
   */
  private UrlDescriptions() {
  }
}
