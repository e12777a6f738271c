package ro.dalvetec.exml.editor.javascript;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * JavaScript editor: the text editor for the "text/javascript" content type.
 */
public class JavascriptEditor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param editorType The editor type, the extension of the edited format; <code>null</code> for
   * "js".
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public JavascriptEditor(Frame parent, DitaMapEditorManager registry, String editorType,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/javascript", editorType != null ? editorType : "js", breakPointCreator,
        editorPanelHost);
  }
}
