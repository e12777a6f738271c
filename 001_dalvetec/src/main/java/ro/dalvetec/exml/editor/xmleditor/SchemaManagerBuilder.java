package ro.dalvetec.exml.editor.xmleditor;

/**
 * The schema manager builder.
 */
public class SchemaManagerBuilder {

  /**
   * Returns the schema manager.
   */
  public boolean getSchemaManager() {
    return false;
  }
}
