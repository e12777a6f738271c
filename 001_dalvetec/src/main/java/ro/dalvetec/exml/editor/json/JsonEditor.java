package ro.dalvetec.exml.editor.json;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.json.JSONException;
import org.json.JSONLocation;
import org.json.JSONObject;
import org.json.JSONPointer;
import org.json.JSONTokener;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.contentcompletion.json.JsonContentCompletionListener;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageInfo;
import ro.dalvetec.exml.editor.FormatException;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.LargeDocumentMode;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.JsonEditorUtil;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.validate.EditorPageValidationState;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.SchemaDescriptorCollector;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeListener;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.actions.ApplyTransformationScenarioAction;
import ro.dalvetec.exml.editor.xmleditor.actions.GenerateComponentDocumentationAction;
import ro.dalvetec.exml.editor.xmleditor.actions.GenerateDocumentationAction;
import ro.dalvetec.exml.editor.xmleditor.actions.JsonToXmlEditorAction;
import ro.dalvetec.exml.editor.xmleditor.actions.TransformationAction;
import ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorSupport;
import ro.dalvetec.exml.editor.json.author.JsonAuthorNavigation;
import ro.dalvetec.exml.editor.json.author.JsonAuthorPage;
import ro.dalvetec.exml.editor.json.completion.JsonEditorPage;
import ro.dalvetec.exml.editor.json.documentation.generator.ui.DocumentationGeneratorLauncher;
import ro.dalvetec.exml.editor.json.documentation.generator.ui.DocumentationGeneratorOptions;
import ro.dalvetec.exml.editor.gb.json.JsonEditorProvider;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.project.schema.SchemaValidationDialog;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.validate.external.json.JSONValidationUtil;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ListErrorScanner;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaDocumentScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner2;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaUrlScanner;
import ro.dalvetec.exml.validate.scanners.json.SchemaReferenceType;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.dalvetec.json.JsonToXml;
import ro.dalvetec.json.JsonUtils;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.application.ScheduledTask;
import ro.dalvetec.ui.application.TaskTimer;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.xpath.XPathEngine;

/**
 * The Standard JSON editor.
 * 
 */
public class JsonEditor extends XmlEditorBase implements XmlEditorSupport, OutlineFilterAware, ContentCompletionSupplier, JsonSchemaAware {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonEditor.class.getName());

  /**
   * Timer used to detect JSON Schema for current edited JSON document
   */
  private static final TaskTimer detectionTimer = new TaskTimer("JSON Schema Detection Timer", true);

  /**
   * Edit page to be opened when opening the file
   */
  private transient EditorPageInfo initialPage = new EditorPageInfo("Text", false);
  
  /**
   * Current outline filter
   */
  private String outlineFilter;
  
  /**
   * Current components outline filter.
   */
  private String componentsOutlineFilter;
  
  /**
   * Content completion supplier for current edited JSON document.
   */
  private JsonSchemaListener schemaManager;

  /**
   * Flag for JSON Schema
   */
  private boolean jsonSchema = false;
  
  transient private DocumentTypeProvider documentTypeProvider;

  /**
   * The task executed by {@link #detectionTimer} when scheduled
   */
  private transient ScheduledTask detectionTask = null;
  
  /**
   * The file extension.
   */
  private String fileExtension;
  
  /**
   * XSL transformation action
   * 
   * @see TransformationAction
   */
  protected TransformationAction transformationAction;

  /**
   * XPath effector for JSON editor.
   */
  private transient final XPathEngine xPathEffector = new JsonXPathEffector(this) {

    @Override
    public Reader createXmlReader(boolean trim) throws IOException {
      // The Author page needs its own conversion mode, so the current page is checked once and
      // reused below.
      boolean isAuthorMode = "Author".equals(getCurrentPageID());
      // Include null values only in the text mode
      boolean includeNullValues = !trim && !"Grid".equals(getCurrentPageID()) && !isAuthorMode;
      // The whole document is converted to an XML string first, so the returned reader never reads
      // the live text lazily.
      return new NonCloseableStringReader(
          JsonToXml.readJsonAsXml(editor.createReader(), true, false, includeNullValues, isAuthorMode));
    }

  };
  
  /**
   * Listens for document changes
   */
  protected transient final DocumentListener documentListener = new DocumentListener() {
    
    @Override
    public void removeUpdate(DocumentEvent e) {
      // Every kind of edit restarts the delayed schema detection. A burst of typing therefore
      // leads to one detection about a second after the last change.
      scheduleSchemaDetection(false);
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
      scheduleSchemaDetection(false);
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
      scheduleSchemaDetection(false);
    }
    
  };
  

  /**
   * Constructor.
   * 
   * @param hostFrame     Owner frame.
   * @param id            The editor manager.
   * @param fileExtension The file extension.
   * @param chain         The break point creator.
   * @param panelHost     The panel host.
   */
  public JsonEditor(Frame hostFrame, DitaMapEditorManager id, String fileExtension, final BreakPointCreator chain, EditorPanelHost panelHost) {
    this(hostFrame, id, "text/json", fileExtension, chain, panelHost);
  }
  
  /**
   * Constructor used by editors with another content type.
   * 
   * @param hostFrame     Owner frame.
   * @param id            The editor manager.
   * @param contentType   The content type.
   * @param fileExtension The file extension.
   * @param chain         The break point creator.
   * @param panelHost     The panel host.
   */
  protected JsonEditor(Frame hostFrame, DitaMapEditorManager id, String contentType, String fileExtension, final BreakPointCreator chain, EditorPanelHost panelHost) {
    super(hostFrame, id, contentType, chain, panelHost);
    
    this.fileExtension = fileExtension;
  }
  
  
  /**
   * Sets the URL of the edited document and starts the detection timer (JSON schema detection).
   * 
   * @param editorLocation editorLocation - URL to set.
   */
  @Override
  public void setLoadedURL(URL editorLocation) {
    super.setLoadedURL(editorLocation);
    
   
    // Detection runs after the base class has stored the URL, so the detection sees the new
    // location.
    scheduleSchemaDetection(true);
  }

  /**
   * @see XmlEditorBase#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "editing-JSON";
  }

  /**
   * @see XmlEditorBase#getTransformationOptionPageID()
   */
  @Override
  protected String getTransformationOptionPageID() {
    return null;
  }

  /**
   * Get the content completion supplier (JSON support autocomplete as well,
   * scoped by JSON Schema).
   * 
   * @see ro.dalvetec.exml.editor.json.ContentCompletionSupplier#getContentCompletionSupplier()
   */
  @Override
  public JsonSchemaListener getContentCompletionSupplier() {
    return schemaManager;
  }
  
  /**
   * Schedule detection of the JSON Schema.
   * 
   * @param immediate true to run without delay
   */
  private void scheduleSchemaDetection(boolean immediate) {
    // Only the latest task per editor may run. A cancelled earlier task never reaches the schema
    // manager.
    if (detectionTask != null) {
      // Cancel the previous detection task
      detectionTask.cancel();
    }
    
    detectionTask = new ScheduledTask() {
      
      @Override
      protected void execute() {
        // The schema manager is null before initFrame and after close. A task that fires in either
        // window does nothing.
        if ( schemaManager != null ) {
          schemaManager.onUpdateFinished();
        }
      }
      
    };
    
    // The timer is static and shared by all JSON editors, while each editor keeps only its own
    // task. Loading and selection run detection at once (0 ms); edits wait 1000 ms.
    detectionTimer.schedule(detectionTask, immediate ? 0 : 1000);
  }
  
  /**
   * Create the content completion aware text editor.
   * 
   * @see XmlEditorBase#createTextPage()
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new JsonEditorPage(this, breakPointCreator, editorPanelHost);
  }
  
  /**
   * @see XmlEditorBase#close(boolean)
   */
  @Override
  public boolean close(boolean confirm) {
    // Cleanup happens only when the close went ahead. A cancelled close keeps the listener,
    // provider and schema manager in place.
    boolean cls = super.close(confirm);
    
    if (cls) {
      if (getTextPage().getTextComponent() != null) {
        // Remove the document listener for the text page
        getTextPage().getTextComponent().getDocument().removeDocumentListener(documentListener);
      }
   
      // Uninstall and dispose the document type provider
      ValidationScenarioManager.getInstance().removeDocumentTypeProvider(documentTypeProvider);
      // This relies on initFrame having created the document type provider and the schema manager.
      documentTypeProvider.dispose();
      
      // if JsonEditor is closed, cancel detection update
      if ( detectionTask != null ) {
        detectionTask.cancel();
      }
      
      // Clear remaining resources
      schemaManager.onUpdateStarted();
      
      // Dropping the reference turns any task still queued into a no-op, through the null check in
      // the scheduled task.
      schemaManager = null;
    }
    return cls;
  }

  /**
   * @see XmlEditorBase#goToReferenceInternal(java.lang.String)
   */
  @Override
  protected void goToReferenceInternal(String reference) {
    if (reference != null) {
      if ("Text".equals(getCurrentPageID())) {
        try {
          // The whole text is parsed as an object. Malformed content or a top-level array ends up
          // in the catch, which only logs at debug level, so the caret does not move.
          JSONObject jsonObject = new JSONObject(getContent());
          // Id references are keyed with a leading "#". A reference "a" is looked up as "#a" and,
          // when found, is replaced by the pointer it maps to.
          String referenceFragment = "#" + reference;
  
          // Create the map with ids and references
          Map idReferences = JSONValidationUtil.getIdReferences(jsonObject);
          if (idReferences.get(referenceFragment) != null) {
            reference = (String) idReferences.get(referenceFragment);
          }
          selectJsonLocation(reference, jsonObject);
        } catch (Exception e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Error while trying to get location for current JSON pointer: {}", e.getMessage(), e);
          }
        }
        
      } else if ("Author".equals(getCurrentPageID())) {
        JsonAuthorNavigation.goToReference(
            reference, 
            (WSAuthorEditorPage) getCurrentPage().getPageAccess(), 
            this,
            jsonSchema);
      }
    }
  }

  /**
   * Select the JSON location.
   * 
   * @param reference Reference to select.
   * @param jsonObject JSON object.
   * 
   * @throws BadLocationException If the location is incorrect.
   */
  private void selectJsonLocation(String reference, JSONObject jsonObject) throws BadLocationException {
    // After URLUtil.uncorrect, doubled backslashes collapse to one and backslash-quote becomes a
    // plain quote, before the text is used as a JSON pointer.
    JSONPointer jsonPointer = new org.json.JSONPointer(URLUtil.uncorrect(reference).replace("\\\\", "\\").replace("\\\"", "\""));
    JSONLocation location = queryLocation(jsonPointer);
    // A line of -1 means the pointer matched nothing, and no selection is made.
    if (location.getLine() != -1) {
      SyntaxDocumentBase syntaxDocument = getSyntaxDocumentProvider().getSyntaxDocument();
      // The start offset is the line start plus the column when a column is known. For example,
      // line start 120 and column 4 give 124.
      int offset = syntaxDocument.getOffsetOfLineStart(location.getLine());
      if (location.getColumn() != -1) {
        offset += location.getColumn();
      }
      
      // When the first query has no end position, the pointer found at the start offset is queried
      // again. The selection then begins one character later: 124 becomes 125.
      int jsonReferenceOffset = 0;
      if(location.getEndLine() == -1 && location.getEndColumn() == -1) {
        // No end location, query again using the pointer found at the offset
        jsonReferenceOffset++;
        String pointer = JsonPointers.getJsonPointer(getTextPage().getSyntaxDocument(), offset);
        jsonPointer = new JSONPointer(pointer);
        location = queryLocation(jsonPointer);
      }
      int endOffset = offset;
      if(location.getEndLine() != -1) {
        endOffset = syntaxDocument.getOffsetOfLineStart(location.getEndLine());
        if (location.getEndColumn() != -1) {
          // Two is taken off the end column so the closing bracket stays out of the selection. For
          // example, end line start 200 and end column 10 give 208.
          endOffset += location.getEndColumn() - 2; // Jump over the end bracket
        }
      }

      getTextPage().getTextComponent().select(offset + jsonReferenceOffset, endOffset);
    }
  }
  
  /**
   * Finds where the value a JSON pointer points to is in the text of the document.
   *
   * @param jsonPointer The pointer.
   * @return Its range: 1 based lines, 0 based columns, the end column after the value; -1 for what
   * is not known.
   */
  private JSONLocation queryLocation(JSONPointer jsonPointer) {
    int[] range = XMLAnchorFactory.resolveRange(jsonPointer.toString(), getTextPage().getSyntaxDocument());
    return new JSONLocation(range[0], range[1] > 0 ? range[1] - 1 : -1, range[2], range[3]);
  }

  /**
   * @see XmlEditorBase#createEditorPages()
   */
  @Override
  protected List<EditorPage> createEditorPages() {
    List<EditorPage> existing = super.createEditorPages();
    // Grid and Author pages are added only below the huge-file size, and only when the components
    // validator allows each page.
    if (getLargeDocumentMode() != LargeDocumentMode.HUGE_FILE_SIZE) {
      ComponentsValidator validator = EditorSettings.getComponentsValidator();
      if (validator.validateEditorPage("Grid")) {
        existing.add(new JsonEditorProvider(this));
      }
      if (validator.validateEditorPage("Author")) {
        existing.add(new JsonAuthorPage(this));
      }
    }
    
    // Listen for changes in the text page document (the editor holds its pages once they are
    // made, so the text page is taken from them): the schema is detected again once the text is
    // loaded or edited.
    SwingTasks.runOnSwingThread(() -> {
      for (EditorPage page : existing) {
        if (page instanceof PageTextEditor && ((PageTextEditor) page).getTextComponent() != null) {
          ((PageTextEditor) page).getTextComponent().getDocument().addDocumentListener(documentListener);
        }
      }
    });
    
    return existing;
  }

  /**
   * Creates the document type provider.
   * 
   * @return Document type provider. 
   */
  protected DocumentTypeProvider createDocumentTypeProvider() {
    return new DocumentTypeProvider(new Descriptor() {

      @Override
      public URL getEditorLocation() {
        return JsonEditor.this.getEditorLocation();
      }

      @Override
      public String getContentType() {
        return JsonEditor.this.getContentType();
      }

      @Override
      public NonCloseableReader createReader() {
        // Document type detection reads the current page with trim set to true. On the Text page
        // this is cut down to the top-level properties. If that fails, the error is logged and the
        // reader from the page is returned.
        EditorPage page = getCurrentPage();
        NonCloseableReader reader = page.createReader(true);
        if ("Text".equals(page.getPageID())) {
          try {
            reader = JsonUtils.extractTopProperties(reader);
          } catch (IOException e1) {
            logger.error(e1.getMessage(), e1);
          }
        }
        return reader;
      }
    });
  }

  /**
   * Get document type provider.
   * 
   * @return document type provider.
   */
  @Override
  public final DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /**
   * @see XmlEditorBase#getValidationOptionPageID()
   */
  @Override
  protected String getValidationOptionPageID() {
    return null;
  }
  
  /**
   * @see XmlEditorBase#getDefaultSchemaManager()
   */
  @Override
  public SchemaManager getDefaultSchemaManager() {
    // Schema manager for JSON.
    return null;
  }
  
  /**
   * @see XmlEditorBase#getDocumentType()
   */
  @Override
  public DocumentTypePO getDocumentType() {
    DocumentTypePO documentType = null;
    // This stays null until initFrame has created the provider and an editor context is available.
    if (documentTypeProvider != null && documentTypeProvider.getEditorContext() != null) {
      documentType = documentTypeProvider.getEditorContext().getDocumentType();
    }
    return documentType;
  }

  /**
   * @see XmlEditorBase#getDefaultJavaEncoding()
   */
  @Override
  public String getDefaultJavaEncoding() {
    //By default, we declare UTF-8.
    return "UTF8";
  }
  
  /**
   * @see XmlEditorBase#addConfigureValidationAction()
   */
  @Override
  protected boolean addConfigureValidationAction() {
    return true;
  }
  
  /**
   * @see XmlEditorBase#addValidate()
   */
  @Override
  protected boolean addValidate() {
    return false;
  }
  
  /**
   * @return The text for an empty JSON document.
   */
  @Override
  public String getTextForEmptyDocument() {
    // Default value for an empty JSON document
    return JsonEditorUtil.getTextForEmptyDocument();
  }
  
  /**
   * @see XmlEditorBase#getErrorScanner()
   */
  @Override
  public ErrorScanner getErrorScanner() {
    SchemaDescriptor[] schema = null;
    String schemaURL = null;
    List<String> systemIds = null;
    // Schema descriptors come from the detected document type unless detection is disabled. When
    // none are found, they are collected from the editor, together with system ids and a schema
    // URL.
    if (isDetectionDisabled() == false && documentTypeProvider != null) {
      XmlEditorContext xmlEditorContext = documentTypeProvider.getEditorContext();
      if (xmlEditorContext != null) {
        schema = xmlEditorContext.getSchemaDescriptors();
      }
    }
    
    if (schema == null){
      SchemaDescriptorCollector schemaDescriptorCollector = new SchemaDescriptorCollector();
      schemaDescriptorCollector.collect(this);
      schema = schemaDescriptorCollector.getSchemaDescriptors();
      systemIds = schemaDescriptorCollector.getSystemIds();
      schemaURL = schemaDescriptorCollector.getSchemaURL();
    }
   
    // getErrorScanner works with SchemaDescriptor
    ErrorScanner errorScanner = getErrorScanner(schema, schemaURL, null);
    //must add the schemaIds as standalone
    if(systemIds != null && !systemIds.isEmpty()) {
      // System ids are checked by a scanner of their own, placed first in the composite. If no
      // other scanner exists, it is used alone.
      ListErrorScanner listErrorScanner = new ListErrorScanner(systemIds);
      if(errorScanner != null) {
        errorScanner = new CompositeErrorScanner(new ErrorScanner[] {listErrorScanner, errorScanner});
      } else {
        errorScanner = listErrorScanner;
      }
    }
    
    return errorScanner;
  }

  /**
   * @see XmlEditorBase#getErrorScanner(ro.dalvetec.basic.xml.schema.SchemaDescriptor[], java.lang.String, java.lang.String[])
   */
  @Override
  public ErrorScanner getErrorScanner(
      SchemaDescriptor[] schemaDescription, 
      String defaultSchemaURL, 
      String[] default_Below_V18_SchemaURL){
    // Is a JSON Schema ?
    ErrorScanner last = ErrorScannerFactory.createJsonSchemaScanner(schemaDescription);
    // A null result means the descriptors name no JSON Schema, so the document itself is read. The
    // isJSONSchema flag is updated only on this path.
    if (last == null) {
      // Detect JSON Schema
      JsonSchemaScanner2 jsonSchemaScanner = SchemaDescriptorResolver.readJsonSchemaFromReader(getEditorLocation(), createReader());
      if (jsonSchemaScanner.isJsonSchema()) {
        last = new JsonSchemaDocumentScanner(jsonSchemaScanner);
        jsonSchema = true;
      } else {
        // An instance that points to its schema by URL is validated against that URL. Anything
        // else goes to the base class.
        if (jsonSchemaScanner.getSchemaType() == SchemaReferenceType.SCHEMA_JSON) {
          last = new JsonSchemaUrlScanner(Collections.singletonList(jsonSchemaScanner.getSchemaURL()));
        } else {
          last = super.getErrorScanner(schemaDescription, defaultSchemaURL, default_Below_V18_SchemaURL);
        }
      
        jsonSchema = false;
      }
    }
    return last;
  }
  
  
  
  /**
   * @param page The initial page to be opened.
   */
  @Override
  public void setInitialPage(EditorPageInfo page) {
    // The default is the "Text" page until a caller sets another one.
    this.initialPage = page;
  }

  /**
   * @return Initial page to be opened when opening the file.
   * 
   * @see XmlEditorBase#getInitialPage()
   */
  @Override
  protected String getInitialPage() {
    return initialPage.pageID;
  }

  /**
   * @return The XPath effector.
   */
  @Override
  public XPathEngine getXPathEffector() {
    return xPathEffector;
  }

  
  @Override
  protected List<ToolbarAction> createEditorActions() {
    List<ToolbarAction> actions = super.createEditorActions();
    
    // Generate documentation
    final GenerateDocumentationAction documentationAction = new GenerateDocumentationAction(this, this);
    actions.add(documentationAction);
    documentMenuActions.add(documentationAction);
    
    // Generate component documentation
    final GenerateComponentDocumentationAction generateComponentDocumentationAction = new GenerateComponentDocumentationAction(this, this);
    actions.add(generateComponentDocumentationAction);
    documentMenuActions.add(generateComponentDocumentationAction);
    
    // Transformation shortcut
    ApplyTransformationScenarioAction applyTransformationScenario = new ApplyTransformationScenarioAction(
        this, getTransformationAssistant(), "Apply_style_sheet_tooltip",
        "Transformation", true);
    actions.add(applyTransformationScenario);
    documentMenuActions.add(applyTransformationScenario);
    
    // Apply XSL transformations
    transformationAction = new TransformationAction(this, "Transformation", true);
    // The transformation action is enabled from the start, whatever the document holds.
    transformationAction.setEnabled(true);
    
    
    actions.add(transformationAction);
    documentMenuActions.add(transformationAction);
    
    JsonToXmlEditorAction jsonToXmlEditorAction = new JsonToXmlEditorAction(this);
    actions.add(jsonToXmlEditorAction);
    documentMenuActions.add(jsonToXmlEditorAction);
    
    return actions;
  }
  
  /**
   * Returns the schema chooser dialog. 
   *
   * @return schema chooser dialog.
   * 
   * @see XmlEditorBase#getExternalSchemaChooserDialog()
   */
  @Override
  public AssociateSchemaDialog getExternalSchemaChooserDialog() {
    return SchemaValidationDialog.getInstance(1);
  }
  
  /**
   * Set new outline filter.
   * 
   * @param outlineFilter New outline filter.
   * 
   * @see ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware#setOutlineFilter(String)
   */
  @Override
  public void setOutlineFilter(String outlineFilter) {
    this.outlineFilter = outlineFilter;
  }

  /**
   * @return The current outline filter.
   * 
   * @see ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware#getOutlineFilter()
   */
  @Override
  public String getOutlineFilter() {
    return this.outlineFilter;
  }
  
  /**
   * Set new components outline filter.
   * 
   * @param componentsOutlineFilter New components outline filter.
   */
  @Override
  public void setComponentsOutlineFilter(String componentsOutlineFilter) {
    this.componentsOutlineFilter = componentsOutlineFilter;
  }
  
  /**
   * @return The current components outline filter.
   */
  @Override
  public String getComponentsOutlineFilter() {
    return this.componentsOutlineFilter;
  }

  /**
   * @return true if the JSON document is a JSON Schema.
   */
  @Override
  public boolean isJSONSchema() {
    return jsonSchema;
  }
  
  /**
   * @see XmlEditorBase#editorSelected(boolean, boolean)
   */
  @Override
  public void editorSelected(boolean wasSelected, boolean isOpening) {
    super.editorSelected(wasSelected, isOpening);
    
    // Only the editor that is now selected re-runs detection, at once, so a missed update is
    // recovered on selection.
    if (isCurrentSelected()) {
      // In case something go wrong, give opportunity to update on selection
      scheduleSchemaDetection(true);
    }
  }

  /**
   * @see XmlEditorBase#initFrame()
   */
  @Override
  public void initFrame() {
    // Setup runs only on first initialization. The provider must exist before the schema manager,
    // which receives it, and both are set before super.initFrame.
    if (!isInitialized()) {
      // Initialize content completion, schema manager
      documentTypeProvider = createDocumentTypeProvider();
      schemaManager = new JsonContentCompletionListener(
          this, 
          documentTypeProvider,
          isDetectionDisabled());
      
      
      // Install the document type provider
      ValidationScenarioManager.getInstance().addDocumentTypeProvider(documentTypeProvider);
      getValidationAssistant().setDocumentTypeProvider(documentTypeProvider);
      // Install a basic document type listener
      documentTypeProvider.addDocumentTypeListener(createDocumentTypeListener());
      
      super.initFrame();
    }
    
  }

  /**
   * Document type listener (Installed on the document type provider).
   * 
   * @return Document type listener.
   */
  private DocumentTypeListener createDocumentTypeListener() {
    return new DocumentTypeListener () {
      
      @Override
      public void documentTypeChanged(DocumentTypePO type, ExtensionsBundle schemaBundle, long timestamp) {
        // A null document type is ignored. Otherwise the schema manager is refreshed before the
        // tooltip update and the re-validation.
        if (type != null) {
          StringBuilder builder = new StringBuilder();
          builder.append("DocumentType changed for file: ").append(getEditorLocation());
          builder.append("\nDocumentType: ").append(type.getName());
          builder.append(" - ").append(type.getStoreLocation());
          ErrorLog.log(builder.toString());  
          schemaManager.onUpdateFinished();
          
          
          // Update validation tooltip for main toolbar
          updateValidationTooltip();
          
          // Re-validate the document
          checkForErrors();
        }
      }
      
      @Override
      public void cssChanged(CSSDescriptorPO[] javascriptDescriptors, long timestamp, boolean forceUpdate) {
        StringBuilder builder = new StringBuilder();
        if (javascriptDescriptors != null && javascriptDescriptors.length > 0) {
          builder.append("CSS files changed for file: ").append(getEditorLocation());
          for(int i = 0; i < javascriptDescriptors.length; i++) {
            builder.append("\nCSS");
            String title = javascriptDescriptors[i].getTitle();
            if (title != null && !title.isEmpty()) {
              builder.append(": ").append(title);
            }
            // Each href has editor variables expanded against the editor location before it is
            // logged.
            builder.append(" - ").append(EditorVariables.expandEditorVariables(javascriptDescriptors[i].getHref(), getEditorLocation().toString()));
          }
        } else {
          builder.append("No CSS files available for file: ").append(getEditorLocation());
        }
        
        ErrorLog.log(builder.toString());  
      }

    };
  }
  
  /**
   * Detect JSON Schema and convert the JSON to XML for the Author page.
   * 
   * @see XmlEditorBase#prepareReaderForLoadPage(java.io.Reader, java.lang.String)
   */
  @Override
  protected Reader prepareReaderForLoadPage(Reader reader, String pageID) throws IOException {
    if ("Author".equals(pageID)) {
      try {
        // Author-page loading parses the JSON and converts it to XML. The schema flag found here
        // is the one createReaderFromCurrentPage uses to convert back, which keeps the round trip
        // consistent.
        Object jsonValue = JSONUtil.createJsonInstance(new JSONTokener(reader), false);
        jsonSchema = JsonToXml.hasSchema(jsonValue);
        reader = new NonCloseableStringReader(
            JsonToXml.convertToXml(jsonValue, true, false, false, true, jsonSchema)); 
      } catch (JSONException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Cannot parse document", e);
        }
        // A parse error becomes a FormatException that keeps the JSONException as its cause.
        FormatException formatException = new FormatException("Cannot parse document: " + e.getMessage());
        formatException.initCause(e);
        throw formatException;
      }
    }
    
    return super.prepareReaderForLoadPage(reader, pageID);
  }

  /**
   * Create reader for JSON editor.
   * 
   * @see XmlEditorBase#createReaderFromCurrentPage(ro.dalvetec.exml.editor.EditorPage, boolean)
   */
  @Override
  protected NonCloseableReader createReaderFromCurrentPage(EditorPage documentPage, boolean buildBackupFile) {
    NonCloseableReader reader = super.createReaderFromCurrentPage(documentPage, buildBackupFile);
    if ("Author".equals(documentPage.getPageID())) {
      try {
        // If the conversion back to JSON fails, the error is logged and an unchecked exception is
        // thrown, so the unconverted XML content is never returned.
        reader = JsonUtils.xmlToJsonReaderWithOptions(reader, true, jsonSchema);
      } catch (JSONException | IOException e1) {
        logger.error("Cannot serialize JSON, due to: {}", e1.getMessage(), e1);
        throw new IllegalStateException("Cannot serialize JSON, due to: " + e1.getMessage(), e1);
      }
    }
    return reader;
  }

  /**
   * Launch the documentation generator for the JSON file or JSON Schema.
   * 
   * @see XmlEditorBase#generateDocumentation()
   */
  @Override
  protected void generateDocumentation() {
    URL schemaURL = null;
    // Check document against schema
    JsonSchemaScanner2 jsonSchemaScanner = SchemaDescriptorResolver.readJsonSchemaFromReader(
        getEditorLocation(), createReader());
    // A schema document documents itself. An instance documents its referenced schema. A malformed
    // schema URL leaves the URL null, and the launcher is still called.
    if (jsonSchemaScanner.isJsonSchema()) {
      // JSON Schema
      schemaURL = getEditorLocation();
    } else {
      try {
        // JSON Instance document
        schemaURL = new URL(jsonSchemaScanner.getSchemaURL());
      } catch (MalformedURLException e) {
        // Ignore
      }
    }
    
    DocumentationGeneratorLauncher.launch(schemaURL, DocumentationGeneratorOptions.getDefaultOptions());
  }

  /**
   * Is JSON Schema auto-detection disabled ?
   * Sub-classes may override !
   * 
   * @return true If JSON Schema auto-detection is disabled.
   */
  protected boolean isDetectionDisabled() {
    // Returning true skips document-type schema lookup in getErrorScanner and is passed to the
    // schema manager at creation.
    return false;
  }
  
  @Override
  public String getFileExtension() {
    return fileExtension;
  }
  
  /**
   * Does nothing for the JSON editor.
   * 
   * @see ro.dalvetec.exml.editor.json.JsonSchemaAware#useDetectedSchema()
   */
  @Override
  public void useDetectedSchema() {
  }

  @Override
  protected void idValuesChanged(EditorPageValidationState validationOnEditorPageState) {
    
  }

  @Override
  public String getDefaultScenarioType() {
    return "JSON/XSL";
  }
  
  /**
   * Display file chooser dialog to specify the result file.
   * 
   * @return File selected by the user or null 
   */
  @Override
  public File promptForOutputFile() {
    // Ask for the output file
    final FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
    chooser.setDialogTitle(messages.getString("Choose_result_file"));
    chooser.setMultiSelectionEnabled(false);
    if (chooser.showSaveDialog() == FileChooser.APPROVE_OPTION) {
      return chooser.getSelectedFile();
    }
    return null;
  }
  
  /**
   * @return The transformation action.
   */
  public TransformationAction getTransformationAction() {
    return transformationAction;
  }
}
