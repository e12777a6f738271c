package ro.dalvetec.ecss.strictediting;

/**
 * The content description item.
 */
public interface ContentDescriptionItem {
  /**
   * Gets the local name.
   */
  static String getLocalName() {
    return null;
  }

  /**
   * Gets the node type.
   */
  int getNodeType();
}
