/*
 * Inserts a processing instruction with the fixed target "Target" and data "Data"; InsertChildEdit
 * appends it as the parent element's last child, and getNode returns that last child to the
 * caller.
 */
package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class InsertProcessingInstructionEdit extends InsertChildEdit {

  public InsertProcessingInstructionEdit(NotifiableTree tree, 
                                         SelectableTree selectableTree,
                                         Element parent) {
    super(tree, selectableTree, parent);
  }

  protected Node createNode(Element parentElement) {
    return parentElement.getOwnerDocument().createProcessingInstruction("Target", "Data");
  }
    
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Processing_Instruction");
  }
}
