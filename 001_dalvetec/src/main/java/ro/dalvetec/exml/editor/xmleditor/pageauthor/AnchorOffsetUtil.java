/*
 * Converts between offsets in an Author document's content and XMLAnchor positions, in both
 * directions. An anchor holds three things: an index path of name-and-position items leading from
 * a context node to the nearest preceding element, comment or PI token; a token position (0 start
 * tag, 1 attribute, 2 after the end tag); and a count of non-whitespace characters from that
 * point. createAnchor scans backwards for a node marker and counts visible characters forwards.
 * getOffsetInNode reverses this: it walks the index path down the tree with findNode, then
 * advances through the content until the same number of visible characters has been passed.
 * Whitespace is skipped in both directions, so changes to whitespace alone do not change the
 * stored count.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentCharIterator;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.outline.PathItem;
import ro.dalvetec.outline.TokenIndexPath;

public class AnchorOffsetUtil {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AnchorOffsetUtil.class.getName());

  /**
   * Private constructor.
   */
  private AnchorOffsetUtil() {
    // Prevent instantiation.
  }
  
  /**
   * Converts the IndexPath to an offset, caseSensitive comparatison
   *
   * @param docSupport the document provider
   *
   * @return converted offset, or 0
   */
  public static int getOffset(AuthorDocumentImpl docSupport, XMLAnchor anchor) {
    // Resolves the path from the root element, so the anchor's index path must have been built
    // relative to the root, as getAnchor does.
    return getOffsetInNode((ContentHolderNode) docSupport.getRootElement(), anchor);
  }

  /**
   * Finds the node referred by the index path of the anchor, case sensitive comparatison
   *
   * @param anchor XML anchor to calculate.
   *
   * @return the found node, or null
   */
  public static AuthorNode findNode(ContentHolderNode parent, XMLAnchor anchor) {
    TokenIndexPath indexPath = anchor.getIndexPath();
    if (indexPath == null || parent == null) {
      return null;
    }

    ContentHolderNode ret = null;
    // The candidate set starts as the parent alone, so the first path item must match the parent
    // node itself rather than one of its children.
    ContentHolderNode[] children = new ContentHolderNode[] {parent};
    SerializableList pathItems = indexPath.getPathItems();
    int size = pathItems.size();
    // For anchors on a change-tracking processing instruction, the last path item is dropped, so
    // the walk stops at that item's parent node.
    if (anchor.getAnchorsOnChangeTrackingPI()) {
      size--;
    }
    
    for (int i = 0; i < size; i++) {
      PathItem pathItem = (PathItem) pathItems.get(i);
      ContentHolderNode child = findChild(children, pathItem);

      // An unmatched item stops the walk but keeps the deepest node found so far. A partly stale
      // path therefore yields an ancestor; null comes back only when the first item fails.
      if (child == null) {
        break;
      }

      ret = child;
      // A node that is not a container has no children to descend into, so any remaining path
      // items are ignored.
      if (!(ret instanceof ContainerNode)) {
        break;
      }

      children = ((ContainerNode) ret).getContentNodes().toArray(new ContentHolderNode[0]);
    } // END: for (int i = 0; i < path.size(); i++) {

    return ret;
  }

  /**
   * Converts the IndexPath to an offset
   *
   * @param context The context node.
   * @param anchor XML anchor to calculate.
   *
   * @return converted offset, or 0
   */
  public static int getOffsetInNode(ContentHolderNode context, XMLAnchor anchor) {
    int ret = 0;
    if (anchor.getIndexPath() == null) {
      return ret;
    }

    // findNode may return an ancestor when the path no longer fully matches. The offset is then
    // computed relative to that ancestor.
    ContentHolderNode contextNode = (ContentHolderNode) findNode(context, anchor);
    if (contextNode == null) {
      return ret;
    }

    // Number of visible characters.
    int countChars = anchor.getChCount();

    // Note: in case of attribute use the end of the text without
    // counting the empty content.
    if (anchor.getAnchorsOnChangeTrackingPI() || anchor.isInTag()) {
      // Change-tracking PI anchors and in-tag anchors drop the stored count, so they resolve to
      // the token position itself.
      countChars = 0;
    } 
    
    // Position 2 counts from one past the node's end offset. Positions 0 and 1 count from one past
    // its start offset.
    if (anchor.getTokenPosition() == 2) {
      // At the end of the tag.
      ret = contextNode.getEndOffset() + 1;
    } else {
      // Before the start of the tag.
      // Or on one of the attributes.
      ret = contextNode.getStartOffset() + 1;
      if (anchor.getTokenPosition() == 0) {
        // On start tag, Text node or DOCTYPE, count characters from the start offset
        int length = getTokenStartLength(contextNode, false);
        // createAnchor added the opener length to the stored count, so it is subtracted here. For
        // element p, a stored 5 minus 3 (name length 1 + 2) leaves 2 visible characters to
        // advance.
        countChars -= length;
        if (contextNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          // Elements that ignore the character count always resolve to just past their start
          // marker.
          if (((ElementNode) contextNode).ignoresCharCount()) {
            countChars = 0;
          }
        }
      } else if (anchor.getTokenPosition() == 1) {
        // Fill absent attribute, count characters from the position after '<'
        countChars -= 1;
        if (contextNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          if (((ElementNode) contextNode).ignoresCharCount()) {
            countChars = 0;
          }
        }
      }
    }

    try {
      // A bad location is only logged at debug level. The assignment is then skipped, so ret keeps
      // the unadvanced base offset.
      ret = advanceOffset(contextNode.getContent(), ret, countChars);
    } catch (BadLocationException e1) {
      logger.debug(e1.getMessage(), e1);
    }
    
    // advanceOffset stops right after the last counted visible character, so one position is added
    // to step over the whitespace recorded before the original offset.
    if (anchor.isWhitespaceBefore()) {
      ret++;
    }
    return ret;
  }

  /**
   * Gets the token open/start length.
   * 
   * @param node The node.
   * @param countStartIfNoAttribute Count start even if don't use an attribute.
   * 
   * @return The length of the token start.
   *        
   */
  private static int getTokenStartLength(ContentHolderNode node, boolean countStartIfNoAttribute) {
    // A comment opener gives 4, the CDATA opener 9 and a PI opener 2. Other nodes give the name
    // length plus 2, or plus 3 with countStartIfNoAttribute; for example, "para" gives 6 or 7.
    // Every caller here passes false.
    int length = 0;
    if (node.getType() == AuthorNode.NODE_TYPE_COMMENT) {
      length = "<!--".length();
    } else if (node.getType() == 4) {
      length = "<![CDATA[".length();
    } else if (node.getType() == AuthorNode.NODE_TYPE_PI) {
      length = "<?".length();
    } else {
      length = node.getName().length();
      if (countStartIfNoAttribute) {
        length += 3;
      } else {
        length += 2;
      }
    }
    return length;
  }

  private static int advanceOffset(Content content, int offset, int countChars) throws BadLocationException {
    int ret = offset;
    ContentCharIterator charIterator = new ContentCharIterator(content, offset);
    // Every character moves the offset by one, but only visible ones reduce the count. The loop
    // stops right after the countChars-th visible character or at the end of content. A zero or
    // negative count returns the offset unchanged.
    while (countChars > 0 && charIterator.hasNext()) {
      char ch = charIterator.next();
      if (!CharacterClassifier.isWhitespace(ch))
        countChars--;
      ret++;
    }
    return ret;
  }

  /**
   * Tries to find a child with given index path snippet name.
   * @param p parent
   * @param pathItem path snippet
   * @return child or null
   */
  private static ContentHolderNode findChild(ContentHolderNode[] p, PathItem pathItem) {
    ContentHolderNode ret = null;
    int count = 0;
    // Only siblings matching the item are counted, so the index is 1-based among matches: index 2
    // returns the second match. The names "processing-instruction()" and "comment()" match any PI
    // or comment node by its type.
    for (int i = 0; i < p.length; i++) {
      ContentHolderNode ch = p[i];
      if (matchesPathItem(ch, pathItem) || 
          ("processing-instruction()".equals(pathItem.getName()) && ch.getType() == AuthorNode.NODE_TYPE_PI) ||
          ("comment()".equals(pathItem.getName()) && ch.getType() == AuthorNode.NODE_TYPE_COMMENT)) {
        count++;
        if (count == pathItem.getIndex()) {
          ret = ch;
          return ret;
        }
      }
    }
    // Null when there are fewer matches than the index, which also covers an index of 0 or below.
    return ret;
  }
  
  /**
   * Check if a node matches the given path item snippet.
   * @param node node to check
   * @param pathItem path snippet
   * @return <code>true</code> if node matches path snippet
   */
  private static boolean matchesPathItem(ContentHolderNode node,
      PathItem pathItem) {
    boolean matches = false;
    if (node.getName().equals(pathItem.getName())) {
      matches = true;
      if (pathItem.getAttributeName() != null
          && node instanceof AuthorElement) {
        AttrValue attributeValue = ((ElementNode) node)
            .getAttribute(pathItem.getAttributeName());
        // The attribute filter rejects a node only when the node has the attribute with a
        // different value. A node without that attribute, or a node that is not an AuthorElement,
        // still matches by name.
        if (attributeValue != null
            && !attributeValue.getValue().equals(
                pathItem.getAttributeValue())) {
          matches = false;
        }
      }
    }
    return matches;
  }
  
  /**
   * Returns the anchor at the caret position of the given component.
   * 
   * @param authorComponent The Author component.
   * 
   * @return The anchor at the caret.
   */
  public static XMLAnchor getAnchorAtCaret(AuthorComponent authorComponent) {
    int offsetMark = authorComponent.getCaretOffset();
    return getAnchorAtOffset(authorComponent.getController(), offsetMark);
  }

  /**
   * Gets the anchor at the given offset.
   * 
   * @param controller The document controller for the document.
   * @param offset The offset where the anchor is needed.
   * 
   * @return The anchor at the offset.
   */
  public static XMLAnchor getAnchorAtOffset(AuthorDocumentControllerImpl controller, int offset) {
    return getAnchor(controller, offset, PathItemBuilder.defaultPathItemFactory());
  }
  
  /**
   * Gets the anchor at the given offset.
   * 
   * @param controller The document controller for the document.
   * 
   * @param offset   The offset for which to compute the anchor.
   * @param factory  The factory for path items
   * @return The anchor at the offset.
   *          
   */
  public static XMLAnchor getAnchor(AuthorDocumentControllerImpl controller, int offset, PathItemFactory factory) {
    // Builds path items relative to the root element, with attribute snippets enabled and the
    // given factory.
    return AnchorOffsetUtil.createAnchor(controller, controller.getAuthorDocument().getRootElement(), offset, true, factory);
  }

  /**
   * @param controller
   * @param start the start offset (must be after the '>' for <elem>abc)
   * @param end (must be before '<' for </elem> -to be after 'c'.
   * @return The number of visible characters.
   * @throws BadLocationException
   */
  public static int countVisibleChars(AuthorDocumentControllerImpl controller, int start, int end) throws BadLocationException {
    int count = 0;
    // Counts non-whitespace characters at offsets from start up to, but not including, end.
    // Returns 0 when start is not below end.
    ContentCharIterator it = new ContentCharIterator(controller.getAuthorDocument().getContent(), start);
    while (start < end && it.hasNext()) {
      char ch = it.next();
      if (!CharacterClassifier.isWhitespace(ch)) {
        count++; 
      }
      start++;
    }
    return count;
  }

  /**
   * Finds the first content holder (tag) before the given offset.
   * @param controller
   * @param offset
   * @return The element, comment or processing instruction before the offset, or null.
   * @throws BadLocationException
   */
  private static ContainerNode findTokenBefore(AuthorDocumentControllerImpl controller,
      int offset) throws BadLocationException {
    // tokenStartOffsetIndex is decremented once per character read, in step with the backward
    // iteration.
    ContentCharIterator it = new ContentCharIterator(controller.getAuthorDocument().getContent(), offset - 1);
    ContainerNode retNode = null;
    int tokenStartOffsetIndex = offset - 1;
    while (it.hasPrevious()) {
      char charBefore = it.previous();
      // Node markers are stored as '\0' characters in the content.
      if (charBefore == '\0') {
        // Find the node.
        ContainerNode node = controller.getNodeAtOffset(tokenStartOffsetIndex + 1);
        // It they are not equal we found the previous token.
        ContainerNode nodeBefore = null;
        if (node.getStartOffset() == tokenStartOffsetIndex) {
          // The token start offset is the given offset.
          nodeBefore = node;
        } else {
          // I choose the node before node so that the offset is
          // in the text if possible or immediately after the tag.
          nodeBefore = controller.getNodeAtOffset(tokenStartOffsetIndex);
        }
        // Markers of other node types, such as text, are skipped and the scan goes on. The method
        // returns null when no element, comment or PI lies before the offset.
        if (nodeBefore != null
            && (nodeBefore.getType() == AuthorNode.NODE_TYPE_ELEMENT
                || nodeBefore.getType() == AuthorNode.NODE_TYPE_COMMENT
                || nodeBefore.getType() == AuthorNode.NODE_TYPE_PI)) {
          retNode = nodeBefore;
          break;
        }
      }
      tokenStartOffsetIndex--;
    }

    return retNode;
  }

  /**
   * Creates a anchor for the given node
   * 
   * @param controller
   * @param node
   * @param offset
   * @param recursionEnabled
   * @return The anchor.
   */
  public static XMLAnchor getAnchorForNode(AuthorDocumentControllerImpl controller, AuthorNode node, int offset, boolean recursionEnabled) {
    return AnchorOffsetUtil.createAnchor(controller, node, offset, recursionEnabled, PathItemBuilder.defaultPathItemFactory());
  }
  
  /**
   * Creates a anchor for the given offset inside the given 
   * <code>contextNode</code>.
   *   
   * @param controller The controller. Must be valid and in sync with the 
   *        <code>contextNode</code>.
   * @param contextNode The context node for which are generated the 
   *        children path items.<br> 
   * If <code>null</code> is passed then the context node is considered to be
   * the root node.<br>
   * The anchor will contain path items relative to this node.
   * @param offset The offset for which to generate the anchor.
   * @param enableSnippets <code>true</code> to also include the xpath 
   * attribute snippets to the generated path items.
   * @param factory Factory to use to create path items  
   * @return The anchor, or null.
   * 
   */
  public static XMLAnchor createAnchor(AuthorDocumentControllerImpl controller, AuthorNode contextNode, int offset, boolean enableSnippets, PathItemFactory factory) {
    XMLAnchor ret = null;
    try {
      // Find the preceding token and the number of text entities between offset and that tag.
      ContainerNode nodeBefore = AnchorOffsetUtil.findTokenBefore(controller, offset);
      if (nodeBefore != null) {
        // There is a tag.
        TokenIndexPath indexPath = new TokenIndexPath();
        PathItemBuilder.addPathItemsRecursive(nodeBefore, indexPath, contextNode, enableSnippets, factory);
        ret = new XMLAnchor();
        ret.setIndexPath(indexPath);
        
        // Compute the position of the token.
        // Detection of whether the we are on start or attribute.
        if (nodeBefore.getEndOffset() >= offset) {
          // On start or attribute.
          int count = countVisibleChars(controller, nodeBefore.getStartOffset() + 1, offset);
          ret.setTokenPosition(0);
          if (nodeBefore.getType() == AuthorNode.NODE_TYPE_ELEMENT && ((ElementNode) nodeBefore).anchorsOnAttribute()) {
            ret.setTokenPosition(1);
          }
          // Add the length of the token
          if (0 == ret.getTokenPosition()) {
            // Adds the opener length so that getOffsetInNode can subtract it again. Four visible
            // characters into element "para" store 4 + 6 = 10.
            count += getTokenStartLength(nodeBefore, false);
          } else {
            // Attribute
            count += 1;
          }
          ret.setChCount(count);
        } else {
          // After the end. 
          ret.setTokenPosition(2);
          // Text after the end.
          int countVisibleChars = countVisibleChars(controller, nodeBefore.getEndOffset() + 1, offset);
          ret.setChCount(countVisibleChars);
        }

        // Records whether the character just before the offset is whitespace. getOffsetInNode
        // turns this back into one extra position.
        char charBeforeOffset = controller.getAuthorDocument().getContent().getString(offset - 1, 1).charAt(0);
        ret.setWhitespaceBefore(CharacterClassifier.isWhitespace(charBeforeOffset));
      }
    } catch (BadLocationException e1) {
      // Bad locations are only logged at debug level. The method returns null when no element,
      // comment or PI token precedes the offset.
      if (logger.isDebugEnabled())
        logger.debug(e1.getMessage(), e1);
    }
    
    return ret;
  }

}
