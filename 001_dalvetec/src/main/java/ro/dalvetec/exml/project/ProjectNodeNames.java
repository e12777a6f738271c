package ro.dalvetec.exml.project;

/**
 * The project node names.
 */
public class ProjectNodeNames {
  /**
   * Get node name.
   * @param object The object.
   * @return The node name.
   */
  public static String getNodeName(Object object) {
    // W6 TODO
    return null;
  }
}
