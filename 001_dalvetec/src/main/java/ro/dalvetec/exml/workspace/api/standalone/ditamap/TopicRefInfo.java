package ro.dalvetec.exml.workspace.api.standalone.ditamap;

import java.net.URL;

/**
 * The topic ref info.
 */
public class TopicRefInfo {
  /**
   * Set property.
   * @param text The text.
   * @param url The url.
   */
  public void setProperty(String text, URL url) {
    // W6 TODO
  }

  /**
   * Get property.
   * @param text The text.
   * @return The property.
   */
  public Object getProperty(String text) {
    // W6 TODO
    return null;
  }
}
