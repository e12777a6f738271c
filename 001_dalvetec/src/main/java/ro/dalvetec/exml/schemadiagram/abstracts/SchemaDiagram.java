package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * A schema diagram: its viewport (the views of the schema) and the component that shows it.
 *
 * @param <T> The type of the schema nodes.
 */
public interface SchemaDiagram<T> {

  /**
   * @return The viewport that holds the views of the schema.
   */
  AbstractSchemaViewport<T> getViewport();

  /**
   * @return The component that shows the diagram.
   */
  DiagramComponent<T> getDiagramComponent();
}
