package ro.dalvetec.exml.editor.xsdeditor;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.contentcompletion.xsd.XsdAnyNamespaceCompletion;
import ro.dalvetec.contentcompletion.xsd.XsdMinOccursCompletion;
import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xsdeditor.page.XsdPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * XML Schema editor: the XML editor for the "text/xsd" content type.
 */
public class XsdEditor extends XmlEditor {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XsdEditor(Frame parent, DitaMapEditorManager registry, EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/xsd", perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * Adds the pages of a schema: its text page, then the Design page (the diagram of the schema's
   * components), unless the document is too large or the components validator leaves it out.
   */
  @Override
  protected void addPages() {
    super.addPages();
    if (getLargeDocumentMode() != ro.dalvetec.exml.editor.LargeDocumentMode.HUGE_FILE_SIZE
        && ro.dalvetec.exml.EditorSettings.getComponentsValidator().validateEditorPage("Design")) {
      addPage(new ro.dalvetec.exml.editor.xsdeditor.page.SchemaDesignPage(this));
    }
  }

  /**
   * The text page of a schema is the XML Schema page (its searches and refactorings, the schema
   * diagram, the components outline), which proposes the values of minOccurs and of the namespace
   * of a wildcard.
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new XsdPage(this, breakPointCreator, editorPanelHost) {
      @Override
      protected List<ValueProvider> createValueProviders() {
        List<ValueProvider> providers = new ArrayList<ValueProvider>();
        providers.add(new XsdMinOccursCompletion());
        providers.add(new XsdAnyNamespaceCompletion());
        return providers;
      }
    };
  }
}
