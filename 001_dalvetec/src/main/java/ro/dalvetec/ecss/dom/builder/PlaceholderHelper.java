package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Tells what the placeholders of the empty elements show, as their styles say: the text of
 * <code>-oxy-placeholder-content</code>, and whether <code>-oxy-show-placeholder: always</code>
 * asks for one.
 */
public class PlaceholderHelper {
  /**
   * No instances.
   */
  private PlaceholderHelper() {
  }

  /**
   * @param element An element.
   * @return The placeholder text its styles give it, <code>null</code> when they give none.
   */
  public static String getCustomPlaceholder(ContainerNode element) {
    Styles styles = stylesOf(element);
    return styles != null ? styles.getPlaceholderContent() : null;
  }

  /**
   * @param node A node.
   * @return <code>true</code> if its styles ask for its placeholder always.
   */
  public static boolean isPlaceholderForced(AuthorNode node) {
    Styles styles = stylesOf(node);
    return styles != null && "always".equals(String.valueOf(styles.getShowPlaceholders()));
  }

  /**
   * @return The styles of a node in its document, <code>null</code> when it has none.
   */
  private static Styles stylesOf(AuthorNode node) {
    if (!(node instanceof AuthorParentNode) || !(node.getOwnerDocument() instanceof AuthorDocumentImpl)) {
      return null;
    }
    CssStyleTree styles = ((AuthorDocumentImpl) node.getOwnerDocument()).getStyleTree();
    return styles != null ? styles.getStyles((AuthorParentNode) node) : null;
  }
}
