package ro.dalvetec.ecss.extensions.api.node;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The author node util.
 */
public class AuthorNodeUtil {
  /**
   * Gets the child index.
   */
  public static int getChildIndex(int value, List<AuthorNode> list) {
    return 0;
  }

  /**
   * Gets the first child element.
   */
  public static AuthorElement getFirstChildElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Minimize author collection.
   */
  public static Collection<AuthorNode> minimizeAuthorCollection(Set<ContainerNode> set) {
    return null;
  }
}
