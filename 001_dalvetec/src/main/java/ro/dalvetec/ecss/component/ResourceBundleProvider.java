package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;

/**
 * The resource bundle provider.
 */
public interface ResourceBundleProvider {
  /**
   * Refresh references.
   */
  void refreshReferences();

  /**
   * Move to.
   */
  void moveTo(int offset);

  /**
   * Gets the fully selected node.
   */
  ContainerNode getFullySelectedNode();

  /**
   * Gets the resource bundle.
   */
  AuthorResourceBundle getResourceBundle();
}
