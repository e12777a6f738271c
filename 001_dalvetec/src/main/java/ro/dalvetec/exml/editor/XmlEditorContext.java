package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.scenario.BaseScenario;

import ro.dalvetec.ecss.persistance.CSSDescriptorPO;

import ro.dalvetec.exml.editor.persistance.PersistenceParser;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.persistance.PersistentState;
import ro.dalvetec.xml.catalogresolver.CatalogResolver;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * The document type (framework) loaded for a document: its settings and its extensions.
 */
public class XmlEditorContext implements DocumentTypeInfo, EditorDocumentType {

  /**
   * The actions configuration.
   */
  private Object actionsConfiguration;

  /**
   * The author extension.
   */
  private AuthorExtensionPO authorExtension;

  /**
   * The c ssdescriptors.
   */
  private CSSDescriptorPO[] cSSDescriptors;

  /**
   * The cache key.
   */
  private String cacheKey;

  /**
   * The descriptors.
   */
  private SchemaDescriptor[] descriptors;

  /**
   * The document type.
   */
  private DocumentTypePO documentType;

  /**
   * The extensions bundle.
   */
  private ExtensionsBundle extensionsBundle;

  /**
   * The loading context.
   */
  private Object loadingContext;

  /**
   * The menu configuration.
   */
  private Object menuConfiguration;

  /**
   * The persistent state.
   */
  private PersistentState persistentState;

  /**
   * The scenario.
   */
  private BaseScenario scenario;

  /**
   * The schema descriptors.
   */
  private SchemaDescriptor[] schemaDescriptors;


  /**
   * Creates the context of a document type.
   *
   * @param documentType The document type, may be <code>null</code> for a document of no type.
   * @param extensionsBundle The extensions loaded for it, may be <code>null</code>.
   */
  public XmlEditorContext(DocumentTypePO documentType, ExtensionsBundle extensionsBundle) {
    this.documentType = documentType;
    this.extensionsBundle = extensionsBundle;
    this.authorExtension = documentType != null ? documentType.getAuthorExtension() : null;
    this.cSSDescriptors = documentType != null ? documentType.getCssDescriptors() : null;
    this.cacheKey = documentType != null ? documentType.getName() : null;
  }

  /**
   * Returns the actions configuration.
   */
  public Object getActionsConfiguration() {
    return actionsConfiguration;
  }

  /**
   * Returns the author extension.
   */
  public AuthorExtensionPO getAuthorExtension() {
    return authorExtension;
  }

  /**
   * Returns the cssdescriptors.
   */
  public CSSDescriptorPO[] getCSSDescriptors() {
    return cSSDescriptors;
  }

  /**
   * Returns the CSS stylesheets of the document type, for the style sheets tree of a document.
   *
   * @param styleSheetNode The node the loader records the problems of the stylesheets in; the
   *          descriptors of the document type are given as they are.
   * @return The CSS descriptors, <code>null</code> when the document type has none.
   */
  public CSSDescriptorPO[] getCssDescriptors(StyleSheetNode styleSheetNode) {
    return getCSSDescriptors();
  }

  /**
   * Returns the cache key.
   */
  public String getCacheKey() {
    return cacheKey;
  }

  /**
   * Returns the descriptors.
   */
  public SchemaDescriptor[] getDescriptors() {
    return descriptors;
  }

  /**
   * Returns the document type.
   */
  public DocumentTypePO getDocumentType() {
    return documentType;
  }

  /**
   * Returns the catalog resolver of the document: the application's, which holds the global
   * catalogs and those of every enabled document type, this one's included.
   */
  public CatalogResolver getCatalogResolver() {
    return CatalogResolverFactory.getCatalogResolverInternalUse();
  }

  /**
   * Returns the extensions bundle.
   */
  public ExtensionsBundle getExtensionsBundle() {
    return extensionsBundle;
  }

  /**
   * Returns the loading context.
   */
  public Object getLoadingContext() {
    return loadingContext;
  }

  /**
   * Returns the menu configuration.
   */
  public Object getMenuConfiguration() {
    return menuConfiguration;
  }

  /**
   * Returns the persistent state.
   */
  public PersistentState getPersistentState() {
    return persistentState;
  }

  /**
   * Returns the scenario.
   */
  public BaseScenario getScenario() {
    return scenario;
  }

  /**
   * Returns the schema descriptors.
   */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return schemaDescriptors;
  }

  /**
   * Returns the actions of the document type: its actions configuration.
   *
   * @return The actions, or <code>null</code> if none are loaded.
   */
  @Override
  public Object getActionsDescriptor() {
    return actionsConfiguration;
  }

  /**
   * Returns the settings of the actions of the document type: its menu configuration.
   *
   * @return The settings, or <code>null</code> if none are loaded.
   */
  @Override
  public Object getActionsSettings() {
    return menuConfiguration;
  }

  /**
   * Returns the parser of the persistent settings of the document type: none is loaded here.
   *
   * @return <code>null</code>.
   */
  @Override
  public PersistenceParser getPersistenceParser() {
    return null;
  }
}
