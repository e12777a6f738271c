/*
 * Moves the selected nodes, or the node at the caret, one sibling position up or down inside a
 * single compound edit. moveBlock asks collectBlockNodes for the nodes to move; that method first
 * lets the schema-aware editing handler replace the list, and otherwise climbs to the nearest
 * ancestor styled as a block, table row or list item. getAdjacentOffset then picks the target
 * offset, the strict editing controller decides whether the copied fragments may be inserted
 * there, and only then are the fragments pasted, the originals deleted and the moved content
 * selected. Nothing happens when several separate selections exist or when no sibling lies in the
 * chosen direction.
 */
package ro.dalvetec.ecss.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandlerAdapter;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.strictediting.ContentDescription;
import ro.dalvetec.ecss.strictediting.StrictEditingController;
import ro.dalvetec.ecss.strictediting.StrictEditingHandler;

@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC, fields = SkipLevel.NOT_SPECIFIED)
public class AuthorBlockMover {

  /**
   * The controller, selection model and access are captured once in the constructor and used by
   * every move.
   */
  private final AuthorDocumentController documentController;
  private final AuthorSelectionModel selectionModel;
  private final AuthorAccess authorAccess;
  
  public enum Direction{UP, DOWN}
  
  /**
   * Constructor
   */
  public AuthorBlockMover(AuthorAccess access) {
    this.authorAccess = access;
    documentController = access.getDocumentController();    
    selectionModel = access.getEditorAccess().getAuthorSelectionModel();
  }
  
  /**
   * Returns an empty list when nothing qualifies; moveBlock then does nothing.
   */
  private List<AuthorNode> collectBlockNodes(Direction direction, CssStyleTree styleTree) throws BadLocationException{
    List<AuthorNode> result = new ArrayList<AuthorNode>();
    List<AuthorNode> selectedNodes = new ArrayList<AuthorNode>();
    // Without a selection, only the node at the caret offset is the starting point.
    if (!selectionModel.hasSelection()){
      selectedNodes.add(getCaretNode());
    } else {
      selectedNodes = getSelectedNodes();
    }
    if (!selectedNodes.isEmpty()) {

      // The handler may rewrite the list in place; when it reports a change, its list is used as
      // is, with no block climbing.
      boolean movingChanged = changeElementsToMove(selectedNodes);
      if (movingChanged) {
        // Do not move only blocks. Let the handler to decide the nodes to be moved.
        result = selectedNodes;
      } else {
        // Move only block nodes.
        AuthorParentNode block = (AuthorParentNode) selectedNodes.get(0);
        Styles nodeStyles = styleTree.getStyles(block);
        String display = nodeStyles.getDisplay();
        // The walk starts at the first selected node itself, so a node that is already a block,
        // table row or list item stays unchanged.
        while((block != null) && !"block".equals(display) && !nodeStyles.isTableRow() && !nodeStyles.isListItem()){
          block = block.getParentElement();
          nodeStyles = styleTree.getStyles(block);
          display = nodeStyles.getDisplay();
        }
        // The whole selection is kept only when its first node qualifies; otherwise just the
        // enclosing block is moved.
        if (block == selectedNodes.get(0)){
          result = selectedNodes;
        } else if (block != null) {
          result.add(block);
        }

        // A negative offset means no sibling under the same parent in the move direction, so the
        // nodes are promoted to an ancestor instead.
        if (result.size() > 0 && getAdjacentOffset(result, direction) < 0) {
          // If the selection is inside table-cell and spans more than one block. Promote it one level up inside the cell. 
          AuthorParentNode parent = (AuthorParentNode)result.get(0).getParent();
          if (parent != null) {
            nodeStyles = styleTree.getStyles(parent);
          }
          display = nodeStyles.getDisplay();          
          // Climbs past ancestors until one is a table row, a list item, or a table cell holding
          // more than one child.
          while (parent != null && !nodeStyles.isTableRow() && !nodeStyles.isListItem() && (!"table-cell".equals(display) || parent.getContentNodes().size() <= 1)) {
            parent = (AuthorParentNode)parent.getParent();
            if (parent != null) {
              nodeStyles = styleTree.getStyles(parent);
            } 
            display = nodeStyles.getDisplay();
          }
          
          // Stopping at a table cell leaves the result unchanged, so moveBlock later finds no
          // adjacent offset and makes no edit; a row or list item replaces the whole result.
          if (parent != null && !"table-cell".equals(display)) {
            result.clear();
            result.add(parent);
          }
        }
      }
    }
    return result;
  }
  /**
   * Sends event to framework to see if the nodes in the list should be changed. 
   * It can return an other list of nodes to move. 
   * @param nodes List of nodes maybe dirty.
   * @return True if the nodes were changed.
   */
  private boolean changeElementsToMove(List<AuthorNode> nodes) {
    // Only handlers extending the adapter are consulted; any other handler, or none, yields false.
    boolean result = false;
    AuthorSchemaAwareEditingHandler editingHandler = getEditingHandler();
    if(editingHandler instanceof AuthorSchemaAwareEditingHandlerAdapter){
      result = ((AuthorSchemaAwareEditingHandlerAdapter)editingHandler).changeElementsToMoveUpDown(nodes);
    }
    return result;
  }
  
  private List<AuthorNode> getSelectedNodes() throws BadLocationException{
    ContentInterval interval = selectionModel.getSelectionInterval();
    return documentController.getNodesToSelect(interval.getStartOffset(), interval.getEndOffset());
  }
  
  private AuthorNode getCaretNode() throws BadLocationException{
    int caretOffset = authorAccess.getEditorAccess().getCaretOffset();
    return documentController.getNodeAtOffset(caretOffset);
  }
  
  /**
   * Returns -1 when the neighbour found is not a sibling. For UP the probe is one before the first
   * node, and the target is that neighbour's start, so content is pasted before it. For DOWN the
   * probe is two past the last node's end; for example, if the last node ends at 20 and a sibling
   * found at 22 ends at 30, the target is 31.
   */
  private int getAdjacentOffset(List<AuthorNode> nodes, Direction dir) throws BadLocationException{
    int offset = -1;
    if (dir == Direction.UP) {
      AuthorNode firstNode = nodes.get(0);
      AuthorNode parent = firstNode.getParent();
      int startOffset = firstNode.getStartOffset();
      AuthorNode nodeAtOffset = documentController.getNodeAtOffset(startOffset - 1);
      if (nodeAtOffset.getParent() == parent){
        offset = nodeAtOffset.getStartOffset();
      }
    } else {
      AuthorNode lastNode = nodes.get(nodes.size() - 1);
      AuthorNode parent = lastNode.getParent();
      int endOffset = lastNode.getEndOffset();
      AuthorNode nodeAtOffset = documentController.getNodeAtOffset(endOffset + 2);
      if (nodeAtOffset.getParent() == parent){
        offset = nodeAtOffset.getEndOffset() + 1;
      }
    }
    return offset;
  }
  
  /**
   * Removes at most one matching node, by display name and namespace, so each moved node cancels a
   * single sibling entry.
   */
  private boolean removeSiblingElement(List<AuthorNode> nodes, ContextElement sibling) {
    boolean result = false;
    for (Iterator<AuthorNode> iterator = nodes.iterator(); iterator.hasNext();) {
      AuthorNode next = iterator.next();
      if (next.getDisplayName().equals(sibling.getQName()) &&
          Equaler.verifyNamespaceEquals(next.getNamespace(), sibling.getNamespace())){
        iterator.remove();
        result = true;
        break;
      }
    }
    return result;
  }
  
  /**
   * Get the editing handler and returns it.
   * @return The editing handler.
   */
  private AuthorSchemaAwareEditingHandler getEditingHandler() {
    // Null when the editor has no extensions bundle, which changeElementsToMove treats as no
    // change.
    AuthorSchemaAwareEditingHandler result = null;
    ExtensionsBundle bundle = authorAccess.getEditorAccess().getExtensionsBundle();
    if(bundle != null){
      result = bundle.getAuthorSchemaAwareEditingHandler();
    }    
    return result;
  }
  
  /**
   * Move selected block(s) up or down within the same container.
   * 
   * @param up True to move block up, otherwise down.
   * @throws BadLocationException 
   */
  public void moveBlock(boolean up) throws BadLocationException {
    moveBlock(up ? Direction.UP : Direction.DOWN);
  }
  
  /**
   * Move selected block(s) up or down within the same container.
   * 
   * @param direction The direction of the move
   * @throws BadLocationException 
   */
  public void moveBlock(Direction direction) throws BadLocationException {
    CssStyleTree styleTree = ((AuthorDocumentControllerImpl)documentController).getDocumentContext().getStyleTree();
    // With multiple disjoint selections, the method returns without any edit.
    if (!selectionModel.hasMultipleSelection()){
      try{
        // Paste and deletes form one compound edit, so a single undo restores the original order;
        // the finally block always closes it.
        documentController.beginCompoundEdit();
        List<AuthorNode> selectedNodes = collectBlockNodes(direction, styleTree);
        if (!selectedNodes.isEmpty()) {
            
          // Computed again because collectBlockNodes may have promoted the nodes to an ancestor.
          int offset = getAdjacentOffset(selectedNodes, direction);
          if (offset >= 0) {
            StrictEditingController sec = ((AuthorDocumentControllerImpl)documentController).getStrictEditingController();
            // Compute content descriptions.
            ContentDescription[] cDescriptions = new ContentDescription[selectedNodes.size()];
            AuthorDocumentFragment[] afs = new AuthorDocumentFragment[selectedNodes.size()];
            int nodeIndex = 0;
            for (AuthorNode authorNode : selectedNodes) {
              // Fragments are copied before any change, while the nodes are still in place; their
              // lengths later size the selection.
              AuthorDocumentFragment af = documentController.createDocumentFragment(authorNode, true);
              afs[nodeIndex] = af; 
              cDescriptions[nodeIndex] = sec.createContentDescription(af, null);
              nodeIndex++;
            }

            // The container at the target offset, not the original parent, supplies the schema
            // context for the insertion check.
            ContainerNode parentAtOffset = ((AuthorDocumentControllerImpl)documentController).getContainerNodeAtOffset(offset);
            
            WhatElementsCanGoHereContext whatElementsCanGoHereContext = null;
            if (parentAtOffset instanceof AuthorElement) {
              AuthorElement offsetParent = (AuthorElement)parentAtOffset;
              // Compute the elements that can be here and decide which ones are allowed.
              whatElementsCanGoHereContext = sec.createWhatElementsCanGoHereContext(
                      XmlContentCompletionHandler.findElementBefore(offsetParent, offset), 
                      offsetParent);
            }

            // When moving down, the moved nodes must not count as previous siblings at the new position.
            if(whatElementsCanGoHereContext != null && direction == Direction.DOWN){
              // While moving down the nodes are still in the document before the target, so each
              // one removes one matching entry from the previous siblings.
              List<ContextElement> siblings = whatElementsCanGoHereContext.getPreviousSiblingElements();
              List<AuthorNode> nodesCopy = new ArrayList<AuthorNode>(selectedNodes);
              for (Iterator<ContextElement> iterator = siblings.iterator(); iterator.hasNext();) {
                ContextElement contextElement = iterator.next();
                if (removeSiblingElement(nodesCopy, contextElement)){
                  iterator.remove();
                }
              }
              whatElementsCanGoHereContext.setPreviousSiblingElements(siblings);
            }
            
            // Compute which fragments can "go here"
            int decision = sec.evaluateInsertion(cDescriptions,
                                                      whatElementsCanGoHereContext,
                                                      parentAtOffset,
                                                      (short) 4, 
                                                      offset);
            
            // Any decision other than 1 leaves the document untouched, apart from the empty
            // compound edit.
            if(1 == decision){ 
              try {
                // Paste the document fragments at the new position.
                pasteFragments(offset, afs);
                // Remove the old nodes.
                for (Iterator<AuthorNode> iterator = selectedNodes.iterator(); iterator.hasNext();) {
                  // Deletion follows the paste so that a failed paste throws before any original
                  // is removed.
                  AuthorNode authorNode = iterator.next();
                  documentController.deleteNode(authorNode);
                }
                // Compute new selection.
                int totalLength = 0;
                // The summed fragment lengths give the size of the moved content at its new place.
                for (int i = 0; i < afs.length; i++){
                  totalLength += afs[i].getLength();
                }
                // Moving up, the deleted originals lie after the pasted content, so it stays at
                // offset. Moving down, they lie before it and shift it back; for example, 10
                // characters pasted at 31 end up at 21 to 31.
                if(direction == Direction.UP){
                  selectionModel.setSelection(offset, offset + totalLength);
                } else {
                  selectionModel.setSelection(offset - totalLength, offset);
                }
              } catch (InvalidEditException e) {
                // The operation of inserting at new position failed. Cancel the operation of deleting at old position.
              }
            }
          }
        }
      } finally {
        // Runs even when collecting nodes or the insertion check throws, so the compound edit is
        // always closed.
        documentController.endCompoundEdit();
      }
    }
  }
  
  /**
   * Paste list of document fragments at a given offset.
   * @param offset The offset where to paste.
   * @param afs The list of document fragments.
   * @throws InvalidEditException
   */
  private void pasteFragments(int offset, AuthorDocumentFragment[] afs) throws InvalidEditException{
    // The default handler is cast to StrictEditingHandler.
    StrictEditingHandler handler = (StrictEditingHandler)authorAccess.getEditorAccess().getDefaultAuthorSchemaAwareEditingHandler();
    // Mark the default handler as performing a move.
    handler.setPasteContext(null, 7, null);
    // The paste context set on the line above applies to this call, so the handler treats the
    // paste as part of a move.
    handler.handlePasteFragment(offset, afs, 7, authorAccess);
  }
}
