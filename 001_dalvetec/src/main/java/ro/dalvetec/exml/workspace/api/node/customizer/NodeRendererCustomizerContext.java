package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The node renderer customizer context.
 */
public abstract class NodeRendererCustomizerContext {
  /** The node name. */
  private String nodeName;
  /** The node namespace. */
  private String nodeNamespace;
  /** The parent node name. */
  private String parentNodeName;
  /** The parent node namespace. */
  private String parentNodeNamespace;
  /** The attributes count. */
  private int attributesCount;

  /**
   * Get node name.
   * @return The node name.
   */
  public String getNodeName() {
    return nodeName;
  }

  /**
   * Get node namespace.
   * @return The node namespace.
   */
  public String getNodeNamespace() {
    return nodeNamespace;
  }

  /**
   * Get parent node name.
   * @return The parent node name.
   */
  public String getParentNodeName() {
    return parentNodeName;
  }

  /**
   * Get parent node namespace.
   * @return The parent node namespace.
   */
  public String getParentNodeNamespace() {
    return parentNodeNamespace;
  }

  /**
   * Get attributes count.
   * @return The attributes count.
   */
  public int getAttributesCount() {
    return attributesCount;
  }

  /**
   * Get attribute qname.
   * @param index The index.
   * @return The attribute qname.
   */
  public abstract String getAttributeQName(int index);

  /**
   * Get attribute value.
   * @param attrQName The attr qname.
   * @return The attribute value.
   */
  public abstract String getAttributeValue(String attrQName);

  /**
   * Get attribute namespace.
   * @param attrQName The attr qname.
   * @return The attribute namespace.
   */
  public abstract String getAttributeNamespace(String attrQName);
}
