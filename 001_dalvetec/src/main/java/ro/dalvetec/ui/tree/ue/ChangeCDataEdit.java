package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Undoable CData change edit.
 */
public class ChangeCDataEdit extends TextChangeEdit {
  /**
   * Create an undoable CDATA change edit
   * @param source what node to change the content of
   * @param oldValue the value before the edit
   * @param newValue the new value
   */
  public ChangeCDataEdit(NotifiableTree tree,
		                     SelectableTree selectableTree,
		                     Node source, 
                         String oldValue, 
                         String newValue) 
  {
    super(tree, selectableTree, source, oldValue, newValue);
  }

  public String getPresentationName() {
    // All behaviour comes from TextChangeEdit. "CDATA" is appended literally, not taken from the
    // message bundle.
    return messages.getString("Change") + " - CDATA";
  }
}
