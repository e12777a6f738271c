package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of an XML editor: the text page of the editor, for an XML document.
 */
public abstract class XmlEditorPage extends BaseEditorPage {

  /**
   * Constructor.
   *
   * @param parentEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  public XmlEditorPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, breakPointCreator, editorPanelHost);
  }

  /**
   * Called when the schema manager of the edited document is set. Does nothing here; the pages of
   * the XML dialects attach their own completion to it.
   *
   * @param schemaManager The schema manager.
   */
  protected void onSchemaManagerSet(SchemaManager schemaManager) {
    // Nothing for plain XML.
  }

  /**
   * @return The delimiters of the languages embedded in the text, <code>null</code> when there
   *         are none (plain XML).
   */
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }
}
