package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.IOException;

import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.Icons;

/**
 * The DITA Maps Manager's "Insert reference": asks for a resource and puts a reference to it in the
 * map, as the last child of the selected node.
 */
public class CreateAction extends ActionWithCallbacks {
  /** The map tree. */
  private final MapTree mapTree;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   */
  public CreateAction(MapTree mapTree) {
    super(mapTree, "Insert_reference", "DITA_Maps_Manager", Icons.getIcon("/images/Topicref16.png"));
    this.mapTree = mapTree;
  }

  /**
   * Asks for the resource and inserts the reference, then selects it.
   */
  @Override
  protected void performAction() {
    try {
      java.net.URL referenced = RefactoringOperations.insertReference(mapTree, mapTree.getDocumentTypeProvider(), 0,
          DITATopicInsertionPosition.LAST_CHILD, null, null);
      if (referenced != null) {
        RefactoringOperations.selectInsertedReference(referenced, mapTree, DITATopicInsertionPosition.LAST_CHILD);
      }
    } catch (IOException e) {
      ApplicationContext.getInstance().showErrorMessage(e);
    }
  }

  /**
   * Enabled when one node that takes children (not locked) is selected.
   */
  @Override
  protected void updateState() {
    AuthorNode[] nodes = mapTree.getSelectedNodes(false);
    setEnabled(nodes != null && nodes.length == 1
        && !AuthorNodeActions.isNodeLocked(mapTree.getAuthorComponent(), nodes[0]));
  }
}
