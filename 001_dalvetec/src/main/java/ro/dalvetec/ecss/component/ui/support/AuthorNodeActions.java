package ro.dalvetec.ecss.component.ui.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorDocumentFragmentClipboardObject;
import ro.dalvetec.ecss.component.ControllerProvider;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dita.DitaBatchControl;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTreeModel;
import ro.dalvetec.ecss.dom.BoundaryNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.NodeOrder;
import ro.dalvetec.ecss.dom.NodeUtil;
import ro.dalvetec.ecss.dom.TextNode;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.edit.ContentTextUtil;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.edit.LockState;
import ro.dalvetec.ecss.highlight.HighlightContext;
import ro.dalvetec.ecss.highlight.Range;
import ro.dalvetec.ecss.component.ui.outline.view.OutlineView;
import ro.dalvetec.ecss.strictediting.ContentDescription;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.OutlineTree;
import ro.dalvetec.outline.OutlineUtil;

/**
 * Class which provides multiple actions that can be performed on an AuthorNode.
 */
public class AuthorNodeActions{
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(AuthorNodeActions.class.getName());

  /**
   * I18N messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Maximum text length.
   */
  private static final int MAX_TEXT_LENGTH = 51;

  
  /**
   * Get the node text.
   * 
   * @param highlightContext The highlight context. Cannot be <code>null</code>.
   * @param cssStyles the model containing the
   * style information. Can be <code>null</code>.
   * @param node The node for which the text is desired.
   * @param getTextFromChildren <code>true</code> if the text should be
   * gathered from the node descendants if node content is empty.
   * @param forceRecurse if set, the CSS is not checked before recursing.
   * @return Text of the node or an empty string if no text
   * or the text could not be determined.
   */
  public static String getNodeText(HighlightContext highlightContext, CssStyleTree cssStyles, ContainerNode node,
      boolean getTextFromChildren, boolean forceRecurse) {
    return getNodeTextRecursive(
        highlightContext, cssStyles, node, getTextFromChildren, 0, forceRecurse);
  }

  /**
   * Get the node text.
   * 
   * @param highlightContext The highlight context. Cannot be <code>null</code>.
   * @param cssStyles the model containing the
   * style information. Can be <code>null</code>.
   * @param node The node for which the text is desired.
   * @param getTextFromChildren <code>true</code> if the text should be
   * gathered from the node descendants if node content is empty.
   * @param iterations Nr of iterations (used by recursive calls to avoid heavy processing).
   * @param forceRecurse if set, the CSS is not checked before recursing.
   * 
   * @return Text of the node or an empty string if no text
   * or the text could not be determined.
   */
  private static String getNodeTextRecursive(HighlightContext highlightContext,
      CssStyleTree cssStyles, ContainerNode node, boolean getTextFromChildren,
      int iterations, boolean forceRecurse) {
    iterations++;
    String text = "";
    try {
      if(node.getContent() != null){
        List contentNodes = node.getContentNodes();
        if(contentNodes != null && contentNodes.size() > 0){
          text = getContentText(cssStyles, highlightContext, node, contentNodes, forceRecurse, iterations);
          // Only when the joined child text is blank is the first child tried. That child is
          // recursed into with getTextFromChildren false, so the fallback goes at most one level
          // deeper.
          if (text.trim().length() == 0 && getTextFromChildren) {
            ContainerNode fistChild = (ContainerNode) contentNodes.get(0);
            // When styles are known, a block first child is skipped unless recursion is forced.
            if (forceRecurse || cssStyles == null || cssStyles.getStyles(fistChild).isInline()) {
              text = getNodeTextRecursive(
                  highlightContext, cssStyles, fistChild, false, iterations, forceRecurse);
            }
          }
        } else {
          // With no child nodes, the text lies strictly between the start and end markers. A node
          // spanning offsets 10 to 15 holds 4 characters, starting at offset 11. The count is
          // capped at MAX_TEXT_LENGTH.
          int nodeTextLength = node.getEndOffset() - node.getStartOffset() - 1;
          nodeTextLength = Math.min(nodeTextLength, MAX_TEXT_LENGTH);

          if (nodeTextLength > 0) {
            // The deletion check in getPlainText only counts for the node that started the walk,
            // since iterations is 1 only there.
            text = getPlainText(
                node, highlightContext, node.getStartOffset() + 1, nodeTextLength, iterations == 1);
          }
        }
      }
    } catch (BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }

    // Truncation comes before trim and direction marks. This way the bidi control characters added
    // next are never cut off.
    text = truncateText(text);
    text = text.trim();
    text = applyDirection(cssStyles, node, text);
    return text;
  }

  /**
   * Apply the direction from CSS.
   * 
   * @param styleTree The model containing the style information. Can be <code>null</code>.
   * @param node The node whose styles are used.
   * @param text The text to wrap.
   * @return The modified text.
   */
  private static String applyDirection(CssStyleTree styleTree,
      ContainerNode node, String text) {
    if (styleTree != null) {
      Styles styles = styleTree.getStyles(node);
      if ("rtl".equals(styles.getDirection())) {
        if ("bidi-override".equals(styles.getUnicodeBIDI())) {
          // Use RLO and PDF.
          text =  "\u202E" + text + "\u202C";          
        } else {
          // Use RLE and PDF.
          text = "\u202B" + text + "\u202C";
        }
      }
    }
    return text;
  }

  /**
   * Gets the text of a node, up to the maximum length, by joining the text
   * between its children with the text of its text and inline children.
   * 
   * @param cssStyles the model containing the text's styles
   * @param highlightContext the highlight context
   * @param node Node to get text for.
   * @param contentNodes the node's children
   * @param forceRecurse <code>false</code> to skip children that are not inline.
   * @param iterations Nr of recursion iterations (from parents).
   * @return the text from all node's children        
   * @throws BadLocationException If an offset is invalid.
   */
  private static final String getContentText(CssStyleTree cssStyles, 
      HighlightContext highlightContext, ContainerNode node, List contentNodes, boolean forceRecurse, int iterations) 
  throws BadLocationException {
    StringBuilder text = new StringBuilder();
    // End offset of last text significant child.
    int lastChildEndOffset = node.getStartOffset();
    // Flag indicating if all node's children are text or significant elements
    boolean onlyTextNodes = true;

    // Iterate the node's children.
    for(int i = 0; i < contentNodes.size(); i++){
      ContainerNode cnode = (ContainerNode)contentNodes.get(i);

      // Cut the first node generated text to its maximum lenght (MAX_TEXT_LENGTH).
      int textLength = cnode.getStartOffset() - lastChildEndOffset - 1;
      // The gap is cut to the room left in the buffer, so the result never grows past
      // MAX_TEXT_LENGTH characters.
      textLength = Math.min(textLength, MAX_TEXT_LENGTH - text.length());
      if (textLength > 0) {
        text.append(getPlainText(node, highlightContext, lastChildEndOffset + 1, textLength, iterations == 1));
      }
      if (text.length() >= MAX_TEXT_LENGTH) {
        break;
      }

      // Text nodes are always recursed into, with forceRecurse true. Element children count only
      // when styles exist and mark them inline. With no styles, an element child ends the walk.
      if (cnode instanceof TextNode || (cnode instanceof ElementNode
          // Inline elements are recursed into.
          && cssStyles != null && cssStyles.getStyles(cnode).isInline())) {

        String childText = getNodeTextRecursive( highlightContext, cssStyles, cnode, false, iterations, true);
        // Like the first node, cut the text to its maximum length
        int length = Math.min(childText.length(), MAX_TEXT_LENGTH - text.length());
        if (length > 0) {
          text.append(childText.substring( 0, length));
        }

        // Moving this offset past the child keeps its characters out of the next gap read.
        lastChildEndOffset = cnode.getEndOffset();
      } else if (// Invisible elements are skipped, and so are block nodes unless recursion is forced.
          (cnode instanceof ElementNode 
              && cssStyles != null && cssStyles.getStyles(cnode).isInvisible())
          || (!forceRecurse && cssStyles != null && !cssStyles.getStyles(cnode).isInline())) {
        lastChildEndOffset = cnode.getEndOffset();
      } else if (cnode instanceof BoundaryNode) {
        lastChildEndOffset = cnode.getEndOffset();        
      } else {
        // An element or some other non-text entity was found: don't append any more text.
        onlyTextNodes = false;
        break;
      }
      if (text.length() >= MAX_TEXT_LENGTH) {
        break;
      }
    }

    // The tail between the last significant child and the node's end marker is added only if no
    // unknown child stopped the walk and room remains.
    if (text.length() < MAX_TEXT_LENGTH && onlyTextNodes) {
      int length = node.getEndOffset() - lastChildEndOffset - 1;
      length = Math.min(length, MAX_TEXT_LENGTH - text.length());
      if (length > 0) {
        text.append(getPlainText(node, highlightContext, lastChildEndOffset + 1, length, iterations == 1));
      }
    }

    return text.toString();
  }

  /**
   * Cuts a text longer than the maximum text length at its last separator.
   * @param text the text to be truncated.
   * @return <code>text</code> truncated.
   */
  private static String truncateText(String text) {
    int textLength = text.length();
    // Only text past the limit is cut, at the last separator. If the separator is at index 0 or is
    // the last character, or none exists, the text stays whole, still over the limit.
    if (textLength > 0 && textLength > MAX_TEXT_LENGTH) {
      int lastCharIdx = textLength - 1;
      for (int i = (textLength - 1); i >= 0; i--) {
        char c = text.charAt(i);
        if (CharacterClassifier.isSeparator(c)) {
          lastCharIdx = i;
          break;
        }
      }
      if (lastCharIdx > 0 && lastCharIdx < textLength - 1) {
        text = text.substring( 0, lastCharIdx);
      }
    }
    
    return text;
  }
  
  /**
   * <p>Remove the children nodes of each selected node.</p>
   * <p>This method should be used to start a deletion operation on an AuthorNode.</p>
   * @param nodes The selected nodes.
   * @return The selected nodes from which all nested nodes are removed.
   */
  public static AuthorNode[] removeNestedNodes(AuthorNode[] nodes) {
    if(nodes != null && nodes.length > 1) {
      // An entry of true here means the node has another selected node as an ancestor and is
      // dropped.
      boolean[] isNode = new boolean[nodes.length];
      // Verify each node to see if it's a child of any
      // other selected node.
      for (int i = 0; i < nodes.length; i++) {
        for (int j = 0; j < nodes.length; j++) {
          if (i != j) {
            AuthorNode ancestor = nodes[i].getParent();
            // This walks up from the parent, so a node is never counted as its own ancestor.
            // Duplicate entries are not removed here; the TreeSet collapses them only if the
            // comparator ranks them equal.
            for (; ancestor != null && ancestor != nodes[j];
            ancestor = ancestor.getParent()) {
              // Browse up until the oldest parent.
            }

            if (ancestor == nodes[j]) {
              // Mark that the current node shouldn't be included in the result.
              isNode[i] = true;
              break;
            }
          }
        }
      }
      
      // Build the result. Sort the result as well.
      Set set = new TreeSet<>(NodeOrder.comparator());
      for (int i = 0; i < nodes.length; i++) {
        if (!isNode[i]) {
          set.add(nodes[i]);   
        }
      }

      nodes = (AuthorNode[])set.toArray(new AuthorNode[0]);
    }

    // Null, empty or single-node input comes back unchanged.
    return nodes;
  }

  /**
   * Method which remove the actual selected nodes.
   * @param outline The outline representing the source of the selected nodes.
   * @param authorViewport The author viewport.
   * @param editController The edit controller
   * @param actionId The action ID.
   * @param outlineTree The representation of the XML document.
   * @throws InvalidEditException When we try to delete the root element or the delete is not permitted.
   */
  public static void deleteNodes(OutlineView outline, IAuthorViewport authorViewport,
      EditController editController, int actionId, OutlineTree outlineTree) throws InvalidEditException{
    try{
      // The guard is always ended in the finally block, even when a deletion is refused.
      DitaBatchControl.startBatch();
      // Get the selected nodes.
      AuthorNode nodes[] = outline.getSelectedNodes(true);
      if (nodes != null && nodes.length > 0) {
        TreeModel model = outline.getTreeModel();
        // Compute the node to be selected after the deletion operation.
        AuthorNode nodeToSelect = null;
        if(nodes.length == 1){
          if(outlineTree != null){
            nodeToSelect = OutlineUtil.resolveNode(outlineTree, nodes);
          } else {
	        AuthorNode node = nodes[0], parent = node.getParent();
	        if (parent != null) {
	          int idx = model.getIndexOfChild(parent, node);
	          if (idx != -1) {
	            // Select the next sibling after deletion.
	            nodeToSelect = parent;
	            // The next sibling is preferred, then the previous one. With no siblings, the
	            // parent is selected.
	            if (idx < model.getChildCount(parent) - 1) {
	              nodeToSelect = (AuthorNode)model.getChild(parent, idx + 1);
	            } else if (idx > 0) {
	              // Select previous sibling.
	              nodeToSelect = (AuthorNode)model.getChild(parent, idx - 1);
	            }
	          }
	        }
          }
        } else if(nodes.length > 1){
          if(outlineTree != null){
            nodeToSelect = OutlineUtil.resolveNode(outlineTree, nodes);
          } else {
            // Only the first node's parent is used. It is the common parent only when every
            // selected node shares it.
            nodeToSelect = nodes[0].getParent(); // Select the common parent
          }
        }
        
        if(authorViewport != null){
            authorViewport.getActionsSupport().deleteNodes(nodes, actionId);
        } else{
	        try {
	          // All deletions form one compound edit, so they undo together. The finally ends it
	          // even if a root or reference node aborts the loop, and nodes deleted before that
	          // stay deleted.
	          editController.beginCompoundEdit();
	          
	          for (int i = 0; i < nodes.length; i++) {
	            AuthorNode aNode = nodes[i];
	            AuthorNode parent = aNode.getParent();
	            if (parent != null) {
	              // Document (2), element (0) and reference (7) node types.
	              if(((parent.getType() == AuthorNode.NODE_TYPE_DOCUMENT) && 
	                      (aNode.getType() == AuthorNode.NODE_TYPE_ELEMENT)) || 
	                      (aNode.getType() == AuthorNode.NODE_TYPE_REFERENCE)){
	                throw new InvalidEditException(messages.getString("Error"),
	                    messages.getString(aNode.getType() != AuthorNode.NODE_TYPE_REFERENCE ? 
	                          "Root_element_deletion_not_allowed" : 
	                            "Reference_element_deletion_not_allowed"),
	                    true);
	              }
	              editController.deleteNode(aNode);
	            }
	          }
	        } finally {
	          editController.endCompoundEdit();
	        }
        }
        
        if (nodeToSelect != null) {
          // Post select an existing node after operation.
          Object[] path = null;
          if(outlineTree != null){
	        path = outlineTree.getPath(nodeToSelect);
          } else {
        	// Map tree models build their own path; other models use the node's ancestor chain.
        	if (outline.getTreeModel() instanceof MapTreeModel) {
        		path = ((MapTreeModel)outline.getTreeModel()).getPathTo(nodeToSelect);
        	} else {
        		path = NodeUtil.getPathElements(nodeToSelect);
        	}
          }
          TreePath selectionPath = new TreePath(path);
          outline.setSelectionPaths(new TreePath[] {selectionPath});
        }
      }
    } finally{
      DitaBatchControl.endBatch();
    }
  }

  /**
   * <p>Copy/Cut selected node from outline if presents.</p>
   * @param outline The outline, some representation of the ASF document
   * @param editController The edit controller.
   * @param cut <code>true</code> if we perform a cut operation. An internal delete will be performed.
   * @return The clipboard object or <code>null</code> if no node is selected.
   * @throws BadLocationException Something wrong happened.
   * @throws InvalidEditException Edit not permitted.
   */
  public static AuthorClipboardObject copyNodes(OutlineView outline, EditController editController, boolean cut) throws BadLocationException, InvalidEditException{
	  return createClipboardObject(outline, editController, cut, null, null);
  }
  
  /**
   * <p>Copy/Cut selected node from outline.</p>
   * <p>This method should be used to start a copy/cut operation on an AuthorNodes push an
   * AuthorClipboardObject in the clipboard.</p>
   * @param outline The representation of the ASF document.
   * @param authorEditController The edit controller.
   * @param cut <code>true</code> if we perform a cut.
   * @param viewport The viewport on the document
   * @param outlineView The outline tree.
   * @return The clipboard object or <code>null</code> if no node is selected.
   * @throws BadLocationException Something wrong happened.
   * @throws InvalidEditException Edit not permitted.
   */
  public static AuthorClipboardObject copyNodesWithViewport(OutlineView outline, EditController authorEditController,
		  boolean cut, IAuthorViewport viewport, OutlineTree outlineView) throws BadLocationException, InvalidEditException{
	  return createClipboardObject(outline, authorEditController, cut, viewport, outlineView);
  }
  
  /**
   * Helper method for copy/cut operation on an AuthorNodes push an AuthorClipboardObject in the clipboard.
   * 
   * @param outline The representation of the ASF document.
   * @param editController The edit controller.
   * @param cut <code>true</code> if we perform a cut.
   * @param viewport The viewport on the document
   * @param outlineView The outline tree.
   * @return The clipboard object or <code>null</code> if no node is selected.
   * @throws BadLocationException Something wrong happened.
   * @throws InvalidEditException Edit not permitted.
   */
  private static AuthorClipboardObject createClipboardObject(OutlineView outline, EditController editController,
		  boolean cut, IAuthorViewport viewport, OutlineTree outlineView)  throws BadLocationException, InvalidEditException {
	  AuthorClipboardObject ret = null;
	  // Get the current selected author nodes.
	  AuthorNode nodes[] = outline.getSelectedNodes(true);

	  // ASF file offsets range
	  int start = -1;
      int end = -1;
      if(nodes != null && nodes.length > 0){
	      for(int i = 0; i < nodes.length; i++){
	        if(i == 0){ // First
	          start = nodes[i].getStartOffset();
	          end = nodes[i].getEndOffset();
	        } else { // Others
	          // Nodes are contiguous only if each starts right after the previous one ends. Any
	          // gap sets start and end to -1 and falls back to one fragment per node.
	          if(end + 1 == nodes[i].getStartOffset()){
	            end = nodes[i].getEndOffset();
	          } else {
	            start = -1;
	            end = -1;
	            break; // Unusable selection !!!
	          }
	        }
	      }
  
	      // A list containing all document fragments that form our buffer.
          List fragmentList = new ArrayList();
          StringBuilder asfText = new StringBuilder("");
          
          // Good selection. Multiple nodes with contiguous offsets
          if(start != -1 && end != -1){ 
            AuthorNode searchedNode = NodeUtil.findNode(editController.getDocument(), start, end);
            AuthorDocumentFragment authorDocumentFragment = editController.createDocumentFragment(start, end);
            asfText.append(editController.getTextContent(start, end));
            ContentDescription description = null;
            if (viewport != null) {
            	description = viewport.getController().getDescriptionFactory().describe(authorDocumentFragment, (ContainerNode)searchedNode);
            } else {
            	// Describe the fragment with a factory bound to the edit controller.
            	description = new DescriptionFactory(new ControllerProvider() {			
            		@Override
            		public EditController getController() {
            			return editController;
            		}
            	}, null, null).describe(authorDocumentFragment, (ContainerNode)searchedNode);
            }
            fragmentList.add(new AuthorDocumentFragmentClipboardObject(
            		authorDocumentFragment, description));
          } else { // Non contiguous nodes: one fragment for each node.

            for(int i=0; i< nodes.length; i++){
              // Nodes whose offsets are -1 are left out of both the fragments and the text.
              if(nodes[i].getStartOffset() != -1 && nodes[i].getEndOffset() != -1){
                AuthorNode searchedNode = NodeUtil.findNode(editController.getDocument(), nodes[i].getStartOffset(), nodes[i].getEndOffset());
                
                AuthorDocumentFragment authorDocumentFragment = editController.createDocumentFragment(nodes[i], true);
                ContentDescription description = null;
                if (viewport != null) {
                	description = viewport.getController().getDescriptionFactory().describe(authorDocumentFragment, (ContainerNode)searchedNode);
                } else {
                	// Describe the fragment with a factory bound to the edit controller.
                	description = new DescriptionFactory(new ControllerProvider() {			
                		@Override
                		public EditController getController() {
                			return editController;
                		}
                	}, null, null).describe(authorDocumentFragment, (ContainerNode)searchedNode);
                }
                fragmentList.add(new AuthorDocumentFragmentClipboardObject(
                		authorDocumentFragment, description));
                
                asfText.append(editController.getTextContent(nodes[i].getStartOffset(), nodes[i].getEndOffset()));
              }
            }
          }

          final AuthorDocumentFragmentClipboardObject[] array = 
        	  (AuthorDocumentFragmentClipboardObject[]) fragmentList.toArray(new AuthorDocumentFragmentClipboardObject[fragmentList.size()]);
          ret = new AuthorClipboardObject(asfText.toString(), array, editController.getDocument());
          // Purpose 1 for cut, 0 for copy.
          ret.setPurposeID(cut ? 1 : 0);
          // If cut perform an internal delete operation also.
          if(cut){
            deleteNodes(outline, viewport, editController, 5, outlineView);
          }
	  }
	  return ret;
  }
    
  /**
   * Check if the specified node is locked.
   * 
   * @param lockModel Lock model. Can be <code>null</code>.
   * @param node The node to check.
   * @return true if the lock model is locked or the node is not editable, false otherwise.
   */
  public static boolean isNodeLocked(LockState lockModel, AuthorNode node) {
    boolean isNodeLocked = false;
    // A locked model wins. Otherwise the node's own editability decides.
    if(lockModel != null && lockModel.isLocked()){
      isNodeLocked = true;
    } else {
      isNodeLocked = !NodeUtil.isEditable(node, false);
    }

    return isNodeLocked;
  }
  
  /**
   * Sets the document viewport's selection to the selected component 
   * using an intuitive strategy.
   * 
   * @param documentContainer Viewport.
   * @param nodes A list of ContainerNodes available for selection.
   * @param selectedNode The node that was selected first when the author 
   * paths were generated.
   */
  public static void selectNodes(IAuthorViewport documentContainer, List<ContainerNode> nodes,
      ContainerNode selectedNode) {
    int sizeTabs = nodes.size();
    if (sizeTabs == 0) {
      // Deselect
      documentContainer.moveTo(documentContainer.getCaretOffset(), false);
    } else {
      boolean multipleSelection = documentContainer.isMultipleSelectionMode();
      // This counts the ranges selected so far. selectRange switches multiple selection on once
      // the second range arrives.
      int selectionCount = 0;
      try {
        // Start in single selection mode.
        documentContainer.setMultipleSelectionMode(false);
                
        int currentStart = -1;
        int currentEnd = -1;

        // Sort the nodes list.
        Collections.sort(nodes, NodeOrder.comparator());

        int[] delayedSelection = null;
        boolean isHandledSelection = false;
        
        for (int i = 0, n = nodes.size(); i < n; i++) {
          ContainerNode node = nodes.get(i);

          if (node == selectedNode) {
            isHandledSelection = true;
          }
         
          if (currentStart == -1) {
            currentStart = node.getStartOffset();
            currentEnd = node.getEndOffset();
          } else if (currentEnd + 1 == node.getStartOffset()) {
            currentEnd = node.getEndOffset();
          } else {
            // The range holding the first-selected node is held back and selected last. Every
            // later range then gets selected too.
            boolean delay = isHandledSelection && node != selectedNode;
            if (delay) {
              // The +1 makes the end exclusive, so the end marker is included.
              delayedSelection = new int[] {currentStart, currentEnd + 1};
              isHandledSelection = false;
            } else {
              selectionCount = selectRange(currentStart, currentEnd + 1, true, documentContainer, selectionCount);
            }
            currentStart = node.getStartOffset();
            currentEnd = node.getEndOffset();
          }
        }

        // The range still being built when the loop ends is selected here.
        if (currentStart != -1 && currentEnd != -1) {
          selectionCount = selectRange(currentStart, currentEnd + 1, true, documentContainer, selectionCount); 
        }
        
        if (delayedSelection != null) {
          selectRange( 
              delayedSelection[0], delayedSelection[1], true, documentContainer, selectionCount); 
        }
        
      } finally {
        documentContainer.setMultipleSelectionMode(multipleSelection);
      }
    }
  }
  
  /**
   * Selects document range.
   * 
   * @param start Start offset.
   * @param end End offset.
   * @param rangeSelectionMode <code>true</code> if per-range selection mode
   * to be used.
   * @param viewport Viewport.
   * @param iterations Number of ranges selected so far.
   * 
   * @return The updated number of selected ranges.
   */
  private static int selectRange(int start, int end, boolean rangeSelectionMode, 
      IAuthorViewport viewport, int iterations ){      
    // Multiple selection turns on before the second range, so later ranges add to the selection
    // rather than replace it.
    if (iterations == 1) {
      // If we had a previous selection, we must be prepared to
      // start a new one.
      viewport.setMultipleSelectionMode(true);
    }
    viewport.select(start, end, rangeSelectionMode);      
    
    iterations++;
    return iterations;
  }

  
  /**
   * Get plain text from DocumentItemContainer with CSS taken into consideration.
   * 
   * @param node Node to get text for.
   * @param highlightContext The highlight context used to take highlights into account.
   * @param startOffset The start offset.
   * @param availableSpace Maximum space available in characters.
   * @param trackInvalids If true, a tracked deletion covering the node is taken into account.
   * @return the plain text. The text returned might have more characters than
   * the length given. It is the response of the calling method to truncate the
   * result string. 
   * 
   * @exception BadLocationException when <code>startOffset</code> is
   * outside of the document or
   * <code>startOffset+availableSpace</code> is greater than 
   * <code>getDocumentLength</code>.
   */
  private static String getPlainText(ContainerNode node, HighlightContext highlightContext, int startOffset,
		  int availableSpace, boolean trackInvalids) throws BadLocationException {
    Segment segment = new Segment();

    Content content = node.getContent();
    
    boolean invalid = true;
    // Compute the ranges
    List highlights = highlightContext.getHighlightManager().getHighlights(
        node.getStartOffset(), node.getEndOffset(), false);
    
    if (highlights != null) {
      Iterator iterator = highlights.iterator();
      while (iterator.hasNext()) {
        Range range = (Range) iterator.next();
        // Only a tracked deletion that covers the whole node counts. With trackInvalids true, that
        // text is treated as valid so it is still shown.
        if (range.getStartOffset() <= node.getStartOffset() 
            && range.getEndOffset() >= node.getEndOffset()
            && range.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE) {
        	invalid = !trackInvalids;
          break;
        }
      }
    }

    ContentTextUtil.fill(null, segment, content, 
        highlightContext, startOffset, availableSpace, invalid);

    // Remove the zero-width spaces and the \0 characters.
    return segment.toString().replaceAll("\u200b", "").replaceAll("\0", "");
  }
}
