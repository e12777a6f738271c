package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * This is an undoable insert edit where can be inserted
 * only attributes.
 *
 */
public class InsertAttributeEdit 
	extends AbstractTreeEdit 
	implements NodeProvider
{
	static private final Logger logger = LoggerFactory.getLogger(InsertAttributeEdit.class.getName());
  /**
   * The path of the parent node where the child
   * will be inserted.
   */
  protected NodePath parentPath;
  
  /**
   * This is a path where the result node should be found
   * in the tree.
   */
  protected NodePath attributePath;

  /**
   * Create a new insert edit.
   * @param tree the tree where to insert
   * @param selectableTree access to tree selection
   * @param parent the parent where to insert
   */
  public InsertAttributeEdit(NotifiableTree tree,
                             SelectableTree selectableTree,
                             Element parent) 
  {
    super(tree, selectableTree);
    parentPath = new NodePath(parent);
  }
  
  /**
   * Create an attribute node.
   * @param parentElement the parent where to insert
   * @return the newly created node
   */
  protected Node createAttributeNode(Element parentElement) {
    // The default name is the translated "Name" string, made unique on this element.
    String attributeName = uniqueAttributeName(parentElement, 
                                               messages.getString("Name"));
    Attr newAttribute = 
      parentElement.getOwnerDocument().createAttribute(attributeName);
    newAttribute.setValue(messages.getString("Value"));
    return newAttribute;
  }
  
  /**
   * Returns the prefix itself when it is free, otherwise tries prefix1, prefix2 and so on.
   * Example: with "Name" and "Name1" present, the result is "Name2".
   */
  String uniqueAttributeName(Element parent, String prefix) {
    int n=1;
    String name=prefix;
    while (parent.getAttributeNode(name)!=null) {
      name = prefix + String.valueOf(n++);
    }
    return name;
  }
  
  /**
   * A new Attr is created on every apply, so redo inserts a fresh node and attributePath is
   * rebuilt each time.
   */
  protected void applyEdit() {
    Element parent = (Element)parentPath.getNode();
    Attr attribute = (Attr) createAttributeNode(parent);
    parent.setAttributeNode(attribute);
    attributePath = new NodePath(attribute);
    tree.nodeWasInserted(attribute);
  }
  
  protected void revertEdit() throws CannotUndoException {
    Element parent = (Element )parentPath.getNode();
    Node child = attributePath.getNode();
    // Read before removal, because nodeWasRemoved needs the attribute's former position.
    int index = tree.getIndexOfChild(parent, child);
    parent.removeAttributeNode((Attr)child);
    tree.nodeWasRemoved(child, parent, index);
  }
  
  /**
   * Determines the node inserted by this edit.
   * @return null if it is not possible to obtain it
   */
  @Override
  public Node getNode() {
    // Valid only after applyEdit has run once, since attributePath is assigned there.
    if (logger.isDebugEnabled()) {
			logger.debug("The inserted attr " + attributePath.getNode());
		}
    return attributePath.getNode();
  }
  
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Attribute");
  }
}
