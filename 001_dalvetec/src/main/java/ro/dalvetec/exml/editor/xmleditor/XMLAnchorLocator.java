package ro.dalvetec.exml.editor.xmleditor;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenIndexPath;
import ro.dalvetec.outline.TokenIndexPathBuilder;
import ro.dalvetec.outline.TokenIndexPathBuilder.TokenLookupResult;

/**
 * Finds the offset an anchor made by {@link XMLAnchorFactory} (or by a component) stands for in
 * the current text of a document.
 */
public interface XMLAnchorLocator {

  /**
   * Logger for logging.
   */
  static final Logger logger = LoggerFactory.getLogger(XMLAnchorLocator.class.getName());

  /**
   * @param doc The document.
   * @param xMLAnchor The anchor.
   * @return The offset: the start of the anchored element plus the distance the anchor keeps,
   *         kept inside the document; the start of the deepest element still found when the
   *         element is gone.
   */
  public static int getOffset(SyntaxDocumentBase doc, XMLAnchor xMLAnchor) {
    int offset = xMLAnchor.getChCount();
    TokenIndexPath path = xMLAnchor.getIndexPath();
    if (path != null && !path.getPathItems().isEmpty()) {
      TokenLookupResult found = TokenIndexPathBuilder.resolvePath(doc.getLiveTreeModel(), path, false);
      offset = 0;
      if (found != null) {
        try {
          offset = getItemOffset(doc, found.item) + (found.exact ? xMLAnchor.getChCount() : 0);
        } catch (BadLocationException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return Math.max(0, Math.min(offset, doc.getLength()));
  }

  /**
   * @param doc The document.
   * @param item An item of its tree.
   * @return The offset where the item starts.
   * @throws BadLocationException If the item is not in the document.
   */
  static int getItemOffset(SyntaxDocumentBase doc, ITokenItem item) throws BadLocationException {
    // Items count lines from 0, the document from 1.
    return doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
  }
}
