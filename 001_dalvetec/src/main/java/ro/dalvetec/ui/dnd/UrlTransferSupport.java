package ro.dalvetec.ui.dnd;

/**
 * The url transfer support.
 */
public class UrlTransferSupport {

  /**
   * Private constructor, static access only.
   */
  private UrlTransferSupport() {
  }
}
