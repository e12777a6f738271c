package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.support.JsonMoveUtils;
import ro.dalvetec.ui.Icons;

/**
 * Moves the selected schema node one place toward its last sibling.
 */
public class MoveDownAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public MoveDownAction(RulerHost editorHost) {
    super(editorHost, "Move_down", null, Icons.getIcon("/images/NodeDown16.png"), "Edit", false);
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    JsonSchemaNodeView selected = (JsonSchemaNodeView) viewport.getSelectedView();
    JsonMoveUtils.moveNode(viewport, viewport.getJSONTreeModel(),
        viewport.getJsonSchemaUndoManager(), selected.getNode(), false, 1);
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
        && JsonMoveUtils.canMoveDown(((JsonSchemaNodeView) viewport.getSelectedView()).getNode(), 1);
    setEnabled(enabled);
    return enabled;
  }
}
