package ro.dalvetec.ecss.css;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Gives the styles of the elements of a table being checked (the table layout validators read
 * whether an element is styled as a table, a row group, a row or a cell).
 */
public class ScenarioException extends Exception {
  /**
   * Constructor.
   */
  public ScenarioException(String message) {
    super(message);
  }

  /**
   * @param authorElement An element of a document.
   * @return The styles the document's stylesheets give the element, <code>null</code> when the
   * element is in no document or its document has no styles.
   */
  public Styles getStyles(AuthorParentNode authorElement) {
    AuthorNode node = authorElement;
    while (node != null && !(node instanceof AuthorDocumentImpl)) {
      node = node.getParent();
    }
    CssStyleTree styles = node != null ? ((AuthorDocumentImpl) node).getStylesManager() : null;
    return styles != null ? styles.getStyles(authorElement) : null;
  }
}
