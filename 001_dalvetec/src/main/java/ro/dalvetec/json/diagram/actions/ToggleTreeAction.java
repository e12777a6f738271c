package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.json.diagram.JSONSchemaViewport;

/**
 * Expands the selected view of the JSON schema diagram one level when it is collapsed, and
 * collapses it when it is expanded.
 */
public class ToggleTreeAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public ToggleTreeAction(RulerHost editorHost) {
    super(editorHost, "Toggle_expand_collapse", null, null, "View", false);
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaViewBase<?> view = viewport.getSelectedView();
    if (view.isExpanded()) {
      view.collapse(false);
    } else {
      view.expand();
    }
    viewport.requestFocus();
  }

  /**
   * Enabled when the selected view has children to show or hide.
   */
  @Override
  public boolean updateEnabledState() {
    SchemaViewBase<?> view = editorHost.getDiagramModel().getViewport().getSelectedView();
    boolean enabled = view != null && view.hasChildren();
    setEnabled(enabled);
    return enabled;
  }
}
