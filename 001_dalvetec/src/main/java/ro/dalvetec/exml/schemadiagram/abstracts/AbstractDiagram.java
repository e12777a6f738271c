package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The abstract diagram.
 */
public interface AbstractDiagram {
  /**
   * Get canvas.
   * @return The canvas.
   */
  Object getCanvas(); /*W6?*/
}
