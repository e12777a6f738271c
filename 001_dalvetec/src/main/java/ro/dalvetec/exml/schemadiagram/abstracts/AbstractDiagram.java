package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * A schema diagram as its page sees it: the viewport that lays it out and takes its mouse events.
 */
public interface AbstractDiagram {
  /**
   * @return The viewport of the diagram.
   */
  AbstractSchemaViewport<?> getCanvas();
}
