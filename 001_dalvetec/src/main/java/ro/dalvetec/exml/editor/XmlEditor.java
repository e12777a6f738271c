package ro.dalvetec.exml.editor;

import ro.dalvetec.basic.io.NonCloseableReader;


import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.concurrent.Semaphore;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.save.FileSaver;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.actions.ApplyTransformationScenarioAction;
import ro.dalvetec.exml.editor.xmleditor.actions.ConfigureTransformationAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * An editor of a document of a content type, with one or more pages (text, author, grid...). It
 * reads the document into its current page and saves the content of the current page.
 */
public class XmlEditor extends ro.dalvetec.exml.editor.validate.ValidationEditorPage
    implements ro.dalvetec.exml.editor.xmleditor.TransformableEditor,
    ro.dalvetec.basic.io.SystemIdProvider, ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor,
    ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlEditor.class.getName());

  /**
   * The pages, by ID, in the order they were added.
   */
  private final Map<String, EditorPage> pages = new LinkedHashMap<>();

  /**
   * Held while an operation that must not run with another one (save, schema association) runs.
   */
  private final Semaphore operationInProgressSemaphore = new Semaphore();

  /**
   * The perspective manager.
   */
  protected final EditorDescriptor2 perspectiveManager;

  /**
   * Creates the breakpoints of the pages, may be <code>null</code>.
   */
  protected final BreakPointCreator breakPointCreator;

  /**
   * The panel host of the editor, may be <code>null</code>.
   */
  protected final EditorPanelHost editorPanelHost;

  /**
   * Shows the transformation scenarios of the document; subclasses may replace it.
   */
  protected ToolbarAction configureTransformationAction;

  /**
   * <code>true</code> while the document is being saved.
   */
  private volatile boolean saving;

  /**
   * Creates the editor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param contentType The content type of the edited documents.
   * @param perspectiveManager The perspective manager.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public XmlEditor(Frame parent, DitaMapEditorManager registry, String contentType,
      EditorDescriptor2 perspectiveManager, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, null, null, null);
    setContentType(contentType);
    this.perspectiveManager = perspectiveManager;
    this.breakPointCreator = breakPointCreator;
    this.editorPanelHost = editorPanelHost;
  }

  /**
   * Adds a page to the editor. The first page added becomes the current one.
   *
   * @param page The page.
   */
  protected void addPage(EditorPage page) {
    pages.put(page.getPageID(), page);
    if (getCurrentPageID() == null) {
      super.changePage(page.getPageID(), false, false);
    }
    if (page instanceof PageTextEditor && ((PageTextEditor) page).getTextDocument() != null) {
      // What the user types in the text is an edit of the document; what a load sets is not.
      ((PageTextEditor) page).getTextDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          edited(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          edited(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          // Attribute changes (highlights) are no edits.
        }

        /**
         * @param e A change of the text.
         */
        private void edited(DocumentEvent e) {
          if (!isLoadingPage()) {
            // The other pages take the edited text when they are shown.
            page.setModifiedSincePageChanged(true);
            pageEdited(page, true, e.getOffset(), e.getOffset() + e.getLength());
          }
        }
      });
    }
  }

  /**
   * Returns the pages of the editor.
   *
   * @return The pages, in the order they were added.
   */
  public List<EditorPage> getPages() {
    return new ArrayList<>(pages.values());
  }

  @Override
  public EditorPage getCurrentPage() {
    EditorPage page = getCurrentPageID() != null ? pages.get(getCurrentPageID()) : null;
    if (page == null && !pages.isEmpty()) {
      page = pages.values().iterator().next();
    }
    return page;
  }

  @Override
  public EditorPage getEditorPage(String pageID) {
    return pages.get(pageID);
  }

  /**
   * Runs the operations (of a quick fix) on the document through the current page, when the page
   * runs them.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor#executeOperation(ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation[])
   */
  @Override
  public void executeOperation(ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation... operations)
      throws ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException {
    EditorPage page = getCurrentPage();
    if (!(page instanceof XMLOperationsEditor)) {
      throw new ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException(
          "The page " + getCurrentPageID() + " does not run XML operations");
    }
    ((XMLOperationsEditor) page).getXMLOperationProcessor().executeOperations(operations);
  }

  @Override
  public PageTextEditor getTextPage() {
    for (EditorPage page : pages.values()) {
      if (page instanceof PageTextEditor) {
        return (PageTextEditor) page;
      }
    }
    return null;
  }

  /**
   * The content (as the editor reads it) each page was last loaded with.
   */
  private final Map<EditorPage, String> syncedContent = new java.util.IdentityHashMap<>();

  /**
   * What each page gave right after it was loaded: while a page gives the same, it holds no edit.
   */
  private final Map<EditorPage, String> loadedOutput = new java.util.IdentityHashMap<>();

  /**
   * Changes the current page. The new page takes the content of the page that was shown when the
   * user edited it (every edit made in one page shows in the other), and it takes the place of the
   * other page in the editor's tab.
   */
  @Override
  public void changePage(String pageID, boolean forceSync, boolean focusOnPage) {
    EditorPage previous = getCurrentPage();
    EditorPage next = pages.get(pageID);
    if (next == null) {
      logger.warn("No page " + pageID + " in the editor of " + getSystemId());
      return;
    }
    if (next != previous && previous != null) {
      try {
        String content = readAll(createReaderFromCurrentPage(previous, false));
        boolean previousUnchanged = !previous.wasModifiedSincePageChanged()
            && content.equals(loadedOutput.get(previous)) && syncedContent.containsKey(previous);
        // An unedited page stands for the content it was loaded with.
        String base = previousUnchanged ? syncedContent.get(previous) : content;
        if (forceSync || next.mustReload() || !base.equals(syncedContent.get(next))) {
          // What the load sets in the page is no edit.
          pageLoading(true);
          try {
            next.loadPage(getEditorLocation(),
                prepareReaderForLoadPage(new java.io.StringReader(base), pageID),
                new PageLoadOptions(false, isNewDocument(), isReadOnly(), getLargeDocumentMode(),
                    true, true, false));
          } finally {
            pageLoading(false);
          }
          syncedContent.put(next, base);
          loadedOutput.put(next, readAll(createReaderFromCurrentPage(next, false)));
        }
        next.setMustReload(false);
        if (!previousUnchanged) {
          syncedContent.put(previous, content);
          loadedOutput.put(previous, content);
        }
        previous.setModifiedSincePageChanged(false);
      } catch (IOException | IllegalStateException e) {
        logger.error(e.getMessage(), e);
        ro.dalvetec.exml.ApplicationContext.getInstance().showErrorMessage(e);
        return;
      }
      showPageComponent(previous, next);
    }
    super.changePage(pageID, forceSync, focusOnPage);
    if (next != previous) {
      int index = new ArrayList<>(pages.keySet()).indexOf(pageID);
      // The views that show the viewers of the current page (Outline, Attributes) take those of
      // the new page.
      EditorPage2 shown = new EditorPage2() {
        @Override
        public Editor getEditor() {
          return new EditorHandle(XmlEditor.this);
        }

        @Override
        public EditorPageHost getPageHost() {
          return XmlEditor.this;
        }
      };
      for (EditorListener2 listener : getEditorListeners()) {
        if (listener instanceof EditorChangeListener) {
          ((EditorChangeListener) listener).pageChanged(index);
          ((EditorChangeListener) listener).editorPageChanged(shown);
        }
      }
    }
  }

  /**
   * @return The text a reader gives, which it closes.
   */
  private static String readAll(Reader reader) throws IOException {
    if (reader == null) {
      return "";
    }
    StringWriter text = new StringWriter();
    try {
      char[] buf = new char[8192];
      int read;
      while ((read = reader.read(buf)) != -1) {
        text.write(buf, 0, read);
      }
    } finally {
      reader.close();
    }
    return text.toString();
  }

  /**
   * Creates a reader of the content of a page, as the editor reads it (the editors of other
   * formats than the pages show convert it here).
   *
   * @param documentPage The page.
   * @param buildBackupFile <code>true</code> when the content goes to a backup file.
   * @return The reader.
   */
  protected NonCloseableReader createReaderFromCurrentPage(EditorPage documentPage, boolean buildBackupFile) {
    return documentPage.createReader(true);
  }

  /**
   * Prepares the content a page is loaded with.
   *
   * @param reader The content, as the editor reads it.
   * @param pageID The page.
   * @return The content to load, the given one by default.
   * @throws IOException When the content cannot be read.
   */
  protected Reader prepareReaderForLoadPage(Reader reader, String pageID) throws IOException {
    return reader;
  }

  /**
   * Puts the component of the new current page where the one of the previous page was shown.
   */
  private static void showPageComponent(EditorPage previous, EditorPage next) {
    if (previous instanceof java.awt.Component && next instanceof java.awt.Component) {
      java.awt.Component shown = (java.awt.Component) previous;
      java.awt.Container parent = shown.getParent();
      // In the page tabs each page keeps a tab of its own: the tabs show the page.
      if (parent != null && !(parent instanceof javax.swing.JTabbedPane)) {
        Object constraints = parent.getLayout() instanceof java.awt.BorderLayout
            ? ((java.awt.BorderLayout) parent.getLayout()).getConstraints(shown) : null;
        int index = java.util.Arrays.asList(parent.getComponents()).indexOf(shown);
        parent.remove(shown);
        parent.add((java.awt.Component) next, constraints, index);
        parent.revalidate();
        parent.repaint();
      }
    }
  }

  /**
   * @return <code>true</code> when the editor shows the switch between its pages (the page tabs
   *         under them): it has several pages.
   */
  public boolean showsPagesSwitch() {
    return pages.size() > 1;
  }

  /**
   * Creates the actions of the editor: those of an editor, the configuration of the
   * transformation scenarios and the application of those associated with the document.
   *
   * @return The actions.
   */
  @Override
  protected List<ToolbarAction> createEditorActions() {
    List<ToolbarAction> actions = super.createEditorActions();
    configureTransformationAction =
        new ConfigureTransformationAction(this, "Configure_transformation", true);
    actions.add(configureTransformationAction);
    documentMenuActions.add(configureTransformationAction);
    if (!(this instanceof ro.dalvetec.exml.editor.json.JsonEditor)) {
      // The JSON editor makes its own.
      ToolbarAction applyTransformationAction = new ApplyTransformationScenarioAction(this,
          getTransformationAssistant(), "Apply_style_sheet_tooltip", "Transformation", true);
      actions.add(applyTransformationAction);
      documentMenuActions.add(applyTransformationAction);
    }
    return actions;
  }

  @Override
  public void requestFocusInEditor() {
    EditorPage page = getCurrentPage();
    if (page != null) {
      page.requestFocusInPage();
    }
  }

  @Override
  public NonCloseableReader createReader() {
    EditorPage page = getCurrentPage();
    return page != null ? page.createReader(true) : null;
  }

  /**
   * Runs the transformation scenarios of the document; made when first asked for.
   */
  private ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport transformationAssistant;

  /**
   * @return The assistant running the transformation scenarios associated with the document.
   */
  @Override
  public synchronized ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport getTransformationAssistant() {
    if (transformationAssistant == null) {
      transformationAssistant = new ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport(
          createScenarioPanel(), new ro.dalvetec.exml.editor.xmleditor.EditorContext() {
            @Override
            public ro.dalvetec.exml.editor.persistance.DocumentTypePO getDocumentType() {
              return XmlEditor.this.getDocumentType();
            }

            @Override
            public URL getEditorLocation() {
              return XmlEditor.this.getEditorLocation();
            }

            @Override
            public javax.xml.transform.stream.StreamSource createXMLSource(URL contentURL) throws IOException {
              return createSource(contentURL);
            }

            @Override
            public javax.xml.transform.stream.StreamSource createInstructionSource(URL contentURL) throws IOException {
              return createSource(contentURL);
            }

            @Override
            public Semaphore getOperationInProgressSemaphore() {
              return XmlEditor.this.getOperationInProgressSemaphore();
            }
          }, editorManager);
      transformationAssistant.refresh();
    }
    return transformationAssistant;
  }

  /**
   * @param contentURL A location.
   * @return A source reading it: the edited content for the document of the editor, the resource
   *         for any other location.
   * @throws IOException When the content cannot be read.
   */
  private javax.xml.transform.stream.StreamSource createSource(URL contentURL) throws IOException {
    URL location = getEditorLocation();
    if (contentURL == null || (location != null && location.toExternalForm().equals(contentURL.toExternalForm()))) {
      javax.xml.transform.stream.StreamSource source = new javax.xml.transform.stream.StreamSource(createReader());
      source.setSystemId(location != null ? location.toExternalForm() : null);
      return source;
    }
    return new javax.xml.transform.stream.StreamSource(contentURL.toExternalForm());
  }

  /**
   * Tells whether the editor generates documentation for its document; the editors of the
   * documents that have documentation (stylesheets, schemas) say so.
   *
   * @return <code>false</code>: an XML document has no documentation to generate.
   */
  protected boolean isGenerateDocumentationSupported() {
    return false;
  }

  /**
   * Generates the documentation of the document. An XML document has none, so nothing is made
   * here; the editors of documents that have documentation generate it.
   */
  protected void generateDocumentation() {
    logger.debug("No documentation to generate for " + getSystemId());
  }

  /**
   * Generates the documentation of the document, as the documentation actions of the editor ask.
   */
  public void startDocumentationGeneration() {
    generateDocumentation();
  }

  /**
   * @return The editor manager, which saves the editors.
   */
  @Override
  public FileSaver getFileSaver() {
    return editorManager;
  }

  /**
   * @return The text page, which holds the syntax document of the text.
   */
  @Override
  public ro.dalvetec.exml.editor.xmleditor.text.syntax.EditorManagerListener getSyntaxDocumentProvider() {
    return getTextPage();
  }

  /**
   * @return The time the file of the document was last modified, 0 when it is no local file.
   */
  @Override
  public long getModificationTimeStamp() {
    URL location = getEditorLocation();
    if (location != null && "file".equals(location.getProtocol())) {
      try {
        return new File(location.toURI()).lastModified();
      } catch (URISyntaxException | IllegalArgumentException e) {
        return 0;
      }
    }
    return 0;
  }

  /**
   * An XML document has no default schema: its schema comes from its document type.
   *
   * @return <code>null</code>.
   */
  @Override
  public SchemaManager getDefaultSchemaManager() {
    return null;
  }

  /**
   * @return 0: there is no default schema manager to use.
   */
  @Override
  public int getDefaultSchemaManagerUsage() {
    return 0;
  }

  /**
   * Drops the schema chosen for the document, so the one detected in it is used again.
   */
  @Override
  public void useDetectedSchema() {
    DocumentTypeProvider provider = getDocumentTypeProvider();
    if (provider != null) {
      provider.setDetected(false);
    }
  }

  /**
   * @return The option page of the validation of XML documents.
   */
  @Override
  protected String getValidationOptionPageID() {
    return "key.xml.parser.option.pane";
  }

  /**
   * Gives the ID values found by the validation to the content completion of the pages that have
   * one, for the values of the ID references.
   *
   * @param idValues The ID values.
   */
  @Override
  protected void idValuesChanged(ro.dalvetec.exml.editor.validate.ValidationIdValues idValues) {
    for (EditorPage page : pages.values()) {
      if (page instanceof ro.dalvetec.exml.editor.xmleditor.page.XmlEditor) {
        ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor completion =
            ((ro.dalvetec.exml.editor.xmleditor.page.XmlEditor) page).getCCManager();
        if (completion != null) {
          completion.setIdValues(idValues.getIdValues());
        }
      }
    }
  }

  @Override
  public void readDocument(Reader reader, URL originalURL, boolean closeReader) throws IOException {
    super.readDocument(reader, originalURL, closeReader);
    // The document type (its framework, schemas and validation) is detected from the new content.
    DocumentTypeProvider provider = getDocumentTypeProvider();
    if (provider != null) {
      provider.loadDocumentType();
    }
    EditorPage page = getCurrentPage();
    // The other pages load the new content when they are shown.
    for (EditorPage other : pages.values()) {
      if (other != page) {
        other.setMustReload(true);
      }
    }
  }


  /**
   * Reloads the document from its location, dropping the unsaved changes.
   */
  public void revertFromPage() {
    URL location = getEditorLocation();
    if (location == null) {
      return;
    }
    try {
      reloadContent(new InputStreamReader(location.openStream(), getDocumentJavaEncoding()), false);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Tells whether the document is being saved.
   *
   * @return <code>true</code> while saving.
   */
  public boolean isSaving() {
    return saving;
  }

  /**
   * Returns the semaphore held while an operation that must not run with another one runs.
   *
   * @return The semaphore.
   */
  public Semaphore getOperationInProgressSemaphore() {
    return operationInProgressSemaphore;
  }

  @Override
  public void saveDocument() throws IOException {
    URL location = getEditorLocation();
    if (location == null) {
      // A new document: the user chooses where it goes.
      try {
        saveDocumentAs();
      } catch (EditorException e) {
        throw new IOException(e.getMessage(), e);
      }
      return;
    }
    Reader reader = createReader();
    if (reader == null) {
      return;
    }
    saving = true;
    try {
      StringWriter content = new StringWriter();
      char[] buf = new char[8192];
      int read;
      while ((read = reader.read(buf)) != -1) {
        content.write(buf, 0, read);
      }
      try (OutputStream out = openOutput(location); Writer writer = createSaveInWriter(out)) {
        writer.write(content.toString());
      }
      setNewDocument(false);
      setModifiedStatus(0);
      rememberFileTimestamp();
    } finally {
      saving = false;
    }
  }

  /**
   * Opens the stream the document is saved to.
   *
   * @param location The location.
   * @return The stream.
   * @throws IOException When the location cannot be written.
   */
  private static OutputStream openOutput(URL location) throws IOException {
    if ("file".equals(location.getProtocol())) {
      try {
        return new FileOutputStream(new File(location.toURI()));
      } catch (URISyntaxException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    return ro.dalvetec.basic.util.URLUtil.openOutputStream(location);
  }


  /**
   * The status.
   */
  private EditorStatus status;



  /**
   * Sets the status.
   */
  public void setStatus(EditorStatus editorStatus) {
    this.status = editorStatus;
  }

  /**
   * Runs transformation scenarios of the document by name (those of its document type, then the
   * stored ones), as a plug-in asks through the editor's access; the feedback hears how they end.
   *
   * @see ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker#runTransformationScenarios(java.lang.String[], ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback)
   */
  @Override
  public void runTransformationScenarios(String[] scenarioNames,
      ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback transformationFeedback)
      throws ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException {
    ro.dalvetec.exml.editor.xmleditor.ScenarioRunner.runScenarios(createScenarioPanel(), scenarioNames,
        transformationFeedback);
  }

  /**
   * Runs a transformation scenario of the document by name, with parameter values of this run.
   *
   * @see ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker#runTransformationScenario(java.lang.String, java.util.Map, ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback)
   */
  @Override
  public void runTransformationScenario(String scenarioName, Map<String, String> parameterValues,
      ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback transformationFeedback)
      throws ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException {
    ro.dalvetec.exml.editor.xmleditor.ScenarioRunner.runScenarioWithParameters(createScenarioPanel(),
        scenarioName, parameterValues, transformationFeedback);
  }

  /**
   * Stops the transformation scenarios of the document that run.
   *
   * @see ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker#stopCurrentTransformationScenario()
   */
  @Override
  public void stopCurrentTransformationScenario() {
    ro.dalvetec.exml.editor.xmleditor.ScenarioRunner.stopRunningScenarios(createScenarioPanel());
  }

  /**
   * @return The type of the transformation scenarios made for the document: "XSL", those that
   *         apply a style sheet to it; the editors of style sheets, queries and JSON say theirs.
   */
  public String getDefaultScenarioType() {
    return ro.dalvetec.exml.editor.xmleditor.transform.Scenario.XML_CONTEXT_XSL_TRANSFORMER;
  }

  /**
   * @return The editor as the scenario runner and the transformation dialog see it: its document,
   *         document type, location, scenario type, transformation support and status.
   */
  public ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel createScenarioPanel() {
    return new ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel() {
      @Override
      public Reader createReader() {
        return XmlEditor.this.createReader();
      }

      @Override
      public String getDefaultScenarioType() {
        return XmlEditor.this.getDefaultScenarioType();
      }

      @Override
      public ro.dalvetec.exml.editor.persistance.DocumentTypePO getDocumentType() {
        return XmlEditor.this.getDocumentType();
      }

      @Override
      public ro.dalvetec.ecss.persistance.CSSDescriptorPO[] getCSSDescriptors() {
        ro.dalvetec.exml.editor.persistance.DocumentTypePO documentType = getDocumentType();
        return documentType != null ? documentType.getCssDescriptors() : null;
      }

      @Override
      public URL getEditorLocation() {
        return XmlEditor.this.getEditorLocation();
      }

      @Override
      public ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport getTransformationAssistant() {
        return XmlEditor.this.getTransformationAssistant();
      }

      @Override
      public void setStatus(EditorStatus editorStatus) {
        XmlEditor.this.setStatus(editorStatus);
      }
    };
  }
}
