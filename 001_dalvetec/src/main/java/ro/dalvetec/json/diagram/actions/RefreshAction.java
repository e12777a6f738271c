package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.ui.Icons;

/**
 * Builds the views of the JSON schema diagram again from its schema, keeping the expanded and
 * selected views.
 */
public class RefreshAction extends SchemaDiagramAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   */
  public RefreshAction(RulerHost editorHost) {
    super(editorHost, "Refresh", null, Icons.getIcon("/images/Refresh16.png"), "View", false);
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    viewport.reloadToState(viewport.buildIndexPathModelState());
    viewport.requestFocus();
  }

  /**
   * Enabled when the diagram shows a schema.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled = editorHost.getDiagramModel().getViewport().getRootView() != null;
    setEnabled(enabled);
    return enabled;
  }
}
