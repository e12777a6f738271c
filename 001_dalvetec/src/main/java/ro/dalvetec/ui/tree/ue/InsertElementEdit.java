/*
 * Inserts a new empty element named by the translated "Element" string; InsertChildEdit appends it
 * as the last child of the parent element, and undo removes that parent's last child again.
 */
package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class InsertElementEdit extends InsertChildEdit {

  public InsertElementEdit(NotifiableTree tree, 
                           SelectableTree selectableTree,
                           Element parent) {
    super(tree, selectableTree, parent);
  }

  protected Node createNode(Element parentElement) {
    Element el = 
      parentElement.getOwnerDocument().createElement(messages.getString("Element"));
    return el;
  }
    
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Element");
  }
}
