package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.ui.marks.EditorPanelHost;

import ro.dalvetec.ui.marks.BreakPointCreator;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.WorkingSetEditor;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationException2;


import java.awt.Frame;
import java.net.URL;

import ro.dalvetec.document.Descriptor;

import ro.dalvetec.exml.editor.DocumentTypeInfo;
import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * The xml editor.
 */
public class XmlEditor extends ro.dalvetec.exml.editor.XmlEditor implements Descriptor {

  /**
   * The components outline filter.
   */
  private String componentsOutlineFilter;

  /**
   * The embedded.
   */
  private boolean embedded;

  /**
   * Creates the xml editor.
   */
  public XmlEditor(Descriptor descriptor) {
    super(null, null, null, null, null, null);
  }

  /**
   * Returns the components outline filter.
   */
  public String getComponentsOutlineFilter() {
    return componentsOutlineFilter;
  }

  /**
   * Returns the document type detected for the document by its document type provider.
   *
   * @return The information, <code>null</code> before the detection or when none matches.
   */
  public DocumentTypeInfo getDocumentTypeInfo() {
    DocumentTypeProvider provider = getDocumentTypeProvider();
    return provider != null ? provider.getDocumentTypeInfo() : null;
  }

  /**
   * Returns the context of the document type detected for the document.
   *
   * @return The context, <code>null</code> before the detection.
   */
  public XmlEditorContext getEditorContext() {
    DocumentTypeProvider provider = getDocumentTypeProvider();
    return provider != null ? provider.getEditorContext() : null;
  }

  /**
   * Returns the editor id.
   */
  public String getEditorId() {
    return null;
  }

  /**
   * The scanner that validates an XML document: its well-formedness, and the schemas it names in
   * its content (DOCTYPE, <code>xml-model</code>, <code>xsi</code> schema locations); the other
   * content types are validated as the text editors validate them.
   *
   * @return The scanner.
   */
  @Override
  public ro.dalvetec.exml.validate.ErrorScanner getErrorScanner() {
    String contentType = getContentType();
    if ("text/xml".equals(contentType) || "text/xspec".equals(contentType)
        || "text/exf".equals(contentType)) {
      return ro.dalvetec.exml.validate.ErrorScannerFactory.createErrorScanner(contentType,
          createReader(), getEditorLocation());
    }
    return super.getErrorScanner();
  }

  /**
   * Returns the schema of the document, as its document type provider keeps it.
   *
   * @return The schema manager, <code>null</code> when none is loaded.
   */
  public SchemaManager getSchemaManager() {
    DocumentTypeProvider provider = getDocumentTypeProvider();
    return provider != null ? provider.getSchemaManager() : null;
  }

  /**
   * Sets the components outline filter.
   */
  public void setComponentsOutlineFilter(String filterText) {
    this.componentsOutlineFilter = filterText;
  }

  /**
   * Sets the embedded.
   */
  public void setEmbedded(boolean flag) {
    this.embedded = flag;
  }

  /**
   * Creates the editor of the XML documents.
   *
   * @param frame The parent frame.
   * @param registry The editor manager.
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XmlEditor(Frame frame, DitaMapEditorManager registry, EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(frame, registry, "text/xml", perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * Creates the editor of the documents of a content type.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param contentType The content type.
   * @param perspectiveManager The perspective manager.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XmlEditor(Frame parent, DitaMapEditorManager registry, String contentType,
      EditorDescriptor2 perspectiveManager, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, contentType, perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * Returns the perspective manager.
   */
  public EditorDescriptor2 getPerspectiveManager() {
    return perspectiveManager;
  }

  /**
   * Creates a component collector factory.
   */
  protected ComponentCollectorFactory createComponentCollectorFactory() {
    return null;
  }

  /**
   * Asks for the check of the document, and collects again the components of its working set
   * (see {@link #collectWorkingSetComponents()}): the check follows the loads, edits and page
   * changes of the document.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationEditorPage#checkForErrors()
   */
  @Override
  public void checkForErrors() {
    super.checkForErrors();
    collectWorkingSetComponents();
  }

  /**
   * An editor that keeps the components of its working set ({@link WorkingSetEditor}) collects
   * them with the factory it makes ({@link #createComponentCollectorFactory()}), from the main
   * files of its document (the document itself when it has none) down through what they include
   * or import. The collector reads them again only when their list or their files changed, so
   * nothing is collected before the text of the document is read.
   */
  protected void collectWorkingSetComponents() {
    URL location = getEditorLocation();
    PageTextEditor textPage = getTextPage();
    if (this instanceof WorkingSetEditor && location != null && textPage != null
        && textPage.getDocument() != null && textPage.getDocument().getLength() > 0) {
      IEditorWorkingSetCollector collector = ((WorkingSetEditor) this).getWorkingSetCollector();
      ComponentCollectorFactory factory = collector != null ? createComponentCollectorFactory() : null;
      if (factory != null) {
        ApplicationContext context = ApplicationContext.getInstance();
        collector.collectComponents(context != null ? context.getMasterFilesSupport() : null, location, factory);
      }
    }
  }

  /**
   * Transformations the scenario updated.
   */
  protected void transformationScenarioUpdated(BaseScenario scenario, byte updateType) {
  }

  /**
   * Returns the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Sets up the frame of the editor: the provider of its document type, then its pages (the text
   * page).
   *
   * @see ro.dalvetec.exml.editor.EditorPageHost#initFrame()
   */
  @Override
  public void initFrame() {
    if (getDocumentTypeProvider() == null) {
      // The document type of the document decides its schemas, validation and completion.
      DocumentTypeProvider provider = new DocumentTypeProvider(this);
      setDocumentTypeProvider(provider);
      getValidationAssistant().setDocumentTypeProvider(provider);
    }
    super.initFrame();
    if (getPages().isEmpty()) {
      addPages();
    }
  }

  /**
   * Adds the pages of the editor: its text page, and for XML documents the Author page (unless
   * the document is too large for it, or the components validator leaves it out); the editors
   * with more pages add theirs.
   */
  protected void addPages() {
    PageTextEditor textPage = createTextPage();
    if (textPage != null) {
      addPage(textPage);
    }
    if ("text/xml".equals(getContentType())
        && getLargeDocumentMode() != ro.dalvetec.exml.editor.LargeDocumentMode.HUGE_FILE_SIZE
        && ro.dalvetec.exml.EditorSettings.getComponentsValidator().validateEditorPage("Author")) {
      addPage(new ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPage(this));
    }
  }

  /**
   * Creates the text page: the XML text page; the editors of each document type give theirs.
   *
   * @return The text page.
   */
  protected PageTextEditor createTextPage() {
    return new XmlTextEditorPage(this, breakPointCreator, editorPanelHost) {
    };
  }


}
