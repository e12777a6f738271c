package ro.dalvetec.exml.editor.xsdeditor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.schema.SchemaCollectorFactory;
import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.componentscollector.schema.SchemaComponentsCollector;
import ro.dalvetec.componentscollector.schema.SchemaDocument;
import ro.dalvetec.componentscollector.schema.SchemaReference;
import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.contentcompletion.xsd.KeyrefReferCompletion;
import ro.dalvetec.contentcompletion.xsd.XsdAnyNamespaceCompletion;
import ro.dalvetec.contentcompletion.xsd.XsdMinOccursCompletion;
import ro.dalvetec.contentcompletion.xsd.XsdTypeCompletion;
import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.WorkingSetEditor;
import ro.dalvetec.exml.editor.xmleditor.AbstractComponentsCollector;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xsdeditor.page.XsdPage;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * XML Schema editor: the XML editor for the "text/xsd" content type. It keeps the components of
 * its working set: the global components of the schema and of the schemas it includes, imports,
 * redefines or overrides.
 */
public class XsdEditor extends XmlEditor implements WorkingSetEditor {

  /**
   * Collects the components of the schema's working set.
   */
  private final AbstractComponentsCollector<SchemaDocument, SchemaComponent, SchemaReference> workingSet =
      new AbstractComponentsCollector<SchemaDocument, SchemaComponent, SchemaReference>() {
        @Override
        protected ComponentsCollector<SchemaDocument, SchemaComponent, SchemaReference> createComponents() {
          return new SchemaComponentsCollector();
        }

        @Override
        protected String describeMainFiles(List<URL> mainFiles) {
          return buildNotReferredMessage(mainFiles, messages.getString("XML_Schema"));
        }

        @Override
        protected String getMainFileLocation() {
          return "text/xsd";
        }

        @Override
        protected List<URL> filterMasterFiles(List<URL> mainFiles) {
          return mainFiles;
        }
      };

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
   * diagram, the components outline), which proposes the values of minOccurs, of the namespace
   * of a wildcard, of the key a keyref refers to, of the types and of the attribute groups
   * referred to (those of the working set too).
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new XsdPage(this, breakPointCreator, editorPanelHost) {
      @Override
      protected List<ValueProvider> createValueProviders() {
        List<ValueProvider> providers = new ArrayList<ValueProvider>();
        providers.add(new XsdMinOccursCompletion());
        providers.add(new XsdAnyNamespaceCompletion());
        providers.add(new KeyrefReferCompletion(
            type -> workingSet.getComponents(type, ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_FOR_CC)));
        providers.add(new XsdTypeCompletion(
            type -> workingSet.getComponents(type, ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_FOR_CC)));
        return providers;
      }
    };
  }

  /**
   * The schema's components are read from its text while the Text page shows it, from the files
   * for the schemas it refers to.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createComponentCollectorFactory()
   */
  @Override
  protected ComponentCollectorFactory createComponentCollectorFactory() {
    return new SchemaCollectorFactory(this);
  }

  /**
   * @see ro.dalvetec.exml.editor.WorkingSetEditor#getWorkingSetCollector()
   */
  @Override
  public IEditorWorkingSetCollector getWorkingSetCollector() {
    return workingSet;
  }
}
