package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The strict content helper.
 */
public class StrictContentHelper {
  /**
   * Compare content.
   */
  public int compareContent(AuthorNodeContentDescription authorNodeContentDescription, int value, short value2) {
    return 0;
  }

  /**
   * Configure description.
   */
  public Object configureDescription(AuthorNodeContentDescription authorNodeContentDescription, ContainerNode containerNode) {
    return null;
  }

  /**
   * Describe content.
   */
  public AuthorNodeContentDescription describeContent(ContainerNode containerNode) {
    return null;
  }

  /**
   * Tells if required deletion blocked.
   */
  public boolean isRequiredDeletionBlocked() {
    return false;
  }

  /**
   * Tells if required element.
   */
  public boolean isRequiredElement(AuthorElement authorElement) {
    return false;
  }

  /**
   * To content node.
   */
  public static AuthorNode toContentNode(ContainerNode containerNode) {
    return null;
  }
}
