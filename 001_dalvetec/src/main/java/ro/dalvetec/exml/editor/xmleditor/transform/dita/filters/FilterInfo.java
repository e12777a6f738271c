package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.net.URL;

/**
 * The filter info.
 */
public class FilterInfo {

  /**
   * Creates the filter info.
   */
  public FilterInfo(String text, Object object, Object object2) {
  }

  /**
   * Returns the name.
   */
  public String getName() {
    return null;
  }

  /**
   * Returns the url.
   */
  public URL getUrl() {
    return null;
  }
}
