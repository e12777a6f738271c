package ro.dalvetec.ecss.component;

import java.util.List;
import ro.dalvetec.ecss.UrlResolver;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * The author editor variables resolver.
 */
public class AuthorEditorVariablesResolver extends EditorVariablesResolver {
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

  /**
   * Resolve editor variables.
   */
  public String resolveEditorVariables(String baseURL, String baseURLModificationReason) {
    return null;
  }
}
