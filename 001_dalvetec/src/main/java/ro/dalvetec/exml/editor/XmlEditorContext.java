package ro.dalvetec.exml.editor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.PersistentState;

/**
 * The xml editor context.
 */
public interface XmlEditorContext {

  /**
   * Returns the actions configuration.
   * (1 calls, e.g. xmlEditorContext.getActionsConfiguration(),)
   */ /*FIX*/
  Object getActionsConfiguration();

  /**
   * Returns the author extension.
   */
  AuthorExtensionPO getAuthorExtension();

  /**
   * Returns the cssdescriptors.
   * (1 calls, e.g. return (documentTypeInfo != null? documentTypeInfo.getCSSDescriptors() : null);)
   */ /*FIX*/
  Object getCSSDescriptors();

  /**
   * Returns the cache key.
   */
  String getCacheKey();

  /**
   * Returns the descriptors.
   */
  SchemaDescriptor[] getDescriptors();

  /**
   * Returns the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Returns the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();

  /**
   * Returns the loading context.
   * (1 calls, e.g. builder.loadSchema(descriptorObjs, schemaKey, previousContext.getLoadingContext());)
   */ /*FIX*/
  Object getLoadingContext();

  /**
   * Returns the menu configuration.
   * (1 calls, e.g. xmlEditorContext.getMenuConfiguration(),)
   */ /*FIX*/
  Object getMenuConfiguration();

  /**
   * Returns the persistent state.
   */
  PersistentState getPersistentState();

  /**
   * Returns the scenario.
   */
  boolean getScenario();

  /**
   * Returns the schema descriptors.
   */
  SchemaDescriptor[] getSchemaDescriptors();
}
