package ro.dalvetec.ecss.contentcompletion;

import java.util.List;
import java.util.Set;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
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
  public static Object createFragment(CIElement cIElement, AuthorElement[] authorElements, boolean flag, boolean flag2, Object value) {
    return null;
  }

  /**
   * Gets the ci element.
   */
  public CIElement getCIElement(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the completion items.
   */
  public List getCompletionItems(ElementNode elementNode, ElementNode elementNode2, boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Gets the element info.
   */
  public CIElement getElementInfo(ElementNode elementNode) {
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

  /**
   * Gets the items for context.
   */
  public List<CompletionItem> getItemsForContext(Object value) {
    return null;
  }
}
