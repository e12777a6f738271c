package ro.dalvetec.ecss.dita.mapeditor.actions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.Icons;

/**
 * The DITA Maps Manager's "Delete": removes the selected nodes (topic references, topic heads,
 * relationship tables) from the map; the map itself is not removed.
 */
public class DeleteAction extends ActionWithCallbacks {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DeleteAction.class.getName());

  /** The map tree. */
  private final MapTree mapTree;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   */
  public DeleteAction(MapTree mapTree) {
    super(mapTree, "Delete", "DITA_Maps_Manager", Icons.getIcon("/images/Delete16.png"));
    this.mapTree = mapTree;
  }

  /**
   * Removes the selected nodes, in one edit, and selects the node beside them.
   */
  @Override
  protected void performAction() {
    try {
      AuthorNodeActions.deleteNodes(mapTree, null, mapTree.getDocumentController(), 0, null);
    } catch (InvalidEditException e) {
      logger.debug(e.getMessage(), e);
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Enabled while nodes are selected, none of them the map or locked.
   */
  @Override
  protected void updateState() {
    AuthorNode[] nodes = mapTree.getSelectedNodes(true);
    boolean enabled = nodes != null && nodes.length > 0 && mapTree.getDocumentController() != null;
    if (enabled) {
      for (AuthorNode node : nodes) {
        if (node.getParent() == null || node.getParent() == node.getOwnerDocument()
            || AuthorNodeActions.isNodeLocked(mapTree.getAuthorComponent(), node)) {
          enabled = false;
          break;
        }
      }
    }
    setEnabled(enabled);
  }
}
