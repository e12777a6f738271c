/*
 * Opens the property editor for the selected map nodes, then refreshes the tree. The action is
 * enabled only for a non-null selection that contains no locked node.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.ui.Icons;

/**
 * Edits the properties of the selected nodes.
 */
public class ConvertAction extends ActionWithCallbacks {
  /**
   * Editor controller
   */
  private final DocumentTypeProvider editorController;
  
  /**
   * Constructor
   * 
   * @param context The DITA Maps Manager action context.
   * @param editorController The editor controller.
   */
  public ConvertAction(final DitaActionContext context, DocumentTypeProvider editorController) {
    super(
        context,
        "Edit_properties",
        "DITA_Maps_Manager",
        Icons.getIcon("/images/EditProperties16.png"),
        true);
    this.editorController = editorController;
  }

  @Override
  protected void performAction() {
    RefactoringOperations.editProperties(mapController, editorController);
    // After editing, the selected path is reported to the tree model as changed, so the node can
    // be redrawn. With no selection there is nothing to refresh.
    TreePath path = mapController.getSelectionPath();
    if(path != null) {
      mapController.getModel().valueForPathChanged(path, null);
    }
  }

  @Override
  protected void updateState() {
    AuthorNode[] selection = mapController.getSelectedNodes(false);
    // The action is enabled for any non-null selection first; the loop below can still turn it
    // off.
    setEnabled(selection != null);
    if(selection != null) {
      for (AuthorNode curentNode : selection) {
        if (AuthorNodeActions.isNodeLocked(mapController.getAuthorAccess(), curentNode)) {
          // Do NOT allow actions on locked nodes.
          setEnabled(false);
          // One locked node is enough to disable the action, so the scan stops at the first one.
          return;
        }
      }
    }
  }
}
