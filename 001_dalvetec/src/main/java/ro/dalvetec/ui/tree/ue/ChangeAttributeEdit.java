package ro.dalvetec.ui.tree.ue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

import ro.dalvetec.ui.tree.NotifiableTree;

public class ChangeAttributeEdit extends AbstractTreeEdit {
	private static final Logger logger = LoggerFactory.getLogger(ChangeAttributeEdit.class.getName());
  private NodePath elementPath;
  private String oldValue;
  private String newValue;
  private String oldName;
  private String newName;
  private String replacedValue;
  
  /**
   * Change the value and name of the attribute at the same time.
   * 
   * @param tree
   * @param selectableTree  
   * @param elt
   * @param oldName
   * @param oldValue
   * @param newName
   * @param newValue
   */
  public ChangeAttributeEdit(NotifiableTree tree,
		                         SelectableTree selectableTree,
		                         Element elt,
                             String oldName,
                             String oldValue,
                             String newName,
                             String newValue) {
    super(tree, selectableTree);
    elementPath = new NodePath(elt);
    this.newName = newName;
    this.newValue = newValue;
    this.oldName = oldName;
    this.oldValue = oldValue;
    
    // Significant when either the name or the value changed. A null old name with a null old value
    // is never significant.
    significant = ((oldName != null) && !oldName.equals(newName)) || 
                  ((oldValue != null) && !oldValue.equals(newValue));
  }
  
  /**
   * Revert passes the pairs swapped, so this one routine handles both directions.
   */
  private void changeAttribute(String currentName, String currentValue, 
                               String targetName, String targetValue) {
    Element parent = (Element)elementPath.getNode();
    // Same name: the value is set in place on the existing Attr, and a single change event fires.
    // The attribute must already exist.
    if (currentName != null && currentName.equals(targetName)) {
      // el name did not change, only the value
      logger.debug("Changed the value.");
      Attr attribute = parent.getAttributeNode(currentName);
      attribute.setValue(targetValue);
      tree.nodeChanged(attribute);
    } else {
			if (logger.isDebugEnabled()) {
				logger.debug("1. ParentElement: " + parent);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Doc: " + parent.getOwnerDocument());
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Old: " + currentName + " - " + currentValue);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("New: " + targetName + " - " + targetValue);
			}
      // the name has changed
      Attr oldAttr = parent.getAttributeNode(currentName);
      // Read before removal, because nodeWasRemoved needs the old attribute's position.
      int index = tree.getIndexOfChild(parent, oldAttr);
      // create the new attribute
      Attr newAttr = parent.getOwnerDocument().createAttribute(targetName);
      newAttr.setValue(targetValue);
      // remove the old attribute
      parent.removeAttribute(currentName);
      
      if (parent.getAttributeNode(currentName) != null) {
      	// the old attribute is still present after removal
				parent.setAttributeNode(newAttr);
				// fire change
				tree.nodeStructureChanged(parent);
			} else if (parent.getAttributeNode(targetName) != null){
				// the attr exists already (with different value)
				// set the new attribute (replace existing)
				parent.setAttributeNode(newAttr);
				// fire change
				tree.nodeStructureChanged(parent);
			} else {
				// add the new attribute
				parent.setAttributeNode(newAttr);
				// Removal and insertion events are used only when neither name was occupied after
				// the removal. Otherwise the whole element gets a structure change.
				tree.nodeWasRemoved(oldAttr, parent, index);
				tree.nodeWasInserted(newAttr);
			}
    }
	} 
  
  protected void revertEdit() {   
    changeAttribute(newName, newValue, oldName, oldValue);
    if (replacedValue != null) {
      Element parent = (Element)elementPath.getNode();
      parent.setAttribute(newName, replacedValue);
      tree.nodeWasInserted(parent.getAttributeNode(newName));
    }
  }
  
  protected void applyEdit() {
    Element parent = (Element)elementPath.getNode();
    replacedValue = newName != null && !newName.equals(oldName) && parent.hasAttribute(newName)
        ? parent.getAttribute(newName) : null;
    changeAttribute(oldName, oldValue, newName, newValue);
  }
  
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Attribute");
  }
}
