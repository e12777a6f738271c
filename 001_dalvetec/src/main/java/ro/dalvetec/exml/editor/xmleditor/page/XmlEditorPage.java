package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.LanguageDelimiters;

/**
 * The xml editor page.
 */
public class XmlEditorPage {

  /**
   * Returns the generic help page id.
   */
  protected String getGenericHelpPageID() {
    return null;
  }

  /**
   * Ons the schema manager set.
   */
  protected void onSchemaManagerSet(SchemaManager schemaManager) {
  }

  /**
   * Returns the language delimiters.
   */
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }

  /**
   * Creates the xml editor page.
   */
  public XmlEditorPage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
  }
}
