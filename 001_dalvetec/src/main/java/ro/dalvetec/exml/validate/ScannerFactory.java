package ro.dalvetec.exml.validate;

import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;

/**
 * The scanner factory.
 */
public class ScannerFactory {
  /**
   * Create special scanner.
   * @param schemaAssocInfo The schema assoc info.
   * @return The special scanner.
   */
  public static ContentScanner createSpecialScanner(SchemaAssociationInfo schemaAssocInfo) {
    // W6 TODO
    return null;
  }

  /**
   * Create scanner.
   * @param schemaAssocInfo The schema assoc info.
   * @return The scanner.
   */
  public static ContentScanner createScanner(SchemaAssociationInfo schemaAssocInfo) {
    // W6 TODO
    return null;
  }
  /**
   * Create for mime type.
   * @param contentType The content type.
   * @param text The text.
   * @param object The object.
   * @return The for mime type.
   */
  public static ContentScanner createForMimeType(String contentType, String text, Object object) {
    // W6 TODO
    return null;
  }
}
