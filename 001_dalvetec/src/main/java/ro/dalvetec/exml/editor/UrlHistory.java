package ro.dalvetec.exml.editor;

/**
 * The url history.
 */
public interface UrlHistory {

  /**
   * Returns the instance.
   * (2 calls, e.g. UrlHistory.getInstance().addUrl("json_xml_urls", jsonUrlString);)
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
