package ro.dalvetec.exml.editor.jsoncomponents;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.ui.treetable.outline.OutlineTableModel;

/**
 * The data of the "JSON Components" outline: the diagram whose components are listed, how their
 * cells are drawn and where their validation problems are kept.
 */
public class ComponentDataModel implements OutlineTableModel {

  /**
   * The column that holds the component tree.
   */
  private final int treeColumn;

  /**
   * Draws the cells of the components.
   */
  private final ComponentRenderer renderer;

  /**
   * The validation problems of the components.
   */
  private final ComponentRegistry registry;

  /**
   * The diagram whose components are listed, <code>null</code> when there is none.
   */
  private DiagramDataSource diagram;

  /**
   * Constructor.
   *
   * @param treeColumn The column that holds the component tree.
   * @param renderer Draws the cells of the components.
   * @param registry The validation problems of the components.
   */
  public ComponentDataModel(int treeColumn, ComponentRenderer renderer, ComponentRegistry registry) {
    this.treeColumn = treeColumn;
    this.renderer = renderer;
    this.registry = registry;
  }

  /**
   * Sets the diagram whose components are listed.
   *
   * @param diagram The diagram, <code>null</code> for none.
   */
  public void setDiagram(DiagramDataSource diagram) {
    this.diagram = diagram;
  }
}
