/*
 * Inserts an entity reference with the fixed name "Ref", which InsertChildEdit appends as the
 * parent element's last child; undo removes whatever is the parent's last child at that time.
 */
package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class InsertEntityReferenceEdit extends InsertChildEdit {

  public InsertEntityReferenceEdit(NotifiableTree tree, 
                                   SelectableTree selectableTree,
                                   Element parent) {
    super(tree, selectableTree, parent);
  }

  protected Node createNode(Element parentElement) {
    EntityReference ent = 
      parentElement.getOwnerDocument().createEntityReference("Ref");
    return ent;
  }
    
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Entity_reference");
  }
}
