package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.SmallAndFastHashtable;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.DomUtils;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.exml.tree.TreeSerializer;

/**
 * Serializes a tree of content holder nodes as XML. Nodes can be hidden
 * at serialization by an optional filter.
 */


public class DomXmlSerializer extends TreeSerializer  {
  
	/**
	 * Cache with the child nodes of each container.
	 */
  protected Map childCache;
  
  /**
   * Indicating whether the Prolog was already written.
   * Used in some cases when the Prolog is written before the DOCTYPE.  
   */
  private boolean prologWritten = false;

  /**
   * Logger used to log debug information.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(DomXmlSerializer.class.getName ());
  /**
   * Style filtering for hidding nodes.
   */
  private final LayoutContext styleFilter;
  /**
   * @param e The content holder root to serialize.
   */
  public DomXmlSerializer(ContentHolderNode  e) {
    this(e, null);
  }
  
  /**
   * @param e The content holder root to serialize.
   * @param styleFilter Filter for hidding nodes at serialization, may be null.
   */
  public DomXmlSerializer(ContentHolderNode  e , LayoutContext styleFilter) {
    super(e);
    this.styleFilter = styleFilter;
    childCache = new HashMap();
  }

  /**
   * write current element
   * @throws java.io.IOException in case of I/O errors
   * 
   */
  @Override
  protected final void writeCurrentNode() throws IOException{
    // Each call writes one node. The stack holds the path from the root, and an empty stack means
    // the traversal is over.
    if(stack.isEmpty()) {
      return;
    }
    StackEntry current = (StackEntry)stack.peek();
    ContentHolderNode node = current.node;
    //Prepare to write youself
    currentNode = node;
    boolean wrotePop = false;
    StackEntry next = null;
    List childNodes = null;
    // The prolog is written once: at the document child whose index equals the prolog index, or
    // before the first element child, whichever comes first. For example, with prolog index 2 and
    // an element at index 1, it goes before that element.
    if(!prologWritten) {
      //For a child of the document write the prolog if found.
      if(node.getParent() != null 
          && node.getParent().getType() == NodeTypes.NODE_DOCUMENT) {
        AuthorDocumentImpl document = (AuthorDocumentImpl)node.getOwnerDocument();
        // The prolog is written at the prolog index of the document or before the first element.
        if(current.index == document.getPrologIndex()
            || node.getType() == NodeTypes.NODE_ELEMENT) {
          String prologRaw = document.getProlog();
          if(prologRaw != null && prologRaw.length() > 0) {
            output.append(prologRaw).append("\n");
          }
          prologWritten = true;
        }
      } 
    }
    // Children are fetched before the switch so childCount can choose between an open tag and a
    // self-closing tag.
    if(node instanceof ContainerNode) {
      childNodes = getChildNodes((ContainerNode)node);
    }
    int childCount = childNodes != null ? childNodes.size() : 0;

    switch(node.getType()) {
      case NodeTypes.NODE_TEXT:
        //Write the text
        output.append(BasicXmlUtil.escapeXMLText(getNodeText(node)));
        wrotePop = true;//we dont have children
        break;
      case NodeTypes.NODE_ELEMENT:
        ElementNode elNode = (ElementNode) node;
        // Start tag
        output.append("<").append(elNode.getName());

        // Attributes
        SmallAndFastHashtable.SmallIterator iterator = elNode.getAttributesIterator();
        // Values are written raw; only text nodes pass through escapeXMLText.
        while (iterator.hasNext()) {
          Object[] entry = iterator.next();
          String name = (String)entry[0];
          AttrValue crt = (AttrValue) entry[1];
          if (shouldWriteAttribute(elNode, name, crt)) {
            String value = crt.getRawValue();
            output.append(" ").append(name).append("=\"").append(value).append("\"");
          }
        }
        // An element with children stays on the stack and its first child is pushed. findNextNode
        // writes the closing tag later.
        if (childCount > 0) {
          // Start tag closing.
          output.append(">");
          next = new StackEntry(childNodes.get(0), 0);
        } else {
          // A childless element is finished here, so its cache entry is no longer needed.
          childCache.remove(node);
          output.append("/>");
          wrotePop = true;// we dont have children and we wrote the tag end
        }
        break;
      case NodeTypes.NODE_DOCUMENT:
        AuthorDocumentImpl docNode = ((AuthorDocumentImpl)node);
        String dtd = docNode.getDoctype();
        if (dtd != null) {
          output.append(dtd).append("\n");
        }
        // With prolog index 0, the prolog follows the doctype directly, before any child.
        if (prologWritten == false && docNode.getPrologIndex() == 0) {
          String prologRaw = docNode.getProlog();
          if(prologRaw != null && prologRaw.length() > 0) {
            output.append(prologRaw).append("\n");
          }
          prologWritten = true;
        }
        if (childCount > 0) {
          next = new StackEntry(childNodes.get(0), 0);
        } else {
          wrotePop = true;// we dont have children and we wrote the tag end
        }
        break;
      case 3:
        output.append("<!--").append(getNodeText(node)).append("-->");
        wrotePop = true;// we dont have children and we wrote the tag end
        break;
      case 4:
        output.append("<![CDATA[").append(getNodeText(node)).append("]]>");
        wrotePop = true;// we dont have children and we wrote the tag end
        break;
      case 5:
        String piText =
            getNodeText((ProcessingInstructionNode) node).trim();
        // A processing instruction whose trimmed text is empty is omitted.
        if (piText.length() > 0) {
          output.append("<?").append(piText).append("?>");
        }
        wrotePop = true;
        break;
    case 7 :
        //pop the last stack element if nothing provided as
        //synth or expanded information
        next = processReferenceNode((AuthorReferenceNode)node);
        // A reference with nothing to descend into is finished like a leaf.
        if(next == null) {
          wrotePop = true;
        }
        
      // Case 7 falls through to here, which only breaks.
      default:
        break;
    }

    //Line break after the non element children of the document
    if(node.getType() != NodeTypes.NODE_ELEMENT
        && node.getParent() != null 
        && node.getParent().getType() == NodeTypes.NODE_DOCUMENT) {
      output.append("\n");
    }
    // A finished node is popped and the traversal moves to its next sibling, or closes ancestors
    // until one has a sibling.
    if(wrotePop) {//if nothing to write in terms of children
      //Remove node from stack     
      stack.pop();
      //Find next to process
      next = findNextNode(current);
    }
    
    //If we have a next node descend
    if(next != null && next.node != null) {
      stack.push(next);
    }
  }
  
  /**
   * @param element The element node.
   * @param attributeName The attribute name.
   * @param value The attribute value wrapper.
   * @return <code>true</code> if the node should be writen.
   */
  protected boolean shouldWriteAttribute(ElementNode element, String attributeName, AttrValue value){
    return value.isSpecified();
  }

  protected StackEntry processReferenceNode(AuthorReferenceNode node) {
    StackEntry result = null;
    // The base class writes only type 0 references, as "&name;", and never descends into a
    // reference.
    if(node.getReferenceType() == 0) {
      output.append("&").append(node.getName()).append(";");
    }
    return result;
  }
  /** Find next node in the tree to process
   *  @param current the current node 
   */
  private StackEntry findNextNode(StackEntry current) throws IOException{
    StackEntry next = null;
    if (logger.isDebugEnabled()){
      logger.debug("Find next for " + current.node +
          " index in parent:" + current.index);
    }
    //Find the index to fetch
    int index = current.index;
    //Get next node in the list
    ContentHolderNode node = current.node;
    //Backtrack until root
    if(node != rootNode) {
      ContainerNode parent = (ContainerNode)node.getParent();
      if(parent == null) {
        //Strange, we are not under root but we have the null parent
        return next;
      }
      //Fetch container to backtrack
      List tmpList = getChildNodes(parent);
      // index is the node's position in the parent's cached child list. For example, index 2 of 3
      // children has no next sibling, so the parent is closed.
      if(index < tmpList.size() - 1) {
        //We have another children (otherwise backtrack)
        //Add next element to stack
        next = new StackEntry(tmpList.get(index + 1), current.index + 1);
      } else {
        //Backtrack to find next available child
        // set target tag to write
        currentNode = parent;
        //no more chidren. write close tag
        writeClosingTag(parent);
        // The parent's children are no longer needed once it is closed.
        childCache.remove(parent);
        //write previous next element if exists
        if(!stack.isEmpty()) {
          // The popped entry is the parent, and recursing looks for its next sibling, one call per
          // closed level. Reaching the root returns null and ends the traversal.
          return findNextNode((StackEntry)stack.pop());
        }
      }
    }
    return next;
  }

  /**
   * @param node The container whose closing tag is written.
   */
  protected void writeClosingTag(ContainerNode  node) {
    if(node.getType() == NodeTypes.NODE_ELEMENT) {
    	output.append("</").append(node.getName()).append(">");
    }
  }

  /**
     * Fetch all nodes and transform it to HOLDER NODE TYPE
     * @param pos currentPosition
     * @return List of node to serialize
     */
    public ContentHolderNode[] getNodes(DocumentPositionedInfo pos) {
      return collectNodes(pos).toArray(new ContentHolderNode[0]);
    }
  /**
   * Get template node text
   * @param n current node
   * @return string representation
   */
private final static String getNodeText(ContentHolderNode n)
    throws IOException {
    String txt = null;
    try {
      txt = n.getRawText();
      // NUL characters are shown as 'X' in the debug log only; the returned text is unchanged.
      if (logger.isDebugEnabled()) {
        logger.debug("For node " + n + " text is \n'" +
            txt.replace((char) 0, 'X') + "', lenght " + txt.length());
      }

    } catch (BadLocationException ble) {
      logger.warn(ble.getMessage(), ble);
      throw new IOException(ble.getMessage(), ble);
    }
    return txt;
  }


  /**
   * @param node The container node.
   * @return The child nodes to serialize.
   * @throws java.io.IOException If the children cannot be obtained.
   */
  protected List getChildNodes(ContainerNode  node) throws IOException {
    List childNodes = (List)childCache.get(node);
    if (childNodes == null) {
      // An empty container holding a processing instruction found by findProcessingInstruction
      // serializes just that instruction.
      if(node.isEmpty()) {
        //check if is an empty element with a PI
        ProcessingInstructionNode piNode =
            TreeSerializer.findProcessingInstruction(node);
        if(piNode != null) {
          childNodes = Arrays.asList(new ProcessingInstructionNode[]{piNode});
        }
      }
      if(childNodes == null) {
        try {
          // styleFilter may be null; when set, it decides which nodes are hidden.
          childNodes = DomUtils.collectChildren(node, true, true, true,
              true, true, styleFilter, true);
        } catch (BadLocationException ble) {
          logger.warn(ble.getMessage(), ble);
          throw new IOException(ble.getMessage());
        }
      }
      // Cached so the index in each StackEntry keeps referring to the same list until the
      // container is closed.
      childCache.put(node, childNodes);
    }
    return childNodes;
  }
  
  /**
   * @see ro.dalvetec.exml.tree.TreeSerializer#rewind()
   */
  @Override
  public void rewind() {
    // Clearing the cache and the prolog flag lets the same instance serialize again from the
    // start.
    if(childCache != null) {
      childCache.clear();
    }
    this.prologWritten = false;
    super.rewind();
  }
}
