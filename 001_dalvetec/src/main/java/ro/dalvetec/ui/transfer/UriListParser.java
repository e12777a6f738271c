package ro.dalvetec.ui.transfer;

/**
 * The uri list parser.
 */
public class UriListParser {

  /**
   * Private constructor, static access only.
   */
  private UriListParser() {
  }
}
