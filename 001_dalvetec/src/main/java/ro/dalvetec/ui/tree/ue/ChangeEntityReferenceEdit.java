/*
 * Renames an entity reference as an undoable edit by creating a new reference with the target name
 * in the owner document and replacing the old one in its parent; applyEdit passes the new name and
 * revertEdit the old. The reference is found again through its NodePath on each call, because
 * every rename replaces the node object at that position.
 */
package ro.dalvetec.ui.tree.ue;

import javax.swing.undo.CannotUndoException;

import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class ChangeEntityReferenceEdit extends AbstractTreeEdit {

  private String oldName;
  private String newName;
  private NodePath referencePath;
  
  public ChangeEntityReferenceEdit(NotifiableTree tree,
		                               SelectableTree selectableTree,
		                               EntityReference entityReference, 
                                   String oldName, 
                                   String newName) {
    super(tree, selectableTree);
    this.referencePath = new NodePath(entityReference);
    this.oldName = oldName;
    this.newName = newName;
    
    // The edit is significant only when a non-null old name differs from the new one.
    significant = (oldName != null) && !oldName.equals(newName);
  }

  protected void revertEdit() throws CannotUndoException {
    EntityReference entityRef = (EntityReference)referencePath.getNode();
    renameEntityReference(entityRef, oldName);
  }
  
  protected void applyEdit() {
    EntityReference entityRef = (EntityReference)referencePath.getNode();
    renameEntityReference(entityRef, newName);
  }
  
  private EntityReference renameEntityReference(EntityReference oldEntityRef, String name) {
    Node parent = oldEntityRef.getParentNode();
    EntityReference untypedRef =
    	oldEntityRef.getOwnerDocument().createEntityReference(name);
    // The index is read before replaceChild so nodeWasRemoved reports the slot the old reference
    // occupied.
    int index = tree.getIndexOfChild(parent, oldEntityRef);
    
    parent.replaceChild(untypedRef, oldEntityRef);
    
    tree.nodeWasRemoved(oldEntityRef, parent, index);
    tree.nodeWasInserted(untypedRef);
    
    return untypedRef;
  }
  
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Entity_reference");
  }
}
