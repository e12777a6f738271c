package ro.dalvetec.exml.editor.xsl.textpage;

import ro.dalvetec.exml.editor.EditorSplitPane;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of the XSL editor: the XML text page, whose components the XSL editor completes
 * in {@link #initPageComponents(EditorSplitPane)}.
 */
public class XslTextPage extends XmlEditorPage {

  /**
   * The components given to the page, kept for {@link #initPageComponents(EditorSplitPane)}.
   */
  private PageComponents components;

  /**
   * Constructor.
   *
   * @param xmlEditor The XSL editor.
   * @param editorPanelHost Hosts the panels shown beside the text.
   * @param breakPointCreator Creates the break point markers of the text.
   */
  public XslTextPage(XmlEditor xmlEditor, EditorPanelHost editorPanelHost,
      BreakPointCreator breakPointCreator) {
    super(xmlEditor, breakPointCreator, editorPanelHost);
  }

  @Override
  protected void initPageComponents(PageComponents context) {
    components = context;
    initPageComponents(context instanceof EditorSplitPane ? (EditorSplitPane) context : null);
  }

  /**
   * Makes the components of the page.
   *
   * @param splitPane The split pane of the editor, <code>null</code> when the page was given
   *          other components.
   */
  public void initPageComponents(EditorSplitPane splitPane) {
    super.initPageComponents(splitPane != null ? splitPane : components);
  }
}
