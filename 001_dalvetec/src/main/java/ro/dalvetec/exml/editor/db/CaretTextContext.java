/*
 * Works out the text context around a caret in the author view: the caret's line number, the text
 * of its line, the text before the caret, and the character at the caret. The constructor moves
 * the offset back past layout boundaries and finds the nearest block-level element. It then takes
 * that element's offset from EditorUtil as the line number and calls computeTextAround, which
 * reads the prefix, line text and character from the content of the layout box that holds the
 * element. Results are written into the inherited fields position, lineNumber, prefix, lineText
 * and character.
 */
package ro.dalvetec.exml.editor.db;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Locator;
import ro.dalvetec.ecss.layout.RootBox;
import ro.dalvetec.ecss.layout.TableLayoutModel;
import ro.dalvetec.exml.editor.db.completion.EditorUtil;

public class CaretTextContext extends CaretLineInfo {
  
  private static final Logger logger = LoggerFactory.getLogger(CaretTextContext.class);

  public CaretTextContext(int caretOffset, AuthorComponent4 component) {
    super(caretOffset);
    // A negative caret offset skips all computation, so the inherited fields keep whatever the
    // superclass constructor set.
    if (caretOffset > -1 ) {
      AuthorDocumentController controller = component.getAuthorAccess().getDocumentController();
      CssStyleTree tree = ((AuthorDocumentImpl)controller.getAuthorDocumentNode()).getStyleTree();
      Locator locator;
      RootBox rootBox = component.getRootBox();
      LayoutContext layoutContext = component.createLayoutContext();
      locator = rootBox.locate(layoutContext, caretOffset, false);
      // Steps back one offset at a time while the locator reports a boundary, stopping at offset
      // 0. Any step back marks the caret as AFTER, since the text it refers to comes before the
      // original offset.
      while (locator != null && locator.isAtBoundary() && caretOffset > 0) {
        caretOffset--;
        locator = rootBox.locate(layoutContext, caretOffset, false);
        position = CaretPosition.AFTER;
      }
      AuthorNode ancestor = findBlockAncestor(caretOffset, controller, tree);
      if (ancestor != null && ancestor.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement elem = (AuthorElement) ancestor;
        int lineNo = EditorUtil.getElementOffset(elem);
        // Only an element with a known offset (not -1) gets a line number and surrounding text.
        if (lineNo != -1) {
          lineNumber = lineNo;
          computeTextAround(elem, component);
        }
      }
    }
  }

  /**
   * Starts from the node at the offset and climbs parents while the element's style is inline, so
   * it returns the first non-inline element. If the climb reaches a parent that is not an element,
   * that non-element node is returned and the constructor ignores it. A BadLocationException
   * leaves the result null.
   */
  private AuthorNode findBlockAncestor(int offset, AuthorDocumentController controller, CssStyleTree tree) {
    AuthorNode result = null;
    try {    
      result = controller.getNodeAtOffset(offset);
      if (result != null && result.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement elem = (AuthorElement)result;
        boolean isInline = tree.getStyle(elem).isInline();
        while (isInline) {
          result = elem.getParent();
          if (result.getType() != AuthorNode.NODE_TYPE_ELEMENT) {
            break;
          }
          elem = (AuthorElement)result;
          isInline = tree.getStyle(elem).isInline();
        }
      }
    } catch (BadLocationException e) {
      // We could not get node at offset     
      logger.debug(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Compute the prefix (text before the caret on the line) and
   * the line of text
   */
  private void computeTextAround(AuthorElement elem, AuthorComponent4 component) {
    int baseOffset = -1;
    Content textContent = null;
    CalloutBox containingBox = component.getNearestLayoutBox((ContainerNode) elem);
    if (containingBox != null) {
      // For kind 2 the box's layout model is read as a table model. The text comes from the first
      // of its elements that strictly contains the offset; if none does, baseOffset stays -1 and
      // the element's own content is used below.
      if (containingBox.getKind() == 2) {
        final TableLayoutModel model = (TableLayoutModel) containingBox.getLayoutModel();
          int count = model.getElementCount();
          for (int i = 0; i < count; i++) {
            AuthorElement jelem = model.getElementAt(i);
            if (jelem.getStartOffset() < offset && jelem.getEndOffset() > offset) {
              textContent = ((ContentHolderNode) jelem).getContent();
              baseOffset = jelem.getStartOffset();
              break;
            }
          }
      } else {
        textContent = containingBox.getContentHolder().getContent();
        baseOffset = containingBox.getStartOffset();
      }
    }
    // Falls back to the block element's own content and start offset when no box was found or no
    // table element contained the offset.
    if (baseOffset == -1 || textContent == null) {
      textContent = ((ContentHolderNode) elem).getContent();
      baseOffset = elem.getStartOffset();
    }
    // Nothing is read when the offset is at or before the base. For example, with baseOffset 10
    // and offset 14, the prefix is the four characters from 10 to 13, the line text runs from 10
    // to the element end, and the character is the one at 14.
    if (offset > baseOffset) {
      try {
        prefix = textContent.getString(baseOffset, offset - baseOffset);
        lineText = textContent.getString(baseOffset, elem.getEndOffset() - baseOffset);
        character = textContent.getString(offset, 1).charAt(0);
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }
}
