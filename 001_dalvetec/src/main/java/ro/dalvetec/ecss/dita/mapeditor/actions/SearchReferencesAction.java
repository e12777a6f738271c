/*
 * Collapses the single selected map tree node by firing a structure change on it and then
 * collapsing its path. The root row is only restructured, not collapsed.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ui.Icons;

/**
 * Collapses the selected node in the map tree.
 */
public class SearchReferencesAction extends ActionWithCallbacks {
  /**
   * Constructor
   * 
   * @param context The DITA Maps Manager action context.
   */
  public SearchReferencesAction(final DitaActionContext context) {
    super(context, "Collapse_all", "DITA_Maps_Manager", Icons.getIcon("/images/CollapseAll16.png"));
  }

  @Override
  protected void performAction() {
    if (mapController.getSelectionCount() == 1) {
      TreePath rootPath = mapController.getSelectionPath();
      // Row 0 is the root row, which only receives the structure change. Any other row is also
      // collapsed after its structure change.
      if(mapController.getSelectionRows()[0] == 0) {
        Object selection = rootPath.getLastPathComponent();
        ((MapTreeModel) mapController.getModel()).fireNodeStructureChanged(selection);
      } else {
        ((MapTreeModel) mapController.getModel()).fireNodeStructureChanged(rootPath.getLastPathComponent());
        mapController.collapsePath(rootPath);
      }
    }
  }

  @Override
  protected void updateState() {
    // Exactly one selected node is required, which matches the check in performAction.
    setEnabled(mapController.getSelectionCount() == 1);
  }
}
