/*
 * Editor page for "text/yaml" documents, built on the XML editor page base. initFrame runs once:
 * it creates a DocumentTypeProvider that reads this page's content, builds the content-completion
 * provider from it, registers it with the validation scenario manager and the validation
 * assistant, and attaches a listener that logs changes and triggers re-validation. close later
 * unregisters and disposes that provider, so it depends on initFrame having run. Validation finds
 * schema descriptors from the document type, or by collecting them from the document, or by
 * detecting a schema referenced in the YAML, and falls back to a scanner that only reports YAML
 * parse errors.
 */
package ro.dalvetec.exml.editor.yaml;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.jsonschema.EditorSchemaProvider;
import ro.dalvetec.contentcompletion.jsonschema.SchemaProvider;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorDescriptor;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.exml.editor.editactions.CopyJsonPointerAction;
import ro.dalvetec.exml.editor.editactions.CopyXpathAction;
import ro.dalvetec.exml.editor.editactions.GoToDefinitionAction;
import ro.dalvetec.exml.editor.json.SchemaDescriptorResolver;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.SchemaDescriptorCollector;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.NoOpExtensionListener;
import ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.project.schema.SchemaValidationDialog;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.ListErrorScanner;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner2;
import ro.dalvetec.exml.validate.scanners.json.SchemaReferenceType;
import ro.dalvetec.exml.validate.scanners.yaml.YamlBaseScanner;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanException;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanner;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * YAML edit page.
 * 
 * 
 */
public class YamlEditorPage extends AbstractXmlEditorPage implements
    EditorDescriptor,
    ContentCompletionAware,
    OutlineFilterAware {
  /**
   * The logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(YamlEditorPage.class.getName());

  /**
   * The document type provider. The instance is not persistent and is therefore transient.
   */
	private transient DocumentTypeProvider documentTypeProvider;

	/**
	 * Content completion.
	 */
  private SchemaProvider contentCompletionProvider;
	
	/**
   * The outline filters path identifying the nodes currently visible in the outline component.
   * 
   * @see {@link OutlineFilterAware#setOutlineFilter(String)}
   */
  private String outlineFilter;
  
  /**
   * The outline(components) filters path identifying the nodes currently visible in the outline(component) component.
   * 
   * @see {@link OutlineFilterAware#setComponentsOutlineFilter(String)}
   */
  private String componentsOutlineFilter;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Parent frame. Used for modal dialog boxes.
	 * @param manager
	 *            Editor manager.
	 * @param baseURL
	 *            The base URL to resolve relative paths from.
	 * @param breakPointCreator
	 *            The break point creator.
	 * @param markCreatorAnyName
	 *            The mark creator.
	 * 
	 */
	public YamlEditorPage(
	    Frame parent,
	    DitaMapEditorManager manager,
	    String baseURL,
	    BreakPointCreator breakPointCreator,
	    EditorPanelHost markCreatorAnyName) {

    // The content type passed here is the same value getContentType returns.
    super(parent, manager, "text/yaml", baseURL, breakPointCreator, markCreatorAnyName);
  }


	@Override
	protected List<ToolbarAction> createEditorActions() {
	  
	  // Each of the three actions below goes both into the toolbar list and into
	  // documentMenuActions, so it appears in the toolbar and in the document menu.
	  List<ToolbarAction> actions = super.createEditorActions();
		
    // Add to toolbar/menu
		CopyXpathAction myCopyCaretPathAction = 
		    new CopyXpathAction(this);
    actions.add(myCopyCaretPathAction);
    documentMenuActions.add(myCopyCaretPathAction);
    
    GoToDefinitionAction pasteCaretPathAction = 
        new GoToDefinitionAction(this);
    actions.add(pasteCaretPathAction);
    documentMenuActions.add(pasteCaretPathAction);
    
    CopyJsonPointerAction copyPointerPathAction = 
        new CopyJsonPointerAction(this);
    actions.add(copyPointerPathAction);
    documentMenuActions.add(copyPointerPathAction);
    
		return actions;
	}

	@Override
	protected String getValidationOptionPageID() {
		return null;
	}
	
	@Override
    public String getHelpPageID() {
	  return "editing-yaml";
	}
	
  @Override
  protected PageTextEditor createTextPage() {
    // Fully qualified because the text page class has the same simple name as this class, in the
    // completion subpackage.
    return new ro.dalvetec.exml.editor.yaml.completion.YamlEditorPage(
        this, breakPointCreator, editorPanelHost);
  }
  
  @Override
  public boolean close(boolean ask) {
    // The provider is released only if the base class agrees to close; when it refuses, the
    // provider stays registered and in use.
    boolean canClose = super.close(ask);
    if (canClose) {
      ValidationScenarioManager.getInstance().removeDocumentTypeProvider(documentTypeProvider);
      documentTypeProvider.dispose();
    }
    return canClose;
  }

  /**
   *  Intentionally returns null
   */
  @Override
  public SchemaManager getDefaultSchemaManager() {
  	return null;
  }  
  
  /**
   * @see ro.dalvetec.exml.editor.yaml.ContentCompletionAware#getContentCompletionProvider()
   */
  @Override
  public SchemaProvider getContentCompletionProvider() {
  	return contentCompletionProvider;
  }  
  
  /**
   * @see ro.dalvetec.exml.editor.base.AbstractXmlEditorPage#getDefaultJavaEncoding()
   */
  @Override
  public String getDefaultJavaEncoding() {
    // Java charset name used when no other encoding applies.
    return "UTF8";
  }
  
  /**
   * @return The document type provider.
   */
  @Override
  public final DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }
  
  @Override
  public DocumentTypePO getDocumentType() {
    DocumentTypePO docType = null;
    // Both checks are needed because the provider exists only after initFrame and its editor
    // context can be null.
    if (documentTypeProvider != null
        && documentTypeProvider.getEditorContext() != null) {
      docType = documentTypeProvider.getEditorContext().getDocumentType();
    }
    return docType;
  }
  
  @Override
  public void initFrame() {
  	// The guard stops a repeated call from creating and registering a second provider. The
  	// provider is created, registered and given its listener before super.initFrame, so
  	// getDocumentTypeProvider is non-null while the base class initializes.
  	if (!isInitialized()) {
    	documentTypeProvider = createDocumentTypeProvider();
    	contentCompletionProvider = new EditorSchemaProvider( this, documentTypeProvider);
    	ValidationScenarioManager.getInstance().addDocumentTypeProvider(documentTypeProvider);
    	getValidationAssistant().attachDocumentTypeProvider(documentTypeProvider);
    	documentTypeProvider.setDocumentTypeListener(createDocumentTypeListener());
    	super.initFrame();
  	}
  }
  
  /**
   * Create the document type provider.
   * 
   * @return A {@link DocumentTypeProvider} instance.
   */
  protected DocumentTypeProvider createDocumentTypeProvider() {
    // The descriptor does not copy anything; each call reads the location, content type and text
    // of this page at that moment.
    return new DocumentTypeProvider(new Descriptor() {

      @Override
      public URL getEditorLocation() {
        return YamlEditorPage.this.getEditorLocation();
      }

      @Override
      public String getContentType() {
        return YamlEditorPage.this.getContentType();
      }

      @Override
      public NonCloseableReader createReader() {
        EditorPage currentEditor = YamlEditorPage.this.getCurrentPage();
        // Reads from whichever page is showing at the moment of the call.
        NonCloseableReader reader = currentEditor.createReader(true);
        
        // In the "Text" page the YAML reader is converted by YamlSummaryReader.toXmlSummary. If
        // that conversion throws IOException, the reader that was first obtained is returned.
        if ("Text".equals(currentEditor.getPageID())) {
      	  // Text mode
      	  try {
      	  	reader = YamlSummaryReader.toXmlSummary(reader);
      	  } catch (IOException ioe) {
      	    LOGGER.debug(ioe.getMessage(), ioe);
      	  }
        }
        
        return reader;
      }
    });
  }
  
  
  /**
   * Creates the document type listener.
   * 
   * @return A listener that does (almost) nothing, except logging into the console the new config.
   */
  private NoOpExtensionListener createDocumentTypeListener() {
    // Only two callbacks are overridden; the rest keep NoOpExtensionListener's behaviour.
    return new NoOpExtensionListener() {

      @Override
      public void documentTypeChanged(DocumentTypePO newDocumentType, ExtensionsBundle extensionsBundle, long time) {
        // A null new document type is ignored. Otherwise the change is logged, then the validation
        // tooltip is refreshed and the document is checked for errors again against the new type.
        if (newDocumentType != null) {
          StringBuilder message = new StringBuilder();
          message.append("DocumentType changed for file: ").append(YamlEditorPage.this.getEditorLocation());
          message.append("\nDocumentType: ").append(newDocumentType.getName());
          message.append(" - ").append(newDocumentType.getStoreLocation());
          ErrorLog.log(message.toString());
          updateValidationTooltip();
          checkForErrors();
        }
      }
      
      @Override
      public void cssChanged(CSSDescriptorPO[] cssDescriptors, long time, boolean isNoOp) {
        StringBuilder message = new StringBuilder();
        if (cssDescriptors != null && cssDescriptors.length > 0) {
          message.append("CSS files changed for file: ").append(YamlEditorPage.this.getEditorLocation());
          // One line per descriptor. The title appears only when it is non-empty, and each href
          // has its editor variables expanded against this file's location.
          for (int i = 0; i < cssDescriptors.length; i++) {
            message.append("\nCSS");
            String cssTitle = cssDescriptors[i].getTitle();
            if (cssTitle != null && !cssTitle.isEmpty()) {
              message.append(": ").append(cssTitle);
            }
            message.append(" - ").append(EditorVariables.expandEditorVariables(cssDescriptors[i].getHref(),
                YamlEditorPage.this.getEditorLocation().toString()));
          }
        } else {
          message.append("No CSS files available for file: ").append(YamlEditorPage.this.getEditorLocation());
        }
      
        ErrorLog.log(message.toString());
      }
    };
  }
  
  @Override
	public String getTextForEmptyDocument() {
	  // Same fixed sample that the options panel falls back to, so an empty document starts with
	  // it.
	  return YamlInstanceGenerator.getSampleYaml();
	}
  
  @Override
  public String getContentType() {
    return "text/yaml";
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
  public ErrorScanner getErrorScanner() {
    // The descriptors come from the document type's editor context when they exist. Otherwise
    // SchemaDescriptorCollector gathers them from the document and also supplies the errors it met
    // and a schema source string. That string is passed as the schemaDetectionTimestamp argument
    // of the overload below.
    SchemaDescriptor[] schemaDescriptors = null;
    List errorList = null;
    String schemaSourceType = null;
    if (documentTypeProvider != null) {
      XmlEditorContext editorContext = documentTypeProvider.getEditorContext();
      if (editorContext != null) {
        schemaDescriptors = editorContext.getSchemaDescriptors();
      }
    } 
    if (schemaDescriptors == null) {
      SchemaDescriptorCollector collector = new SchemaDescriptorCollector();
      collector.collect(this);
      schemaDescriptors = collector.getDescriptors();
      errorList = collector.getErrors();
      schemaSourceType = collector.getSchemaSource();
    }
    ErrorScanner scannerToUse = getErrorScanner(schemaDescriptors, schemaSourceType, null);
    if (errorList != null && !errorList.isEmpty()) {
      // Add to the list the errors found when collecting the descriptors from the file
      ErrorScanner errorListScanner = new ListErrorScanner(errorList);
      // The composite puts the collection-error scanner first, so those errors come before the
      // schema validation results.
      if (scannerToUse != null) {
        // Add the collected schema descriptors errors list scanner before 
        // and use as error scanner
        scannerToUse = new CompositeErrorScanner(new ErrorScanner[] {errorListScanner, scannerToUse});
      } else {
        scannerToUse = errorListScanner;
      }
    }
    
    return scannerToUse;
  }

  @Override
  public ErrorScanner getErrorScanner(SchemaDescriptor[] schemaDescriptors, String schemaDetectionTimestamp, String[] ignoredFrameworkExtensions) {
    // The factory is tried first with the descriptors, which may be null.
    ErrorScanner scanner = ErrorScannerFactory.createYamlScanner(schemaDescriptors);
    
    if (scanner == null) {
      YamlScanException yex = null;
      // Set before the try so the scanner2 variable is not null if detectYamlSchema throws; the
      // exception is kept for the fallback scanner.
      JsonSchemaScanner2 scanner2 = new JsonSchemaScanner2(null);
      try {
        scanner2 = SchemaDescriptorResolver.detectYamlSchema(getEditorLocation(), createReader());
      } catch (YamlScanException ex) {
        yex = ex;
      }
      
      // A detected JSON schema gives a schema-validating YAML scanner. In any other case
      // YamlBaseScanner gets the parse exception, which is null when detection succeeded but found
      // no JSON schema.
      if (scanner2.getSchemaType() == SchemaReferenceType.SCHEMA_JSON) {
        scanner = new YamlScanner(Collections.singletonList(scanner2.getSchema()));
      } else {
        // If there are YAML parsing errors, show them.
        scanner = new YamlBaseScanner(yex);
      }
    }
    
    return scanner;
  }
  
  @Override
  public AssociateSchemaDialog getExternalSchemaChooserDialog() {
    return SchemaValidationDialog.getInstance(1);
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware#setOutlineFilter(String)
   */
  @Override
  public void setOutlineFilter(String xpathFilter) {
    // The outline filter strings are only stored and handed back unchanged by their getters; this
    // page does not read them.
    outlineFilter = xpathFilter;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware#getOutlineFilter()
   */
  @Override
  public String getOutlineFilter() {
    return outlineFilter;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware#getComponentsOutlineFilter()
   */
  @Override
  public String getComponentsOutlineFilter() {
    return componentsOutlineFilter;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware#setComponentsOutlineFilter(String)
   */
  @Override
  public void setComponentsOutlineFilter(String panel) {
    componentsOutlineFilter = panel;
  }
}
