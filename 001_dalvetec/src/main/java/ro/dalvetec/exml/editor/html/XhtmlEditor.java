package ro.dalvetec.exml.editor.html;

import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * XHTML editor: the XML editor for the "application/xhtml+xml" content type, or for another one given.
 */
public class XhtmlEditor extends XmlEditor {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param contentType The content type of the edited documents; <code>null</code> for "application/xhtml+xml".
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XhtmlEditor(Frame parent, DitaMapEditorManager registry, String contentType,
      EditorDescriptor2 perspectiveManager, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, contentType != null ? contentType : "application/xhtml+xml", perspectiveManager,
        breakPointCreator, editorPanelHost);
  }
}
