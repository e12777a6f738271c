package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The XML editor page of a document that a view works on (the DITA Maps Manager's map): the
 * pages of the editor, its location and manager, its document type and its validation.
 */
public abstract class XmlEditorAccess extends XmlEditorPage implements MultiPageEditor {

  /**
   * Creates the editor of a document of a content type.
   *
   * @param frame The frame of the editor.
   * @param editorManager The manager of the editor.
   * @param contentType The content type of the edited document.
   * @param descriptor The descriptor of the product, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the debugger pages, may be <code>null</code>.
   * @param editorPanelHost The host of the editor panels, may be <code>null</code>.
   */
  protected XmlEditorAccess(Frame frame, DitaMapEditorManager editorManager, String contentType,
      EditorDescriptor2 descriptor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(frame, editorManager, contentType, descriptor, breakPointCreator, editorPanelHost);
  }
}
