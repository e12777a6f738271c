/*
 * Supplies the editor's content-completion schema managers. Each one wraps the given completion
 * manager and does not use the schema descriptor. Invalidation clears all of them through one
 * static call.
 */
package ro.dalvetec.ecss.webapp.doctype;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.CompletionManager;
import ro.dalvetec.contentcompletion.xml.CompletionSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.xmleditor.SchemaManagerProvider;

public class WebappCompletionProvider extends SchemaManagerProvider {

  @Override
  protected SchemaManager createSchemaManager(SchemaDescriptor descriptor, CompletionManager completionManager) {
    return new CompletionSchemaManager(completionManager);
  }

  @Override
  protected synchronized void invalidateSchemaManagers() {
    CompletionSchemaManager.invalidateAll();
  }

}
