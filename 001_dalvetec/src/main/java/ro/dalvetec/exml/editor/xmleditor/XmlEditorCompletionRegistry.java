package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.ecss.webapp.doctype.WebappCompletionProvider;

/**
 * The xml editor completion registry.
 */
public interface XmlEditorCompletionRegistry {

  /**
   * Sets the completion provider.
   */
  public static void setCompletionProvider(WebappCompletionProvider webappCompletionProvider) {
  }
}
