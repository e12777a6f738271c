package ro.dalvetec.ecss.webapp.css;

import java.net.URL;
import java.util.Set;
import ro.dalvetec.ecss.webapp.DocumentProperties;
import ro.dalvetec.ecss.webapp.SourceOptions;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * The css manager.
 */
public class CssManager {
  /** The xml editor. */
  private XmlEditor xmlEditor;

  /** The document properties. */
  private DocumentProperties documentProperties;

  /** The editor variables resolver. */
  private EditorVariablesResolver editorVariablesResolver;

  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public CssManager(XmlEditor xmlEditor, DocumentProperties documentProperties, EditorVariablesResolver editorVariablesResolver, URL uRL) {
    this.xmlEditor = xmlEditor;
    this.documentProperties = documentProperties;
    this.editorVariablesResolver = editorVariablesResolver;
    this.uRL = uRL;
  }

  /**
   * Gets the css imports.
   */
  public static Set<String> getCssImports(SourceOptions sourceOptions, DocumentTypePO documentTypePO) {
    return null;
  }

  /**
   * Gets the stylesheet provider.
   */
  public Object getStylesheetProvider() {
    return null;
  }

  /** The css imports. */
  private Set<String> cssImports;

  /**
   * Sets the css imports.
   */
  public void setCssImports(Set<String> set) {
    this.cssImports = set;
  }
}
