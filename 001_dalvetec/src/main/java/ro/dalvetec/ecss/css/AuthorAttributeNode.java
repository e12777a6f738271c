package ro.dalvetec.ecss.css;

/**
 * The author attribute node.
 */
public interface AuthorAttributeNode {
  /**
   * Gets the parent.
   */
  Object getParent();
}
