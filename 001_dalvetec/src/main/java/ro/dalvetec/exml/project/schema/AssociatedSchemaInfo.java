package ro.dalvetec.exml.project.schema;

/**
 * The associated schema info.
 */
public interface AssociatedSchemaInfo {
  /**
   * Get location.
   * @return The location.
   */
  String getLocation();

  /**
   * Get schema type.
   * @return The schema type.
   */
  String getSchemaType();

  /**
   * Get public id.
   * @return The public id.
   */
  String getPublicId();
}
