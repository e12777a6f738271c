package ro.dalvetec.exml.editor.json;

/**
 * Tells whether a document is a JSON schema.
 */
public interface JsonSchemaAware {

  
  /**
   * Check if this is or not JSON schema.
   * 
   * @return <code>true</code> The document is JSON schema, <code>false</code> otherwise.
   */
  boolean isJSONSchema();
}
