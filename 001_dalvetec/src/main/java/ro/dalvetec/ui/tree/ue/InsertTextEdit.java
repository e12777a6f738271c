/*
 * Inserts a text node holding the translated "Text" string, which InsertChildEdit appends as the
 * last child of the parent element and removes again on undo.
 */
package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class InsertTextEdit extends InsertChildEdit {

  public InsertTextEdit(NotifiableTree tree,
		                    SelectableTree selectableTree,
		                    Element parent) 
  {
    super(tree, selectableTree, parent);
  }

  protected Node createNode(Element parentElement) {
    return parentElement.getOwnerDocument().createTextNode(messages.getString("Text"));
  }
    
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Text");
  }
}
