package ro.dalvetec.ecss.dom.wrappers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * DOM text node that contains the compound text from multiple Author text nodes.
 * Author may split the text under comments, marks, etc. The text wrapper
 * holds these splits in one single structure
 * 
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class AuthorCompoundTextNodeDomWrapper extends AuthorTextNodeDomWrapper {
  private static final Logger logger = LoggerFactory.getLogger(AuthorCompoundTextNodeDomWrapper.class.getName());

  /**
   * The text nodes that make up this compound text.
   */
  private final List<AuthorTextNodeDomWrapper> textNodes = new ArrayList<AuthorTextNodeDomWrapper>(3);
  
  /**
   * Constructor.
   * 
   * @param parent The parent node.
   * @param index The index in parent.
   */
  public AuthorCompoundTextNodeDomWrapper(Node parent, int index) {
    // No single Author node is wrapped, so null is passed. The Author node is rebuilt on each call
    // by getWrappedAuthorNode.
    super(parent, null, index, true);
  }
  
  /**
   * Adds a text node.
   * 
   * @param wrapper The text node wrapper to add.
   */
  public void addNode(AuthorTextNodeDomWrapper wrapper) {
    // Parts are concatenated in the order they are added, so they must be added in document order.
    textNodes.add(wrapper);
  }
  
  /**
   * For JUnit testing only. Do not use.
   * 
   * @return The list of text nodes contained by this compound text node.
   */
  public List<AuthorTextNodeDomWrapper> getNodesForTest() {
    return textNodes;
  }
  
  @Override
  protected String getTextInternal() throws BadLocationException {
    // This node holds no text of its own. Its data always comes from the parts, so this returns
    // empty.
    return "";
  }
  
  @Override
  public  int getStart() {
    // Start is one past the previous sibling's end, or one past the parent's start for a first
    // child. For example, if the sibling ends at 10, the start is 11. Both casts require
    // AuthorNodeDomWrapper neighbours.
    int start=-1;
    Node siblingPrev = getPreviousSibling();
    if (siblingPrev != null) {
      // Get the end from previous sibling.
      start = ((AuthorNodeDomWrapper)siblingPrev).getWrappedAuthorNode().getEndOffset() + 1;
    } else {
      // If no sibling, get from parent.
      start = ((AuthorNodeDomWrapper)this.getParentNode()).getWrappedAuthorNode().getStartOffset() + 1;
    }
    
    return start;
  } 
  
  @Override
  public int getEnd() {
    // End is one before the next sibling's start, or one before the parent's end for a last child.
    // For example, if the sibling starts at 20, the end is 19, so the text spans 11..19.
    int end = -1;
    Node siblingNext = getNextSibling();
    if (siblingNext != null) {
      // Get the start from next sibling.
      end = ((AuthorNodeDomWrapper)siblingNext).getWrappedAuthorNode().getStartOffset() - 1;
    } else {
      // If no sibling, get from parent.
      AuthorNode parentNode = ((AuthorNodeDomWrapper)this.getParentNode()).getWrappedAuthorNode();
      end = parentNode.getEndOffset() - 1;
    }
    
    return end;
  }
  
  @Override
  public String getData() throws DOMException {
    // Data, length and node value are rebuilt from the parts on every call. An empty part list
    // gives "".
    return getCompundText().toString();
  }

  @Override
  public int getLength() {
    return getCompundText().length();
  }
  
  @Override
  public String getNodeValue() throws DOMException {
    return getCompundText().toString();
  }

  /**
   * @return The compound text.
   */
  private StringBuilder getCompundText() {
    StringBuilder sb = new StringBuilder();
    for (AuthorTextNodeDomWrapper wrapper : textNodes) {
      sb.append(wrapper.getNodeValue());
    }
    return sb;
  }
  
  @Override
  public AuthorNode getWrappedAuthorNode() {
    // Each call builds a new DomText over the parent's content from getStart to getEnd. When the
    // parent is not a ContainerNode, this logs and returns null, so callers must handle null.
    AuthorNode parentAuthorNode = ((AuthorNodeDomWrapper)getParentNode()).getWrappedAuthorNode();
    AuthorNode result = null;
    if (parentAuthorNode instanceof ContainerNode) {
      // Build a DOM text wrapping the data from this compound text.
      result = DomText.createWithStaticText(
          ((ContainerNode)parentAuthorNode).getContent(),
          getStart(), getEnd(), true, getCompundText().toString());
    } else {
      logger.warn("A compound text without a parent sentinel node.");
      logger.warn("Node " + getCompundText());
      logger.warn("Parent " + parentAuthorNode);
    }
    return result;
  }
}
