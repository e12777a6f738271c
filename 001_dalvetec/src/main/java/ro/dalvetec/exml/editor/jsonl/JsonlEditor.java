/*
 * Controls the JSONL editor, whose text page validates each line on its own against the schema
 * from the current validation scenario. initFrame must run first. It creates the
 * DocumentTypeProvider and a JsonContentCompletionListener bound to that provider. It registers
 * the provider with ValidationScenarioManager and the validation assistant, and installs a
 * listener that refreshes completion and re-checks errors when the document type changes.
 * getDocumentType and getErrorScanner read the provider's current context, and an accepted close
 * undoes the registration and drops the completion support.
 */
package ro.dalvetec.exml.editor.jsonl;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.json.JsonContentCompletionListener;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.TextOptions;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.exml.editor.json.ContentCompletionSupplier;
import ro.dalvetec.exml.editor.jsonl.JsonlTextPage;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.validate.ValidationReader;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.NoOpExtensionListener;
import ro.dalvetec.exml.editor.xmleditor.actions.ConfigureValidationAction;
import ro.dalvetec.exml.editor.xmleditor.actions.EditorAction;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.project.schema.SchemaValidationDialog;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.json.JsonUtils;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * A controller for the JSONL, used inside the JSONL document editor.
 */
public class JsonlEditor extends AbstractXmlEditorPage implements ContentCompletionSupplier {

  /**
   * The logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(JsonlEditor.class.getName());

  /**
   * The options for text.
   */
  private transient TextOptions textOptions = new TextOptions("Text", true);

  /**
   * The class used to represent the document type (bound to a validation scenario).
   */
  private transient DocumentTypeProvider documentTypeProvider;

  /**
   * JSONL support for content completion.
   */
  private JsonSchemaListener contentCompletionSupport;

  /**
   * Constructor.
   * 
   * @param parentFrame The parent frame which holds the editor.
   */
  public JsonlEditor(Frame parentFrame, DitaMapEditorManager editorLocation, String contentType,
      BreakPointCreator ccList, EditorPanelHost editorPanelHost) {
    // The fixed "text/jsonl" fills the protected constructor's contentType slot, and this
    // constructor's own contentType argument fills its editorType slot.
    this(parentFrame, editorLocation, "text/jsonl", contentType, ccList, editorPanelHost);
  }

  /**
   * Constructor.
   * 
   * @param parentFrame The parent frame which holds the editor.
   * @param contentType The content type.
   */
  protected JsonlEditor(Frame parentFrame, DitaMapEditorManager editorLocation, String contentType,
      String editorType, BreakPointCreator ccList, EditorPanelHost editorPanelHost) {
    super(parentFrame, editorLocation, contentType, editorType, ccList, editorPanelHost);
  }

  @Override
  public String getHelpPageID() {
    return "editing-JSONL";
  }

  @Override
  protected void goToReferenceInternal(String reference) {

  }

  @Override
  protected PageTextEditor createTextPage() {
    return new JsonlTextPage(this, breakPointCreator, editorPanelHost);
  }

  @Override
  public boolean close(boolean askForSave) {
    // Cleanup runs only when the base class accepts the close; a refused close leaves the provider
    // registered and completion support alive.
    boolean closeAccepted = super.close(askForSave);
    if (closeAccepted) {
      ValidationScenarioManager.getInstance().removeDocumentTypeProvider(documentTypeProvider);
      // Both fields are assigned only in initFrame, so this path relies on the frame having been
      // initialized before it is closed.
      documentTypeProvider.dispose();

      // Completion support gets onUpdateStarted and is then dropped, so
      // getContentCompletionSupplier returns null after an accepted close.
      contentCompletionSupport.onUpdateStarted();
      contentCompletionSupport = null;
    }

    return closeAccepted;
  }

  @Override
  public JsonSchemaListener getContentCompletionSupplier() {
    return contentCompletionSupport;
  }

  /**
   * Creates the document type provider to update JSON editor with the associated schema from the current validation scenario.
   * @return document type provider to update a JSON editor on current validation scenario changes
   */
  protected DocumentTypeProvider createDocumentTypeProvider() {
    // The descriptor gives the provider live views of this editor: location, content type and
    // content are read at each call, not captured once.
    Descriptor descriptor = new Descriptor() {
      @Override
      public URL getEditorLocation() {
        return JsonlEditor.this.getEditorLocation();
      }
      
      @Override
      public String getContentType() {
        return JsonlEditor.this.getContentType();
      }
      
      @Override
      public NonCloseableReader createReader() {
        final EditorPage activePage = JsonlEditor.this.getCurrentPage();
        // The reader comes from whichever page is active at the moment the provider asks.
        NonCloseableReader reader = activePage.createReader(true);

        // Only the "Text" page's reader is narrowed through JsonUtils.extractTopProperties; if
        // that throws, the error is logged and the unfiltered page reader is returned instead.
        if ("Text".equals(activePage.getPageID())) {
          try {
            reader = JsonUtils.extractTopProperties(reader);
          } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
          }
        }
        
        return reader;
      }
    }; 

    return new DocumentTypeProvider(descriptor);
  }
  
  @Override
  public final DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  @Override
  protected String getValidationOptionPageID() {
    // We have no specific options for validation.
    return null;
  }

  @Override
  public SchemaManager getDefaultSchemaManager() {
    // JSONL has no default schema manager.
    return null;
  }

  /**
   * Yields null both before initFrame has created the provider and while the provider has no
   * current context.
   */
  @Override
  public DocumentTypePO getDocumentType() {
    // We are using the document type provider instead.
    return documentTypeProvider != null && documentTypeProvider.getCurrentContext() != null ?
        documentTypeProvider.getCurrentContext().getDocumentType() : null;
  }
  
  @Override
  public String getDefaultJavaEncoding() {
    return "UTF8";
  }

  @Override
  protected boolean addConfigureValidationAction() {
    return true;
  }
  
  @Override
  protected boolean addValidate() {
    return false;
  }

  @Override
  public String getTextForEmptyDocument() {
    return "";
  }

  @Override
  public ErrorScanner getErrorScanner() {
    // Stays null when there is no provider or no context, and that null is passed on to the
    // overload below.
    SchemaDescriptor[] schemaDescriptors = null;
    
    if (documentTypeProvider != null) {
      XmlEditorContext context = documentTypeProvider.getCurrentContext();
      if (context != null) {
        schemaDescriptors = context.getSchemaDescriptors();
      }
    }
    
    return getErrorScanner(schemaDescriptors, null, null);
  }

  @Override
  public ErrorScanner getErrorScanner(SchemaDescriptor[] schemaDescriptors, String classesKey, String[] taggerIds) {
    // The JSON schema scanner from ErrorScannerFactory wins; the base class scanner is used only
    // when the factory returns null.
    ErrorScanner es = ErrorScannerFactory.createJsonSchemaScanner(schemaDescriptors);
    if (es == null) {
      es = super.getErrorScanner(schemaDescriptors, classesKey, taggerIds);
    }
    
    return es;
  }
  
  @Override
  protected String getInitialPage() {
    return "Text";
  }

  @Override
  protected List<ToolbarAction> createEditorActions() {
    List<ToolbarAction> actionsList = super.createEditorActions();
    
    EditorAction editorAction = new EditorAction(this, this);
    actionsList.add(editorAction);
    documentMenuActions.add(editorAction);
    
    // Matches addConfigureValidationAction returning true; like EditorAction, it goes into both
    // the toolbar list and the document menu.
    ConfigureValidationAction configureAction = new ConfigureValidationAction(this, this);
    actionsList.add(configureAction);
    documentMenuActions.add(configureAction);
    
    return actionsList;
  }
  
  @Override
  public AssociateSchemaDialog getExternalSchemaChooserDialog() {
    return SchemaValidationDialog.getInstance(1);
  }
  
  @Override
  public void initFrame() {
    // The isInitialized guard keeps repeated calls from creating a second provider or registering
    // it twice with ValidationScenarioManager.
    if (!isInitialized()) {
      documentTypeProvider = createDocumentTypeProvider();
      // Provider and completion support are both assigned before super.initFrame runs, so anything
      // that call triggers sees them set.
      contentCompletionSupport = new JsonContentCompletionListener(this, documentTypeProvider, false);

      ValidationScenarioManager.getInstance().addDocumentTypeProvider(documentTypeProvider);

      getValidationAssistant().setDocumentTypeProvider(documentTypeProvider);

      // Installing the listener
      NoOpExtensionListener listener = createDocumentTypeListener();
      // The listener is installed after registration so type changes reported from now on refresh
      // completion, the tooltip and errors.
      documentTypeProvider.addDocumentTypeListener(listener);

      super.initFrame();
    }
  }
  
  @Override
  public ValidationReader[] createReadersForValidation() {
    // Each non-blank line becomes its own ValidationReader, so every JSONL record is checked
    // separately rather than as one document.
    List<ValidationReader> toReturn = new ArrayList<>();
    
    SyntaxDocumentBase document = getTextPage().getSyntaxDocument();
    int linesCount = document.getLineCount();
    for (int i = 0; i < linesCount; i++) {
      try {
        String line = document.getLineText(i + 1).toString();
        // Blank or whitespace-only lines produce no reader, so empty lines between records are
        // never validated.
        if (!line.trim().isEmpty()) {
          ValidationReader validationReader = new ValidationReader(
              new NonCloseableStringReader(line), i, 0, document.getOffsetOfLineStart(i + 1));
          toReturn.add(validationReader);
        }
      } catch (BadLocationException e) {
        // Do nothing.
      }
    }

    return toReturn.toArray(new ValidationReader[] {});
  }
  
  /**
   * Creates a listener notified when the document type changes.
   *
   * @return the listener.
   */
  private NoOpExtensionListener createDocumentTypeListener() {
    return new NoOpExtensionListener() {

      @Override
      public void documentTypeChanged(DocumentTypePO _docType, ExtensionsBundle bundle, long callback) {
        // Null document types are ignored. For a real one, the change is written to the error log,
        // completion support is told the update finished, and the tooltip and error check are
        // refreshed.
        if (_docType != null) {
          StringBuilder message = new StringBuilder("DocumentType changed for file: ");
          message.append(JsonlEditor.this.getEditorLocation())
            .append("\nDocumentType: ")
            .append(_docType.getName()).append(" - ").append(_docType.getStoreLocation());
          ErrorLog.log(message.toString());

          contentCompletionSupport.onUpdateFinished();
          updateValidationTooltip();
          checkForErrors();
        }
      }

    };
  }
  
}
