package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The maps manager's "Fast create topics" action: shows the dialog that makes topics from a
 * template and inserts their references at the selected node of the map.
 */
@SuppressWarnings("serial")
public class SpecialCopyAction extends ActionWithCallbacks {

  /**
   * Where the topics go.
   */
  private final ReferenceResolver references;

  /**
   * Constructor.
   *
   * @param references Where the topics go.
   */
  public SpecialCopyAction(ReferenceResolver references) {
    super(references.treeController, "Fast_create_topics", "DITA_Maps_Manager", null);
    this.references = references;
    updateState();
  }

  /**
   * Shows the dialog for the selected node.
   */
  @Override
  protected void performAction() {
    FastCreateTopicsDialog.getInstance().showForContext(references);
  }

  /**
   * Enabled when an element of the map is selected.
   */
  @Override
  protected void updateState() {
    setEnabled(references.nodeProvider.getNode() instanceof AuthorElement);
  }
}
