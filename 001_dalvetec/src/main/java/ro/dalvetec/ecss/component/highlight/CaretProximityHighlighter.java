/*
 * Tracks the container nodes around the caret so they can be highlighted. updateHighlight first
 * copies currentNodes into previousNodes, then, only when the option is on, rebuilds currentNodes
 * from the caret and selection. isHighlighted reports a node as highlighted when it is in
 * currentNodes or is a descendant of one of them. Null nodes and pseudo-elements are never
 * highlighted.
 */
package ro.dalvetec.ecss.component.highlight;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.options.Options;

public class CaretProximityHighlighter implements HighlightPolicy {
  private static final Logger logger = LoggerFactory.getLogger(CaretProximityHighlighter.class.getName());
  /**
   * currentNodes holds at most two nodes from the latest update, and previousNodes holds the set
   * from the update before it.
   */
  Set<ContainerNode> currentNodes = new HashSet<>(2);
  Set<ContainerNode> previousNodes = new HashSet<>(2);

  @Override
  public boolean isHighlighted(AuthorNode node) {
    if (node != null && node.getType() != CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
      boolean isInHiglightRange = currentNodes.contains(node);
      if (!isInHiglightRange) {
        for (Iterator iterator = currentNodes.iterator(); iterator.hasNext();) {
          AuthorNode currentNode = (AuthorNode) iterator.next();
          isInHiglightRange = node.isDescendentOf(currentNode);
          if (isInHiglightRange) {
            break;
          }
        }
      }
      return isInHiglightRange;
    } else {
      return false;
    }
  }

  @Override
  public void updateHighlight(AuthorDocumentController controller, int selectionStart, int selectionEnd, int caretOffset) {
    AuthorDocumentControllerImpl routerAuthorDocumentController = (AuthorDocumentControllerImpl) controller;
    Options instance = Options.getInstance();
    boolean highlightEnabled = instance.getBooleanProperty("author.show.caret.proximity.highlight");
    // previousNodes is refreshed even when the option is off, so turning it off leaves
    // currentNodes empty while previousNodes keeps the last highlighted nodes.
    previousNodes.clear();
    previousNodes.addAll(currentNodes);
    currentNodes.clear();
    if (highlightEnabled) {
      try {
        AuthorDocumentImpl authorDocument = routerAuthorDocumentController.getAuthorDocumentImpl();
        boolean caretInsideSelection = true;
        // For a non-empty selection, the end opposite the caret is probed one offset inward.
        // Highlighting continues only if both ends share a node, or if the caret-side node lies
        // inside the far node. In that case caretOffset moves one step inside the far end of the
        // selection.
        if (selectionStart != selectionEnd) {
          boolean selectionStartAtCaretPosition = selectionStart == caretOffset;
          AuthorNode selectionStartNode = routerAuthorDocumentController.getContainerNodeAtOffset
          (selectionStart + (selectionStartAtCaretPosition ? 0 : 1));
          AuthorNode selectionEndNode = routerAuthorDocumentController.getContainerNodeAtOffset
          (selectionEnd - (selectionStartAtCaretPosition ? 1 : 0));
          caretInsideSelection = selectionStartNode == selectionEndNode;
          if (selectionStart == caretOffset) {
            if (selectionStartNode.isDescendentOf(selectionEndNode)) {
              caretInsideSelection = true;
              caretOffset = selectionEnd - 1;
            }
          } else if (selectionEnd == caretOffset) {
            if (selectionEndNode.isDescendentOf(selectionStartNode)) {
              caretInsideSelection = true;
              caretOffset = selectionStart + 1;
            }
          }
        }
        if (caretInsideSelection) {
          boolean entityFound = false;
          // When the caret is below 2, or within two characters of the document length, no node is
          // added.
          if (caretOffset >= 2 && caretOffset < authorDocument.getLength() - 2) {
            String neighboursString = authorDocument.getContentText
            (caretOffset - 1, 2);
            // If both characters at caretOffset-1 and caretOffset are '\0' and the caret sits
            // exactly between a node ending at caretOffset-1 and one starting at caretOffset, both
            // nodes are highlighted. Example: with the caret at 10, the left node ends at 9 and
            // the right node starts at 10.
            if ("\0\0".equals(neighboursString)) {
              ContainerNode leftNode = routerAuthorDocumentController.getContainerNodeAtOffset
              (caretOffset - 1);
              ContainerNode rightNode = routerAuthorDocumentController.getContainerNodeAtOffset
              (caretOffset + 1);
              if (leftNode.getEndOffset() == caretOffset - 1 && rightNode.getStartOffset() ==
                  caretOffset) {
                currentNodes.add(leftNode);
                currentNodes.add(rightNode);
                entityFound = true;
              }
            }
            if (!entityFound) {
              currentNodes.add(routerAuthorDocumentController.getContainerNodeAtOffset
              (caretOffset));
            }
          }
        }
      } catch (BadLocationException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.toString(), e);
        }
      }
    }
  }

  public Set<ContainerNode> getPreviousNodes() {
    return previousNodes;
  }

  public Set<ContainerNode> getCurrentNodes() {
    return currentNodes;
  }
}
