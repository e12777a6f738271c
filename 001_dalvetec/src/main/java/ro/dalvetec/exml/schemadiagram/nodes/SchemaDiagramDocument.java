package ro.dalvetec.exml.schemadiagram.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.dom.DocumentAdapter;
import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.ui.tree.ue.NodePath;

/**
 * Schema diagram document.
 * A DOM document built over the live tree model of a syntax document.
 */
public class SchemaDiagramDocument extends DocumentAdapter{
  
  /**
   * Logger for logging.
   */
  private static final Logger logger=LoggerFactory.getLogger(SchemaDiagramDocument.class.getName()); 
  
  /**
   * Document to be observed.
   */
  private SyntaxDocumentBase document;
  
  /**
   * Document element.
   */
  private OutlineElement rootElement;
  
  /**
   * Child nodes.
   */
  private NodeListImpl childNodes;
  
  /**
   * Names passed to the built elements.
   */
  private String[][] names;
  
  /**
   * Compact or detailed mode.
   */
  private boolean compact;
  
  /**
   * Flat view. 
   */
  private boolean flat;
  
  /**
   * Values passed to the built elements.
   */
  private String[][] values;
  
  /**
   * List of listeners.
   */
  private java.util.List listeners = new ArrayList(1);
  
  /**
   * @param document The original document. 
   */
  public SchemaDiagramDocument(SyntaxDocumentBase document, String[][] names, 
      String[][] values, boolean compact, boolean flat){
    // The fields must be assigned before rebuildRoot runs, because it passes names, values,
    // compact and flat to the new root element.
    super();
    this.document = document;
    this.names = names;
    this.values= values;
   
    this.compact = compact;
    this.flat = flat;
    rebuildRoot();
  }
  
  /**
   * Create an xml root element.
   */
  private void rebuildRoot(){
    // The document has at most one child, the document element. Slot 0 is filled on each
    // getChildNodes call, so it reflects the latest rebuild.
    childNodes = new NodeListImpl(1);
    ITokenItem rootItem = document.getLiveTreeModel().getFirstNode();
    if (rootItem != null){
      rootElement = new OutlineElement(rootItem, this, document, this, names, values, compact, flat);
    } else {
      // An empty live tree model leaves the document without a document element, so
      // getDocumentElement and child 0 return null.
      rootElement = null;
    }
  }
  
  /**
   * Compute the nodes on the path from the given document to the node of a token item.
   * The node on the 0 index is the document.
   * 
   * @param ancestor   The document.
   * @param document   The syntax document.
   * @param ti         The ITokenItem for which to extract the path.
   * @param onlyElems  If true only the elements are returned. Otherwise all nodes (attributes, etc.) are returned.
   * @return The node path.
   */
  public static Node[] getNodePath(SchemaDiagramDocument  ancestor, SyntaxDocumentBase document, 
      ITokenItem ti, boolean onlyElems){
    if(logger.isDebugEnabled()){
      logger.debug("Token item to convert to path: " + ti);
    }
    // Holds one index per level below the root, ordered from the root down to ti.
    int[] pathArray = getIndexPath(document, ti, onlyElems);
    // The array is one entry longer than the index path. For example, {2, 0} becomes {0, 2, 0}.
    int[] path = new int[pathArray.length + 1];
    
    // The first index stays 0 and selects the document element.
    System.arraycopy(pathArray, 0, path, 1, pathArray.length);
    NodePath indexPath = new NodePath(ancestor, path, false);
    
    if(logger.isDebugEnabled()){
      logger.debug("The index path is:\n " + indexPath);
    }
    
    Node[] nodes = indexPath.getNodes();
    
    // The last node may not belong to the given token item.
    Node lastNode = nodes[nodes.length - 1];
    ITokenItem ti2Remove = null;
    if(lastNode instanceof TokenItemHolder){
      ti2Remove = ((TokenItemHolder)lastNode).getTokenItem();
    }
    
    // Token items are compared by reference, not equals. The last node is kept when it holds ti
    // itself, or when ti has type 7 and only elements are counted. Otherwise it is dropped, so the
    // path ends at its parent.
    if(ti2Remove != null){
      if (logger.isDebugEnabled()) {
        logger.debug("The ti of the target element:" + ti2Remove);
      }
      // Find if the last element is equal with the ti given as params.
      // If they are equals then don't remove the last element (the target of the path).
      if (ti2Remove != ti && !(ti.getType() == 7 && onlyElems)) {
        Node[] tempNodes = new Node[nodes.length - 1];
        System.arraycopy(nodes, 0, tempNodes, 0, tempNodes.length);
        nodes = tempNodes;
      }
    }
    
    return nodes;
  }

  /* (non-Javadoc)
   * @see org.w3c.dom.Document#getDocumentElement()
   */
  @Override
  public Element getDocumentElement() {
    return rootElement;
  }

  /* (non-Javadoc)
   * @see org.w3c.dom.Node#getNodeType()
   */
  @Override
  public short getNodeType() {
    return DOCUMENT_NODE;
  }

  /* (non-Javadoc)
   * @see org.w3c.dom.Node#getParentNode()
   */
  @Override
  public Node getParentNode() {
    return null;
  }

  /* (non-Javadoc)
   * @see org.w3c.dom.Node#getNodeName()
   */
  @Override
  public String getNodeName() {
    return "#document";
  }

  /**
   * Add a listener.
   * @param nodeListener
   */
  public void addListener(NodeChangeListener nodeListener){
    // There is no duplicate check, so a listener added twice is notified twice. Listeners are
    // called in the order they were added.
    listeners.add(nodeListener);
  }
  
  /**
   *  Notifies the changed nodes.
   * @param elems - the elements to be notified.
   */
  private void notifyNodesChanged(Node[] elems){
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      NodeChangeListener l = (NodeChangeListener) it.next();
      l.onNodesAdded(elems);
    }
  }
  
  /**
   *  Notifies the updated nodes.
   * @param elems - the elements to be notified.
   */
  private void notifyNodesUpdated(Node[] elems){
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      NodeChangeListener l = (NodeChangeListener) it.next();
      l.onNodesAdded(elems);
    }
  }
  
  /* (non-Javadoc)
   * @see org.w3c.dom.Node#getChildNodes()
   */
  @Override
  public NodeList getChildNodes() {
    // Set on every call rather than once, because rebuildRoot replaces both the list and the root
    // element.
    childNodes.set(0, getDocumentElement());
    return childNodes;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString(){
    return getNodeName();
  }

  /**
   * Return the index path of a token item.
   * @param document - the document for which the path will be returned.
   * @param tokenItem - the source element.
   * @param elementsOnly - only the elements are taken into account.
   */
  public static int[] getIndexPath(SyntaxDocumentBase document, ITokenItem tokenItem, boolean elementsOnly) {
     return computeIndexPath(document, tokenItem, 0, elementsOnly);
  }

  /**
   * Determine the index path for the specified token item. The path
   * is determined up until there is no parent to move up to.
   * 
   * @param document The document whose index path is returned 
   * @param ti  The token item whose index path to compute 
   * @param ancestorLine  Not used. 
   * @param elementsOnly If true only the elements are taken into account.
   * @return The index path.
   */
  private static int[] computeIndexPath(SyntaxDocumentBase document, ITokenItem ti, int ancestorLine, boolean elementsOnly) {
    
    LiveTreeModel treeModel = document.getLiveTreeModel();
    List indexPath = new ArrayList(10);
    ITokenItem parent = ti.getParent();
    // Walks from ti up to the root. The loop advances through ti.getParent() after ti has been
    // moved to the parent.
    for (; parent != null; parent = ti.getParent()) {

      // countSiblings minus one gives ti's zero-based position under its parent.
      int index = treeModel.countSiblings(parent, ti, false, elementsOnly) - 1;

      // A level where nothing is counted adds no index, so the path can be shorter than the item's
      // depth.
      if (index != -1) {
        indexPath.add(NumberParserUtil.valueOfInteger(index));
      }

      ti = parent;
    }

    // Indexes were collected from the leaf upward and are reversed here. For example, collected
    // [3, 1] yields {1, 3}.
    int[] indexPathArray = new int[indexPath.size()];
    for (int i = 0; i < indexPathArray.length; i++){
      indexPathArray[i] = (Integer) indexPath.get(indexPathArray.length - i -1);
    }

    return indexPathArray;
  }
  
  /* (non-Javadoc)
   * @see org.w3c.dom.Node#getOwnerDocument()
   */
  @Override
  public Document getOwnerDocument() {
    return this;
  }

  /**
   * Event when a structure change occure. One must rebuild the affected branch.
   * If the changed node is already in the diagram we rebuild it, if not we 
   * leave to one of its ancestors to rebuild it.
   */
  public void onTreeStructureChanged(Object[] path){
    // The last entry of the path must be a TokenItem, or the cast throws ClassCastException.
    TokenItem ti = (TokenItem)path[path.length - 1];
    if(logger.isDebugEnabled()){
      logger.debug("\nTree str. change " + java.util.Arrays.asList(path));
    }
    if(logger.isDebugEnabled()){
      logger.debug("Changed token:" + ti);
    }
    // In the non-flat view only elements count toward the index path. In the flat view all nodes
    // count.
    Node[] p = getNodePath(this, document, ti, !flat);

    Node lastNode = p[p.length - 1];

    // A path ending at the document rebuilds the whole root, and one ending at an element rebuilds
    // only that element's children. Other node types are not rebuilt, but listeners are still
    // notified.
    if (lastNode.getNodeType() == Node.DOCUMENT_NODE) {
      ((SchemaDiagramDocument) lastNode).rebuildRoot();
    } else if (lastNode.getNodeType() == Node.ELEMENT_NODE) {
      ((OutlineElement) lastNode).buildChildren();
    }
    notifyNodesChanged(p);
  }
  
  /**
   * Update the compactness state of this viewport.
   * @param compact
   */
  public void setCompact(boolean compact){
    // The flag is set before rebuildRoot because the new root reads it. Listeners get only the
    // document node, so they treat the whole tree as changed.
    this.compact = compact;
    rebuildRoot();
    notifyNodesChanged(new Node[]{this});
  }
  
  /**
   * Update the flat state of this viewport.
   * @param flat
   */
  public void setFlat(boolean flat){
    // The same order as setCompact applies: set the flag, rebuild, then notify with the document
    // node.
    this.flat = flat;
    rebuildRoot();
    notifyNodesChanged(new Node[]{this});
  }
  
  /**
   * Event when a node is changing.
   */
  public void onNodeChanged(Object[] path){
    TokenItem ti = (TokenItem)path[path.length - 1];
    if (logger.isDebugEnabled()) {
      logger.debug("Node changed: " + java.util.Arrays.asList(path));
    }
    Node[] p = getNodePath(this, document, ti, !flat);
    Node lastNode = p[p.length - 1];
    
    // Unlike a structure change, an element here is refreshed in place and its children are not
    // rebuilt.
    if (lastNode.getNodeType() == Node.DOCUMENT_NODE) {
      ((SchemaDiagramDocument) lastNode).rebuildRoot();
    } else if (lastNode.getNodeType() == Node.ELEMENT_NODE) {
      ((OutlineElement) lastNode).refresh();
    }
    notifyNodesUpdated(p);
  }
  
  /**
   * Check if the document is flat.
   */
  public boolean isFlat() {
    return flat;
  }
}
