package ro.dalvetec.exml.editor.rnceditor;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Relax NG compact editor: the text editor for the "text/rnc" content type.
 */
public class RncEditor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public RncEditor(Frame parent, DitaMapEditorManager registry, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/rnc", "rnc", breakPointCreator, editorPanelHost);
  }
}
