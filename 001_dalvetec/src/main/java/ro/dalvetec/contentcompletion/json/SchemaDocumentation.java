package ro.dalvetec.contentcompletion.json;

import org.everit.json.schema.Schema;

/**
 * The documentation shown for a JSON schema proposal: its title and description.
 */
public class SchemaDocumentation {

  /**
   * Not instantiated.
   */
  private SchemaDocumentation() {
  }

  /**
   * @param schema The schema, may be <code>null</code>.
   * @return Its title and description, one per line, or <code>null</code> when it has neither.
   */
  public static String getDocumentation(Schema schema) {
    if (schema == null) {
      return null;
    }
    StringBuilder doc = new StringBuilder();
    if (schema.getTitle() != null && !schema.getTitle().isEmpty()) {
      doc.append(schema.getTitle());
    }
    if (schema.getDescription() != null && !schema.getDescription().isEmpty()) {
      if (doc.length() > 0) {
        doc.append('\n');
      }
      doc.append(schema.getDescription());
    }
    return doc.length() > 0 ? doc.toString() : null;
  }
}
