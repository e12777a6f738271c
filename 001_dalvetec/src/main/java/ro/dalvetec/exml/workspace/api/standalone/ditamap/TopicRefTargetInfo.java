package ro.dalvetec.exml.workspace.api.standalone.ditamap;

/**
 * The topic ref target info.
 */
public class TopicRefTargetInfo {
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
