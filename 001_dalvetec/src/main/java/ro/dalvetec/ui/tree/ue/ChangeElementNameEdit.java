/*
 * Renames an element as an undoable edit without changing a name in place: renameElement builds a
 * new element with the target name, moves every child across, copies the attributes, swaps it into
 * the parent and reports one removal plus one insertion to the tree. applyEdit passes the new name
 * and revertEdit the old one. Both look the element up again through its NodePath, since every
 * rename puts a different Element object at that position.
 */
package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class ChangeElementNameEdit extends AbstractTreeEdit {
	private static final Logger logger = LoggerFactory.getLogger(ChangeElementNameEdit.class.getName());
  private String oldName;
  private String newName;
  private NodePath elementPath;
  
  public ChangeElementNameEdit(NotifiableTree tree,
		                           SelectableTree selectableTree,
		                           Element element, 
                               String oldName, 
                               String newName) {
    super(tree, selectableTree);
    if (logger.isDebugEnabled()) {
			logger.debug("Adr before elem. change name : " + element.hashCode());
		}
    this.elementPath = new NodePath(element);
    this.oldName = oldName;
    this.newName = newName;
    
    // Only a non-null old name that differs from the new one makes the edit significant, so a
    // rename to the same name is not tracked.
    significant = (oldName != null) && !oldName.equals(newName);
  }

  protected void revertEdit() throws CannotUndoException {
    Element parent = (Element)elementPath.getNode();
    renameElement(parent, oldName);
  }
  
  protected void applyEdit() {
    Element parent = (Element)elementPath.getNode();
    renameElement(parent, newName);
  }
  
  private Element renameElement(Element elementToRename, String name) {
    Node parent = elementToRename.getParentNode();
    Element copy = elementToRename.getOwnerDocument().createElement(name);
    // The index is read before the swap so nodeWasRemoved can report the slot the old element
    // held.
    int index = tree.getIndexOfChild(parent, elementToRename);
    
    // Copy the children of the old element to the new one.
    for (Node child = elementToRename.getFirstChild();
         child != null;) {
      // appendChild detaches the child from the old element, which changes its next sibling, so
      // that sibling is read first.
      Node next = child.getNextSibling();
      copy.appendChild(child);
      child = next;
    }

    // Copy the attributes of the old element to the new one.
    NamedNodeMap attributes = elementToRename.getAttributes();
    for (int i=0; i<attributes.getLength(); i++) {
      Node attribute = attributes.item(i);
      // Attributes are copied by name and value, not moved, so the old element keeps its own
      // attribute nodes.
      copy.setAttribute(((Attr)attribute).getName(), ((Attr)attribute).getNodeValue());
    }
    parent.replaceChild(copy, elementToRename);
    
    tree.nodeWasRemoved(elementToRename, parent, index);
    tree.nodeWasInserted(copy);
    
    if (logger.isDebugEnabled()) {
			logger.debug("adr for " + copy + " after rename is " + copy.hashCode());
		}
    
    return copy;
  }
  
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Element");
  }
}
