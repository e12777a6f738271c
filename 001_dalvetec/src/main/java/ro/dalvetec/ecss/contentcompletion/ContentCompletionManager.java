package ro.dalvetec.ecss.contentcompletion;

import java.util.Set;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The content completion manager.
 */
public class ContentCompletionManager {
  /**
   * Create fragment.
   */
  public static Object createFragment(CIElement cIElement, AuthorElement[] authorElements, boolean flag, boolean flag2, ()->compon[...]mID() ]mID()) {
    return null;
  }

  /**
   * Gets the ci element.
   */
  public CIElement getCIElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the insertion index.
   */
  public static int getInsertionIndex(ElementNode elementNode, int value) {
    return 0;
  }

  /**
   * Gets the items.
   */
  public Set getItems(AuthorEditor authorEditor, int value, boolean flag, int value2) {
    return null;
  }
}
