package ro.dalvetec.json.diagram.model;

import org.json.JSONLocation;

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

  /**
   * @return The location of the schema document.
   */
  default String getLocation() {
    return getBaseUri();
  }

  /**
   * Finds where a value of the schema is in the schema text.
   *
   * @param jsonPointer The JSON pointer of the value, "" for the whole schema.
   * @return Its location: 1 based lines, 0 based columns, -1 for what is not known (always when
   * the schema was loaded without its text).
   */
  JSONLocation getValueLocation(String jsonPointer);
}
