package ro.dalvetec.exml.editor.nvdl;

import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.nvdl.NvdlModeValueProvider;
import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * NVDL editor: the XML editor for the "text/nvdl" content type. Its text page proposes the modes
 * the script declares.
 */
public class NvdlEditor extends XmlEditor {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public NvdlEditor(Frame parent, DitaMapEditorManager registry, EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/nvdl", perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * The text page of an NVDL script: the XML text page, with the values of the modes.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createTextPage()
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new XmlTextEditorPage(this, breakPointCreator, editorPanelHost) {
      @Override
      protected List<ValueProvider> createValueProviders() {
        List<ValueProvider> providers = new ArrayList<ValueProvider>();
        providers.add(new NvdlModeValueProvider());
        return providers;
      }
    };
  }
}
