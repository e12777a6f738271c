package ro.dalvetec.exml.editor.xproc;

import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.contentcompletion.xproc.InputPortValueProvider;
import ro.dalvetec.contentcompletion.xproc.OutputPortValueProvider;
import ro.dalvetec.contentcompletion.xproc.PipeValueProvider;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * XProc editor: the XML editor for the "text/xproc" content type. Its text page proposes the
 * ports of the steps and the steps a pipe connects.
 */
public class XProcEditor extends XmlEditor {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XProcEditor(Frame parent, DitaMapEditorManager registry, EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/xproc", perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * The text page of a pipeline: the XML text page, with the values of the ports and pipes.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createTextPage()
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new XmlTextEditorPage(this, breakPointCreator, editorPanelHost) {
      @Override
      protected List<ValueProvider> createValueProviders() {
        // The step context is asked first, so that the port providers know the step.
        XProcStepContext step = new XProcStepContext();
        List<ValueProvider> providers = new ArrayList<ValueProvider>();
        providers.add(step);
        providers.add(new InputPortValueProvider(step));
        providers.add(new OutputPortValueProvider(step));
        providers.add(new PipeValueProvider());
        return providers;
      }
    };
  }
}
