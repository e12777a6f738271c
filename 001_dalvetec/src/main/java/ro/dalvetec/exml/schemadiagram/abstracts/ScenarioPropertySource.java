package ro.dalvetec.exml.schemadiagram.abstracts;

import javax.swing.tree.TreeModel;

import ro.dalvetec.exml.view.HostComponentBase;

/**
 * The view context of the JSON schema diagram: the context of the node views, as the JSON viewport
 * names it.
 *
 * @param <T> The type of the schema nodes.
 */
public abstract class ScenarioPropertySource<T> extends NodeViewContext<T> {
  /**
   * Constructor.
   *
   * @param treeModel The tree model of the schema nodes.
   * @param hostComponent The component that hosts the diagram.
   * @param viewRenderer The renderer of the nodes.
   * @param selectionModel The selection of views.
   * @param expandRoot <code>true</code> to expand the root.
   * @param resetRoot <code>true</code> to reset (and select) the root.
   * @param textValueRenderer The renderer of the text values.
   * @param viewport The viewport that shows the views.
   */
  public ScenarioPropertySource(TreeModel treeModel, HostComponentBase hostComponent,
      NodeRenderer<T> viewRenderer, SchemaSelectionModel<T> selectionModel, boolean expandRoot,
      boolean resetRoot, Object textValueRenderer, AbstractSchemaViewport<T> viewport) {
    super(treeModel, hostComponent, viewRenderer, selectionModel, expandRoot, resetRoot,
        textValueRenderer, viewport);
  }
}
