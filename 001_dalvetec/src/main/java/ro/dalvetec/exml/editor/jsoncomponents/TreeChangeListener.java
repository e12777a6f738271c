package ro.dalvetec.exml.editor.jsoncomponents;

import java.util.List;

import ro.dalvetec.json.diagram.SchemaDiagramEditListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Refreshes the components tree when the diagram changes.
 */
class TreeChangeListener implements SchemaDiagramEditListener {

  /**
   * Every edit event rebuilds the whole components tree, and the event arguments are never read.
   */
  final ComponentsTreeView treeView;
  /**
   * 
   * @param treeView The tree view to refresh.
   */
  TreeChangeListener(ComponentsTreeView treeView){
    this.treeView = treeView; 
  }
  /**
   * 
   * @see SchemaDiagramEditListener#onSelect(SchemaNode, List)
   */
  @Override
  public void onSelect(SchemaNode firstNode, List<int[]> selection) {
    // Selection events also cause a full rebuild.
    treeView.refreshModel();
  }

  /**
   * 
   * @see SchemaDiagramEditListener#onCopy(SchemaNode, SchemaNode, List)
   */
  @Override
  public void onCopy(SchemaNode parent, SchemaNode source, List<int[]> points) {
    treeView.refreshModel();
    
  }

  /**
   * 
   * @see SchemaDiagramEditListener#onRename(SchemaNode, String)
   */
  @Override
  public void onRename(SchemaNode schemaNode, String newName) {
    treeView.refreshModel();
  }


  /**
   * 
   * @see SchemaDiagramEditListener#onMove(SchemaNode, SchemaNode, List)
   */
  @Override
  public void onMove(SchemaNode parentNode, SchemaNode movedNode, List<int[]> points) {
    treeView.refreshModel();
  }

}
