package ro.dalvetec.exml.editor.xslt.refactor;

import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.contentcompletion.xsl.AiNamespaceCompletion;
import ro.dalvetec.contentcompletion.xsl.XSLSchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xsl.textpage.XslTextPage;
import ro.dalvetec.exml.editor.EditorSplitPane;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.WorkingSetEditor;
import ro.dalvetec.exml.editor.validate.ValidationException2;
import ro.dalvetec.exml.editor.xmleditor.NoOpExtensionListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.ValidationScannerUtil;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.xsl.documentation.XslDocumentationGenerator;
import ro.dalvetec.exml.editor.xmleditor.actions.GenerateDocumentationAction;

/**
 * XSLT Editor.
 */
public class XslEditor extends XmlEditor
    implements WorkingSetEditor {
  private static final Logger log = LoggerFactory.getLogger(XslEditor.class.getName());

  XSLSchemaManager xslContentAssistant;
  
  /**
   * The working set collector.
   */
  private GlobalComponentsCollector workingSet = new GlobalComponentsCollector(true);


  /**
   * Creates a new <code>XslEditor</code> instance with the given parameters.
   *
   * @param parent the enclosing <code>Frame</code>
   * @param registry the editors manager
   * @param perspectiveManager the perspective manager
   * @param breakPointCreator the break point creator
   * @param editorPanelHost the editor panel host
   */
  public XslEditor(Frame parent,
                   DitaMapEditorManager registry,
                   EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/xsl", perspectiveManager, breakPointCreator, editorPanelHost);
    
    addEditorListener(new DocumentEventAdapter() {

      @Override
      public void loadedFileChanged(Descriptor document) {
        // Refresh transformation scenario
        refreshTransformationUrl();
      }
    });
    
    xslContentAssistant = new XSLSchemaManager(
        getValidationAssistant(), AiNamespaceCompletion.getInstance()); 
        
    // The editor manager is set before the collector is given to the content assistant.
    workingSet.setEditorManager(registry);
    xslContentAssistant.setWorkingSetCollector(workingSet);
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#initFrame()
   */
  @Override
  public void initFrame(){
    super.initFrame();
    
    this.getDocumentTypeProvider().addDocumentTypeListener(new NoOpExtensionListener(){
      @Override
      public void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle bundle, long time) {

        // A null document type is ignored, and the assistant keeps its previous id.
        if(docType != null){
          xslContentAssistant.setDocumentTypeId(docType.getId());
        }
      }

      @Override
      public void schemaManagerChanged(SchemaManager schemaManager) {
        // The stylesheet declares no schema of its own: the XSLT schema manager answers.
        if (schemaManager == null) {
          getDocumentTypeProvider().setSchemaManager(xslContentAssistant);
        }
      }
    });
    if (getDocumentTypeProvider().getSchemaManager() == null) {
      getDocumentTypeProvider().setSchemaManager(xslContentAssistant);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#getPerspectiveManager()
   */
  @Override
  public EditorDescriptor2 getPerspectiveManager() {
    return this.perspectiveManager;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createComponentCollectorFactory()
   */
  @Override
  protected ComponentCollectorFactory createComponentCollectorFactory() {
    return new ro.dalvetec.componentscollector.model.ComponentOptions(this);
  }
  
  /**
   * Key of the validation category of the option page.
   */
  @Override
  protected String getValidationOptionPageID() {
    return "key.xslt.option.pane.group";
  }

  /**
   * The file extension.
   */
  @Override
  public String getFileExtension() {
    return "xsl";
  }

  /**
   * The default scenario type.
   */
  @Override
  public String getDefaultScenarioType() {
	  return "XML";
  }
  
  /**
   * Create the editor actions.
   */
  @Override
  public List<ToolbarAction> createEditorActions() {
    List<ToolbarAction> actions = super.createEditorActions();

    // Change the <code>Transformation</code> action
    int transformActionIndex = actions.indexOf(configureTransformationAction);
    // The field is replaced as well as the list slot, so later uses of the field get this action
    // too.
    configureTransformationAction = new ro.dalvetec.exml.editor.xmleditor.actions.ConfigureTransformationAction(
        this,
        "Transformation",
        true);
    actions.set(transformActionIndex, configureTransformationAction);

    // Document > Generate documentation (and the Documentation toolbar): the documentation of
    // the stylesheet. No JSON editor is involved.
    ToolbarAction documentationAction = new GenerateDocumentationAction(null, this);
    actions.add(documentationAction);
    documentMenuActions.add(documentationAction);

    if(log.isDebugEnabled()){
      log.debug("Create ReferencesFinder");
    }
    return actions;
  }

  /**
   * Transformation scenario has been updated.
   * 
   * @param updateType Update type.
   */
  @Override
  protected void transformationScenarioUpdated(BaseScenario scenario, byte updateType){
    super.transformationScenarioUpdated(scenario, updateType);
    
    refreshTransformationUrl();
  }

  /**
   * Refresh transformation URL used for resolving the completions inside included and imported XSLT modules
   */
  private void refreshTransformationUrl(){
    URL transformationUrl = null;
    
    // The transformer is reset on every refresh, even when no scenario is left.
    getTransformationAssistant().resetTransformer();

    // Only the first scenario is used. With none, null is passed, which replaces any earlier URL.
    if ((getTransformationAssistant().getScenarios() != null) && (!getTransformationAssistant().getScenarios().isEmpty())) {
      transformationUrl = XmlEditorTransformSupport.resolveScenarioUrl(
          getTransformationAssistant().getScenarios().get(0), this, true);
    }
    getXslContentAssistant().setTransformationUrl(transformationUrl);
  }

  /**
   * Get the help page ID.
   */
  @Override
  public String getHelpPageID() {
    return "editing-xslt-stylesheets";
  }
  
  /**
   * Create the text page.
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new XslTextPage(this, editorPanelHost, breakPointCreator) {
      @Override
      public void initPageComponents(EditorSplitPane splitPane) {
        
        super.initPageComponents(splitPane);
        // The URL is refreshed on every focus gain, in addition to file loads and scenario
        // updates.
        getTextComponent().addFocusListener(new FocusAdapter() {
          @Override
          public void focusGained(FocusEvent e) {
            refreshTransformationUrl();
          }
        });
      }
    };
  }

  
  /**
   * Check for errors before save.
   */
  @Override
  public boolean checkForErrorsBeforeSave() throws ValidationException2 {

    // When the schema is missing, this returns false without running the inherited check.
    if(ValidationScannerUtil.isSchemaMissing(this)){
      return false;
    }
    
    return super.checkForErrorsBeforeSave();
  }
  
  /**
   * Start document validation.
   */
  @Override
  public Thread validateDocument() {

    // A missing schema triggers the modified-file check first; validation still runs afterwards.
    if (ValidationScannerUtil.isSchemaMissing(this)) {
      //Request the check for modified files.
      checkForModifiedFile();
    }
    return super.validateDocument();
  }


  /**
   * Get the XSLT content assistant.
   * 
   * @return The XSLT content assistant.
   */
  public XSLSchemaManager getXslContentAssistant() {
    return xslContentAssistant;
  }
  
  /**
   * The default schema manager usage.
   */
  @Override
  public int getDefaultSchemaManagerUsage() {
    return 3;
  }

   /**
   * The default validation engine, depending on the XSLT version.
   */
  @Override
  public String getDefaultValidationEngine() {
    XSLTVersion version = this.xslContentAssistant.getXsltVersion();
    String engine = null;
    switch(version)
    {
      case XSLT_VERSION_1_0:
        engine = Options.getInstance().getStringProperty(
          "xslt1.0.options.transformation.engine.v9");
        break;
      case XSLT_VERSION_2_0:
        engine = Options.getInstance().getStringProperty(
            "xslt2.0.options.transformation.engine.v9");
        break;
      // Every version other than 1.0 and 2.0 reads the 3.0 engine property.
      default:
        engine = Options.getInstance().getStringProperty(
            "xslt3.0.options.transformation.engine.v14");
        break;
    }
    return engine;
  }
  
  /**
   * Documentation generation is always supported.
   */
  @Override
  protected boolean isGenerateDocumentationSupported() {
    return true;
  }
  
  /**
   * Generate documentation for the edited stylesheet.
   */
  @Override
  protected void generateDocumentation() {
    final URL editorLocation = getEditorLocation();
    // Without an editor location, nothing is generated and no message is shown.
    if (editorLocation != null) {
      XslDocumentationGenerator.getInstance().generate(editorLocation);
    }
  }
  
  /**
   * The working set collector.
   */
  @Override
  public IEditorWorkingSetCollector getWorkingSetCollector() {
    return workingSet;
  }
  
  /**
   * The default schema manager.
   */
  @Override
  public SchemaManager getDefaultSchemaManager() {
    // This is the same XSLSchemaManager that serves content completion.
    return getXslContentAssistant();
  }
}
