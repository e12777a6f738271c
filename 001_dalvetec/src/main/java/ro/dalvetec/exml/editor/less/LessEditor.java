package ro.dalvetec.exml.editor.less;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * LESS editor: the text editor for the "text/less" content type.
 */
public class LessEditor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public LessEditor(Frame parent, DitaMapEditorManager registry, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/less", "less", breakPointCreator, editorPanelHost);
  }
}
