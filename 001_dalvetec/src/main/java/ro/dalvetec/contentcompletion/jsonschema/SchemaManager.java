package ro.dalvetec.contentcompletion.jsonschema;

import java.util.List;

import org.everit.json.schema.Schema;

import ro.dalvetec.contentcompletion.SchemaSource;
import ro.dalvetec.contentcompletion.context.CompletionContext;

/**
 * The schema manager will track changes in the schema files and give access
 * to important schema information that may serve for content completion.
 * 
 *
 */
public interface SchemaManager extends SchemaSource {

  /**
   * Get available elements around indicated context.
   * 
   * @param context The elements must be at this context.
   * @return The available elements or <code>null</code>  in case none available.
   */
  List<CompletionData> getChildEntries(CompletionContext context);
  
  /**
   * Get available attributes at the context.
   * 
   * @param context The context.
   * @return The available attributes or <code>null</code> in case none are available.
   */
  List<CompletionData> getAttributeEntries(CompletionContext context);
  
  /**
   * Get documentation for element.
   * 
   * @param elementpath The path to the element.
   * @return The documentation for element in HTML format or <code>null</code>.
   */
  String getDocumentation(String elementpath);
  
  /**
   * Get the schema at the indicated context.
   * 
   * @param elementpath The path to the element.
   * @return The schema for element or <code>null</code>.
   */
  Schema getSchemaFor(String elementpath);

  /**
   * Get the current schema id which is the same as the resource id.
   * 
   * @return The schema id or <code>null</code> if no schema is present.
   */
  String getSchemaId();

  /**
   * Get where the schema that describes a place of the instance is declared.
   *
   * @param path The place, as a JSON pointer.
   * @return The location of the schema, relative to {@link #getSystemId2()}, or <code>null</code>.
   */
  String getSchemaLocation(String path);

  /**
   * Get the system ID of the schema, against which schema locations resolve.
   *
   * @return The system ID, or <code>null</code> if no schema is present.
   */
  String getSystemId2();

}
