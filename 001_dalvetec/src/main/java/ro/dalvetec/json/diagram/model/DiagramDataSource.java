package ro.dalvetec.json.diagram.model;

/**
 * The root node of a JSON Schema diagram: the whole schema document.
 */
public interface DiagramDataSource extends SchemaNode {

  /**
   * @return The location of the schema document.
   */
  String getBaseUri();

  /**
   * @return The location of the schema document.
   */
  default String getSystemId() {
    return getBaseUri();
  }

  /**
   * @return The location of the schema document.
   */
  default String getUrl() {
    return getBaseUri();
  }
}
