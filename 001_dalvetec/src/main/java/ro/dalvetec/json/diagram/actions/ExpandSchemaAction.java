package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.ui.Icons;

/**
 * Expands or collapses the whole subtree of the view selected in the JSON schema diagram.
 */
public class ExpandSchemaAction extends SchemaDiagramAction {

  /**
   * The answer of the expand confirmation that goes on to the end without asking again.
   */
  private static final int CONTINUE_UNTIL_FINISHED = 2;

  /**
   * <code>true</code> to expand, <code>false</code> to collapse.
   */
  private final boolean expand;

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param expand <code>true</code> to expand, <code>false</code> to collapse.
   */
  public ExpandSchemaAction(RulerHost editorHost, boolean expand) {
    super(editorHost, expand ? "Expand_all" : "Collapse_all", null,
        Icons.getIcon(expand ? "/images/ExpandAll16.png" : "/images/CollapseAll16.png"), "Edit", false);
    this.expand = expand;
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaViewBase<?> view = (SchemaViewBase<?>) viewport.getSelectedView();
    if (expand) {
      // The user asked for the whole subtree.
      view.expandAll(() -> CONTINUE_UNTIL_FINISHED);
    } else {
      view.collapseAll();
    }
    viewport.requestFocus();
  }

  /**
   * Enabled when a view is selected.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled = editorHost.getDiagramModel().getViewport().getSelectedView() instanceof SchemaViewBase;
    setEnabled(enabled);
    return enabled;
  }
}
