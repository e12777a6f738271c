package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The xml editor page.
 */
public class XmlEditorPage extends XmlEditorBase {

  /**
   * Creates an XML editor of a product.
   *
   * @param frame The frame of the editor.
   * @param editorManager The manager of the editor.
   * @param contentType The content type of the edited documents.
   * @param descriptor The descriptor of the product, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the debugger pages.
   * @param editorPanelHost The host of the editor panels.
   */
  public XmlEditorPage(Frame frame, DitaMapEditorManager editorManager, String contentType,
      EditorDescriptor2 descriptor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(frame, editorManager, contentType, descriptor, breakPointCreator, editorPanelHost);
  }

}
