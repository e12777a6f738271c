package ro.dalvetec.exml.editor.base;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorBase;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * An editor of a text format other than XML (YAML, JSON Lines, JSON5, Markdown): the XML editor
 * with its pages, for a given content type and editor type.
 */
public abstract class AbstractXmlEditorPage extends XmlEditorBase {

  /**
   * The editor type, the extension of the edited format (for example "md").
   */
  private final String editorType;

  /**
   * Constructor.
   *
   * @param parentFrame The frame of the editor.
   * @param editorManager The editors this one belongs to.
   * @param contentType The content type of the edited documents.
   * @param editorType The editor type, the extension of the edited format.
   * @param breakPointCreator The break point creator.
   * @param editorPanelHost The panel host.
   */
  protected AbstractXmlEditorPage(Frame parentFrame, DitaMapEditorManager editorManager,
      String contentType, String editorType, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentFrame, editorManager, contentType, breakPointCreator, editorPanelHost);
    this.editorType = editorType;
  }
}
