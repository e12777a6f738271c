package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.UrlResolver;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;

/**
 * The author editor variables resolver.
 */
public class AuthorEditorVariablesResolver {
  /** The xml editor. */
  private XmlEditor xmlEditor;

  /** The resource bundle supplier. */
  private ResourceBundleSupplier resourceBundleSupplier;

  /** The url resolver. */
  private UrlResolver urlResolver;

  /**
   * Constructor.
   */
  public AuthorEditorVariablesResolver(XmlEditor xmlEditor, ResourceBundleSupplier resourceBundleSupplier, UrlResolver urlResolver) {
    this.xmlEditor = xmlEditor;
    this.resourceBundleSupplier = resourceBundleSupplier;
    this.urlResolver = urlResolver;
  }
}
