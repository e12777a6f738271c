package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Type: InsertCDATAEdit
 * An edit to insert a CDataSection node
 */
public class InsertCDATAEdit extends InsertChildEdit {

  /**
   * Creates a new CDATA insertion into the given parent.
   *
   * @param nodeTree  The model being current edited.
   * @param projectTree    The tree component.
   * @param parent     The node to which a new CDATASection node will be added.
   */
  public InsertCDATAEdit(NotifiableTree nodeTree, SelectableTree projectTree, Element parent) {
    super(nodeTree, projectTree, parent);
  }

  /**
   * Creates the new CDATASection node.
   * 
   * @param parent The parent Element.
   * @return The new node created.
   */
  protected Node createNode(Element parent) {
    // The section is created from the parent's owner document and starts with the text "CDATA".
    return parent.getOwnerDocument().createCDATASection("CDATA");
  }
  
  /**
   * Presentation name.
   */
  public String getPresentationName() {
    // The "CDATA" label is used as is and is not looked up in messages.
    return messages.getString("Insert") + " - " + "CDATA";
  }
}
