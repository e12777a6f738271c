package ro.dalvetec.ecss.strictediting;

/**
 * The content description item.
 */
public interface ContentDescriptionItem {
  /**
   * Gets the local name.
   */
  String getLocalName();

  /**
   * Gets the node type.
   */
  int getNodeType();

  /**
   * Gets the q name.
   */
  String getQName();
}
