package ro.dalvetec.exml.editor.xmleditor;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenIndexPath;
import ro.dalvetec.outline.TokenIndexPathBuilder;

/**
 * Makes the anchors of the offsets of an XML document: the path of the element that holds the
 * offset, as the components anchor their positions, and the distance from its start.
 */
public interface XMLAnchorFactory {

  /**
   * Creates the anchor of an offset.
   *
   * @param syntaxDocumentBase The document.
   * @param value The offset.
   * @return The anchor: the path of the innermost element holding the offset (empty when none
   *         does) and the distance of the offset from the start of that element (from the start
   *         of the document when none does).
   * @throws XMLPositionException If the offset is outside the document.
   */
  public static XMLAnchor createAnchor(SyntaxDocumentBase syntaxDocumentBase, int value)
      throws XMLPositionException {
    if (value < 0 || value > syntaxDocumentBase.getLength()) {
      throw new XMLPositionException("Offset outside the document: " + value);
    }
    XMLAnchor anchor = new XMLAnchor();
    anchor.setIndexPath(new TokenIndexPath());
    anchor.setChCount(value);
    LiveTreeModel tree = syntaxDocumentBase.getLiveTreeModel();
    if (tree != null) {
      try {
        // Items count lines from 0, the document from 1; columns count from 0 in both.
        ITokenItem item = tree.findItemAt(syntaxDocumentBase.getLineOfOffset(value),
            syntaxDocumentBase.getColumnOfOffset(value), true);
        if (item != null && item.getLine() >= 0) {
          anchor.setIndexPath(TokenIndexPathBuilder.buildPath(tree, item));
          anchor.setChCount(value - XMLAnchorLocator.getItemOffset(syntaxDocumentBase, item));
        }
      } catch (BadLocationException e) {
        throw new XMLPositionException("Offset outside the document: " + value);
      }
    }
    return anchor;
  }
}
