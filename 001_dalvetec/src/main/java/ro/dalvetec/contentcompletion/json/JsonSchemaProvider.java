package ro.dalvetec.contentcompletion.json;

import java.io.Reader;
import java.util.List;

import org.everit.json.schema.Schema;

import ro.dalvetec.contentcompletion.SchemaSource;
import ro.dalvetec.contentcompletion.proposals.CompletionContext;

/**
 * Provide Json completion handler as a dynamic JSON Schema, accessible for validation and completion handling.
 */
public interface JsonSchemaProvider extends SchemaSource {
  
  /**
   * Get the values allowed for an input cursor.
   * 
   * @param completionContext The cursor context.
   * 
   * @return The allowed values for the input cursor.
   */
  List<JsonSchemaValue> getValues(CompletionContext completionContext);
  
  /**
   * Get the property values allowed for an input cursor.
   * 
   * @param completionContext The cursor context.
   * 
   * @return The allowed property values inside the scope of the input cursor.
   */
  List<JsonSchemaValue> getPropertyValues(CompletionContext completionContext);
  
  /**
   * Get the location of the schema for the given path.
   * 
   * @param location The path.
   * 
   * @return Location of the schema, or <code>null</code>.
   */
  String getSchemaLocation(String location);
  
  /**
   * Get effective schema for path.
   * 
   * @param location Schema location.
   * 
   * @return Effective schema.
   */
  Schema getSchemaForContext(String location);

  /**
   * @return The loaded schema, <code>null</code> when none is loaded.
   */
  Schema getSchema();

  /**
   * @return <code>true</code> while a schema is being loaded or generated.
   */
  boolean isLoading();

  /**
   * Get the schema systemId.
   * 
   * @return Schema systemId.
   */
  String getSystemId3();

  /**
   * Get the system ID against which the locations of the schema resolve: the schema systemId.
   *
   * @return Schema systemId.
   */
  default String getBaseSystemId() {
    return getSystemId3();
  }
  
  /**
   * Get the text content of the schema.
   * 
   * @return Schema text content.
   */
  String getSchemaText();
  
  /**
   * Generate a JSON Schema from a JSON Instance.
   * 
   * @param reader The Reader to read the JSON Instance from
   * 
   * @return <code>true</code> if the schema instance was successfully generated, <code>false</code> otherwise.
   */
  boolean generateSchemaFromInstance(Reader reader);

}
