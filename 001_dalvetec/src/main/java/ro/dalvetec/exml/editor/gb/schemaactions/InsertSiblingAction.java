package ro.dalvetec.exml.editor.gb.schemaactions;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.treeeditor.actions.nodes.AbstractInsertAction;
import ro.dalvetec.exml.treeeditor.actions.nodes.NodeFactory;
import ro.dalvetec.exml.treeeditor.model.EditOperationContext;
import ro.dalvetec.exml.treeeditor.model.EditorHost;
import ro.dalvetec.exml.treeeditor.model.EditorSelection;
import ro.dalvetec.exml.xmlmodel.XmlNode;

/**
 * Inserts a sibling of the selected node.
 */
public class InsertSiblingAction extends AbstractInsertAction {
  
  /**
   * Constructor.
   * 
   * @param model Owner model.
   * @param before Insert before the selected node.
   * @param after Insert after the selected node.
   * @param name Name of the new node.
   */
  public InsertSiblingAction(EditorHost model, boolean before, boolean after, String name) {
    super(model, 1, before, after, name);
  }

  /**
   * Creates one node modeled on the selected node and inserts it next to that node, on the side
   * the before flag picks.
   */
  @Override
  protected void performInsert(EditOperationContext operationContext, EditorSelection selection) {
    // Only the first selected node is used. When before is false the new node takes its name;
    // otherwise the factory gets null.
    XmlNode selectedNode = selection.getNodes()[0];
    
    //Creates a new node of the selected XML node type.
    XmlNode newNode = NodeFactory.createNode(selectedNode, before, after, !before ? selectedNode.getName() : null);

    //The new node will always be one
    List newNodes = new ArrayList(1);
    newNodes.add(newNode);
    
    //Insert the siblings.
    editorHost.getElementTree().insertNodes(newNodes, selectedNode, before, name, operationContext, false);
  }
}
