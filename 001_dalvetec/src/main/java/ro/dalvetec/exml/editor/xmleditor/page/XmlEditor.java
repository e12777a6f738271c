package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The xml editor.
 */
public interface XmlEditor {

  /**
   * Returns the ccmanager.
   */
  XmlContentCompletionProcessor getCCManager();

  /**
   * Returns the parent editor.
   */
  ro.dalvetec.exml.editor.XmlEditor getParentEditor();

  /**
   * Returns the syntax document.
   */
  SyntaxDocumentBase getSyntaxDocument();
}
