package ro.dalvetec.exml.editor.xquery;

import java.awt.Frame;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * XQuery editor: the text editor for the "text/xquery" content type, or for another one given.
 */
public class XQueryEditor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param contentType The content type of the edited documents; <code>null</code> for "text/xquery".
   * @param editorType The editor type, the extension of the edited format; <code>null</code> for
   * "xquery".
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XQueryEditor(Frame parent, DitaMapEditorManager registry, String contentType, String editorType,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, contentType != null ? contentType : "text/xquery",
        editorType != null ? editorType : "xquery", breakPointCreator, editorPanelHost);
  }

  /**
   * @return "XQUERY": the scenarios of a query run it on an XML input.
   */
  @Override
  public String getDefaultScenarioType() {
    return Scenario.XQUERY_CONTEXT_XML_TRANSFORMER;
  }
}
