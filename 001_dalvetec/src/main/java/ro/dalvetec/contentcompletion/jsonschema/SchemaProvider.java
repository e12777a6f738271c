package ro.dalvetec.contentcompletion.jsonschema;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;

/**
 * Notifier for the schema manager. It will notify listeners if, at refresh,
 * the file that is monitored for completion proposals has changed.
 *
 */
public interface SchemaProvider extends SchemaManagerProvider<SchemaManager> {

  /**
   * Update the schema resources.
   */
  void refresh();

  /**
   * Dispose the provider.
   */
  void dispose();

}
