package ro.dalvetec.json.diagram.actions;

import java.util.List;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.edit.NodeRemover;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.Icons;

/**
 * Deletes the components selected in the JSON schema diagram (the Delete entry of the diagram
 * when it runs on its own), as one undoable edit. The root schema is never deleted.
 */
public class DeleteNodeAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public DeleteNodeAction(RulerHost editorHost) {
    super(editorHost, "Delete", null, Icons.getIcon("/images/Delete16.png"), "Edit", false);
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    NodeRemover.remove(viewport);
    viewport.requestFocus();
  }

  /**
   * Enabled when at least one view is selected and none of them is the root.
   */
  @Override
  public boolean updateEnabledState() {
    List<List<SchemaNode>> paths = editorHost.getDiagramModel().getViewport().getSelectedPaths();
    boolean enabled = paths != null && !paths.isEmpty();
    for (int i = 0; enabled && i < paths.size(); i++) {
      enabled = paths.get(i).size() > 1;
    }
    setEnabled(enabled);
    return enabled;
  }
}
