package ro.dalvetec.exml.treeeditor.view.tree;

import java.util.List;

import ro.dalvetec.exml.editor.gb.json.JsonElement;
import ro.dalvetec.exml.treeeditor.model.EditOperationContext;
import ro.dalvetec.exml.treeeditor.model.SelectionModel;
import ro.dalvetec.exml.xmlmodel.XmlNode;

/**
 * The tree of the tree editor, through which its actions change the edited nodes.
 */
public interface ElementTreeNode {
  /**
   * Inserts nodes next to a node.
   *
   * @param nodes The nodes to insert.
   * @param reference The node next to which they go.
   * @param before <code>true</code> to insert them before the reference, else after it.
   * @param name The name to give the new nodes, <code>null</code> to keep theirs.
   * @param operationContext The context of the edit.
   * @param select <code>true</code> to select the inserted nodes.
   */
  void insertNodes(List nodes, XmlNode reference, boolean before, String name,
      EditOperationContext operationContext, boolean select);

  /**
   * Makes JSON nodes arrays or plain values.
   *
   * @param nodes The nodes.
   * @param selectionModel The selection of the tree, kept over the change.
   * @param asArray <code>true</code> to make them arrays, <code>false</code> to make them plain
   * values.
   */
  void setNodesAsArray(JsonElement[] nodes, SelectionModel selectionModel, boolean asArray);
}
