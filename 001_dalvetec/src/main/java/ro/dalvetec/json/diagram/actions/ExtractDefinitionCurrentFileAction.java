package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;

/**
 * Extracts the schema of the selected property, pattern property or definition of the JSON
 * schema diagram into a definition of the root schema, and refers to it in its place.
 */
public class ExtractDefinitionCurrentFileAction extends ExtractDefinitionAction {

  /**
   * <code>true</code> to also extract the definitions of the root schema.
   */
  private final boolean expertMode;

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param name The key of the name of the action.
   * @param expertMode <code>true</code> to also extract the definitions of the root schema.
   */
  public ExtractDefinitionCurrentFileAction(RulerHost editorHost, String name, boolean expertMode) {
    super(editorHost, name);
    this.expertMode = expertMode;
  }

  /**
   * @return <code>true</code> when, in expert mode, the definitions of the root schema may be
   *         extracted too: they can move to another file, while in the current file they are
   *         already in their place.
   */
  protected boolean isDiagramContext() {
    return false;
  }

  /**
   * An inline property, pattern property or definition; a definition of the root schema only in
   * expert mode, when {@link #isDiagramContext()} allows it.
   */
  @Override
  protected boolean isExtractable(JsonSchemaNodeView view) {
    return getInlineSchema(view.getNode()) != null
        && SchemaNodeChecker.isSchemaPropertyNode(view, expertMode && isDiagramContext());
  }
}
