package ro.dalvetec.contentcompletion.json;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;

/**
 * Listen for changes to the managed JSON Schema.
 */
public interface JsonSchemaListener extends SchemaManagerProvider<JsonSchemaProvider>,
    ro.dalvetec.contentcompletion.support.CompletionProvider {

  /**
   * Schema update begin.
   */
  void onUpdateStarted();
  
  /**
   * Schema loading done.
   */
  void onUpdateFinished();

  /**
   * Schema property was updated.
   * 
   * @param schemaSource The updated source.
   */
  void onSchemaChanged(JsonSchemaProvider schemaSource);
}
