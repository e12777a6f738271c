package ro.dalvetec.exml.editor.html;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * HTML editor: the text editor for the "text/html" content type, or for another one given.
 */
public class HtmlEditor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param contentType The content type of the edited documents; <code>null</code> for "text/html".
   * @param editorType The editor type, the extension of the edited format; <code>null</code> for
   * "html".
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public HtmlEditor(Frame parent, DitaMapEditorManager registry, String contentType, String editorType,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, contentType != null ? contentType : "text/html",
        editorType != null ? editorType : "html", breakPointCreator, editorPanelHost);
  }
}
