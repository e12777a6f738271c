/*
 * Inserts a new comment holding the translated "Comment" string; InsertChildEdit appends it as the
 * parent element's last child, and undo removes whatever is that parent's last child.
 */
package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

public class InsertCommentEdit extends InsertChildEdit {

  public InsertCommentEdit(NotifiableTree tree, 
                           SelectableTree selectableTree,
                           Element parent) {
    super(tree, selectableTree, parent);
  }

  protected Node createNode(Element parentElement) {
    return parentElement.getOwnerDocument().
      createComment(messages.getString("Comment"));
  }
    
  public String getPresentationName() {
    return messages.getString("Insert") + " - " + messages.getString("Comment");
  }
}
