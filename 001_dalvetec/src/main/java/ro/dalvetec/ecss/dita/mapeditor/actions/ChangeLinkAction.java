package ro.dalvetec.ecss.dita.mapeditor.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.tree.TreeExpansionUtil;

/**
 * Expands all the descendants of the selected node in the map tree.
 */
public class ChangeLinkAction extends ActionWithCallbacks {
  /**
   * Constructor
   * 
   * @param context The DITA Maps Manager action context.
   */
  public ChangeLinkAction(final DitaActionContext context) {
    super(context, "Expand_all", "DITA_Maps_Manager", Icons.getIcon("/images/ExpandAll16.png"));
  }

  @Override
  protected void performAction() {
    // Expansion runs only when exactly one node is selected, the same condition that updateState
    // uses, so a multi-selection never reaches expandAll.
    if (mapController.getSelectionCount() == 1) {
      TreePath rootPath = mapController.getSelectionPath();
      TreeExpansionUtil.expandAll(mapController, rootPath);
    }
  }

  @Override
  protected void updateState() {
    setEnabled(mapController.getSelectionCount() == 1);
  }
}
