package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.support.JsonMoveUtils;
import ro.dalvetec.ui.Icons;

/**
 * Moves the selected schema node one place toward its first sibling.
 */
public class MoveUpAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public MoveUpAction(RulerHost editorHost) {
    super(editorHost, "Move_up", null, Icons.getIcon("/images/NodeUp16.png"), "Edit", false);
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    JsonSchemaNodeView selected = (JsonSchemaNodeView) viewport.getSelectedView();
    JsonMoveUtils.moveNode(viewport, viewport.getJSONTreeModel(),
        viewport.getJsonSchemaUndoManager(), selected.getNode(), true, 1);
    viewport.requestFocus();
  }

  /**
   * Enabled when one node is selected and it can move.
   */
  @Override
  public boolean updateEnabledState() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    boolean enabled = viewport.getSelectedViewCount() == 1
        && viewport.getSelectedView() instanceof JsonSchemaNodeView
        && JsonMoveUtils.canMoveUp(((JsonSchemaNodeView) viewport.getSelectedView()).getNode(), 1);
    setEnabled(enabled);
    return enabled;
  }
}
