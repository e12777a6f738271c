package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.ProcessOutput;
import ro.dalvetec.exml.editor.xmleditor.MessageSink;
import ro.dalvetec.exml.editor.xmleditor.transform.ArgumentResolver;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFile;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.feedback.ui.OxygenFeedbackPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.ITemplatePO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.PublishingTemplates;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformResult;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.BrowserSupport;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.find.filter.FileNamePattern;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.info.LicenseInfo;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.usage.UsageTracker;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.transformer.TransformerBundle;
import ro.dalvetec.xml.transformer.TransformerBundleFactory;
import ro.dalvetec.xml.transformer.ConfigurableTransformer;
import ro.dalvetec.xml.transformer.TransformerConfig;
import ro.dalvetec.xml.transformer.MessageErrorListener;
import ro.dalvetec.xml.transformer.dita.DitaLibraries;
import ro.dalvetec.xml.transformer.dita.DitaOtSupport;
import ro.dalvetec.xml.transformer.dita.DitaScenarioHelper;
import ro.dalvetec.xml.transformer.dita.DitaXmlTransformer;
import ro.dalvetec.xml.transformer.logging.DitaLoggingTransformer;

public abstract class AbstractDITATransformer implements ScenarioTransformer {

  /**
   * Debug logger
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractDITATransformer.class.getName());
  
  /**
   * Message resources.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Name of the subfolder used inside a non-empty temporary directory.
   */
  private static final String TEMP_SUBDIR_NAME = "oxygen_dita_temp";

  /**
   * Name of the subfolder used inside a non-empty output directory that contains the input file.
   */
  private static final String OUT_SUBDIR_NAME = "oxygen_dita_out";

  /**
   * State of the current publishing: stop flag and message callback.
   */
  private PublishState publishState;
  
  /**
   * The current Transformer.
   */
  private Transformer transformer;
  
  /**
   * Cancel flag
   */
  private boolean stopRequested = false;
  
  /**
   * Transformer configuration
   */
  private TransformerConfig transformerConfig;

  /**
   * Creates a DITA scenario with the default settings for the given transformation type.
   */
  public DITAScenario createScenario(String name, String transtype) {
	 DITAScenario sc = new DITAScenario(name, transtype);
	  
	 String outdir = transtype;
	  if("pdf2".equals(outdir)) {
		  // The pdf2 result is stored into the pdf folder
		  outdir = "pdf";
	  } else if("htmlhelp".equals(outdir)) {
		  outdir = "chm";
	  }
	  
	 sc.setOutputDir("${cfd}/out/" + outdir);
	 sc.setTempDir("${cfd}/temp/" + outdir);
	 sc.setBaseDir("${cfd}");
	 sc.setBuildFilePath("");
	 sc.setBuildTarget(null);
	 sc.setUseDITAScript(true);
	 DITAVALFiltersPO filters = new DITAVALFiltersPO();
	 filters.setUseCurrentConditionSet(true);
	 sc.setFilters(filters); 
	 sc.setXslTransformer("DITA-OT");

	 // No input XML or XSL URL by default
	 sc.setInputXMLURL(null);
	 sc.setInputXSLURL(null);
	 
	 if("epub".equals(transtype)) {
		 SerializableList paramList = sc.getANTParams();
		 for (int i = 0; i < paramList.size(); i++) {
			 if("args.rellinks".equals(((ANTParameter) paramList.get(i)).getName())) {
				 ((ANTParameter) paramList.get(i)).setValue("all");
				 break;
			 }
		 }
		 sc.setANTParams(paramList);
	 }

	 // Special parameters for WebHelps
	 DitaOtSupport ditaOtSupport = DitaOtSupport.forDitaDir(sc.getParameterValue("dita.dir"));
	 if(ditaOtSupport.isWebhelp(transtype)){
		 SerializableList paramList = sc.getANTParams();
		 for (int i = 0; i < paramList.size(); i++) {
			 if("args.xhtml.classattr".equals(((ANTParameter) paramList.get(i)).getName())) {
				 ((ANTParameter) paramList.get(i)).setValue("yes");
			 } else if("force-unique".equals(((ANTParameter) paramList.get(i)).getName())) {
				 ((ANTParameter) paramList.get(i)).setValue("true");
			 }
		 }
		 sc.setANTParams(paramList);
	 }
	 
	 //The troff results are opened neither in the browser nor in the editor.
	 if(!"troff".equals(transtype)) {
		//These transtypes are opened in the editor by default.
		if("tocjs".equals(transtype) || "docbook".equals(transtype) || 
		   "merged".equals(transtype) || "eclipsecontent".equals(transtype) ||
		   "eclipsehelp".equals(transtype)) {
			sc.setOpenInEditor(true);
		} else{
			//The default value for the rest of the transtypes is open in Browser (true for OpenInBrowser)
			sc.setOpenInBrowser(true);
		}
	}
	
	// The default value for zendesk transtype is clean.output = yes.
	if("zendesk-xhtml".equals(transtype)) {
		SerializableList<ANTParameter> paramList = sc.getANTParams();
		paramList.stream().filter(param -> "clean.output".equals(param.getName()))
			.findFirst().ifPresent(paramClean -> paramClean.setValue("yes"));
		sc.setANTParams(paramList);
	}
	
	 sc.setJVMArgs("");
	 return sc;
  }  
  
  @Override
  public void cancelPublish() {
      if(publishState != null) {
          publishState.stopped = true;
          if(publishState.messageCallback != null) {
              // Send an empty message so that the deferred output gets flushed
              publishState.messageCallback.onMessage("", "text/plain");
          }
      }
  }
  
  @Override
  public TransformResult transform(
      EditorContext editorContext, 
      Scenario scenario,
      TransformListener listener, 
      MessageSink sink) 
  throws ErrorListException, IOException, TransformerException, CancelledException {

    long start = System.currentTimeMillis();
    publishState = new PublishState();
    stopRequested = false;
    
    String transformationType;
    String ditaDir;
    
    URL editorLocation = editorContext.getEditorLocation();
    String baseLocation = editorLocation != null ? editorLocation.toString() : null;
    
    DITAScenario ditaScenario = ((DITAScenario)scenario);

    SerializableList antParams = ditaScenario.getANTParams();

    transformationType = ditaScenario.getTransformationType();
    ditaDir = ditaScenario.getParameterValue("dita.dir");
    
    DitaOtSupport ditaOtSupport = DitaOtSupport.forDitaDir(ditaDir);

    if (ditaOtSupport.isWebhelp(transformationType)){
      // We must ensure the value is terminated with / 
      for (int i = 0; i < antParams.size(); i++) {
        if ("webhelp.sitemap.base.url".equals(((ANTParameter) antParams.get(i)).getName())) {
          ANTParameter param = (ANTParameter) antParams.get(i);
          String value = param.getValue();
          if (value != null && !value.endsWith("/")) {
            param.setValue(value + '/');
          }
          break;
        }
      }
      ditaScenario.setANTParams(antParams);

    }
    LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
    if(antParams != null) {
      for (ANTParameter antParam : (SerializableList<ANTParameter>) antParams) {
        String aValue = antParam.getValue();
        parameters.put(antParam.getName(), aValue);
      }
    }

    // Runs before any transformer exists; for local files args.input replaces the editor location
    // as the input, and for a UNC share with ${cfd} based directories the run fails early.
    String inputPath = resolveInputLocation(editorLocation, baseLocation, ditaScenario, parameters);

    validateKindleScenario(ditaScenario, parameters);

    //Build an array of required JARs
    List<String> extraJars = new ArrayList<String>();
    List<String> jarsList = new ArrayList<String>();
    
    if (!ditaScenario.isUseAntennaHouse() && !ditaScenario.isUseXEP() && ditaOtSupport.isFoType(
        ditaScenario.getTransformationType())) {
      addCustomFopJars(inputPath, jarsList);
    }
    
    // The base DITA JARs are loaded when the scenario uses the bundled DITA-OT, or whenever the
    // edited file is not on a local drive.
    boolean loadBuiltInDitaJars = DitaScenarioHelper.usesBundledDita(ditaScenario);
    if (!loadBuiltInDitaJars) {
      // Also load the base DITA JARs when the edited file is not on a local drive
      loadBuiltInDitaJars = !URLUtil.isFromLocalDrive(editorContext.getEditorLocation());
    }
    
    if(loadBuiltInDitaJars) {
      // Add base (DITA) JARs
      extraJars.addAll(Arrays.asList(DitaLibraries.getBaseJars()));
    }
    
    if (ditaScenario.isAddOxygenJars()) {
      jarsList.addAll(Arrays.asList(DitaLibraries.getOxygenJars()));
    }

    if (scenario.getExtensions() != null) {
      jarsList.addAll(Arrays.asList(scenario.getExtensions()));
    }
    
    URL[] addedCp = DitaClasspathBuilder.buildClasspath(editorLocation, jarsList.toArray(new String[jarsList.size()]), ditaDir);
    URL[] predefCp = DitaClasspathBuilder.buildClasspath(editorLocation, extraJars.toArray(new String[extraJars.size()]), ditaDir);
    
    // The predefined base JARs are passed first and the scenario's added JARs second.
    URL[] classpath = ditaOtSupport.combineUrls(predefCp, addedCp);

    String transformerFactory = scenario.getXslTransformer();
    
    //Create the Transformer bundle
    TransformerBundle bundle = TransformerBundleFactory.create(
        new StreamSource(), 
        transformerFactory, 
        classpath,
        null);
    
    List<DocumentPositionedInfo> errors = bundle.getErrorList();
    
    // A fatal bundle error stops the run before any transformer is used; the collected errors are
    // thrown as they are.
    if(bundle.hasFatalError()) {
      throw new ErrorListException(errors);
    }
    
    this.transformer = bundle.getTransformer();
    // The DITA transformer must be configured with the editor location and scenario before any
    // parameter is set on it.
    if (this.transformer instanceof DitaXmlTransformer) {
      ((DitaXmlTransformer)this.transformer).configure(editorContext.getEditorLocation(), (DITAScenario) scenario);
    }
    
    // Result files after transformation
    final String[] resultFiles = new String[1];
    String outURL;
    
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("created a NEW transformer");
      }
      long ellapsed = System.currentTimeMillis() - start;
      listener.onTransformFinished(ellapsed);
      
      transformer.setParameter("transtype", ditaScenario.getTransformationType());
      if (UsageTracker.isEnabled()) {
          UsageTracker.getInstance().track("DITA_SCENARIO_TRANSTYPE/" + ditaScenario.getTransformationType());
      }
      
      outURL = prepareOutputDir(inputPath, ditaScenario);
  
      //Apply the PDF template properties.
      applyPdfTemplateProperties(ditaScenario, transformationType);
      
      if (ditaOtSupport.isWebhelp(transformationType)){
        
        // Mark the WebHelp output as trial when the license is missing, expired or a trial one.
        LicenseInfo info = LicenseManager.getInstance().getLicense();
        // A missing license counts as trial, as does an expired one.
        boolean isTrial = info == null || info.isExpired() || info.isTrial();
        //We always add the trial parameter.
        transformer.setParameter("webhelp.trial.license", isTrial ? "yes" : "no");
        applyWebhelpParameters(ditaScenario);
      }

      // Must run after the base and output directories are set, and before the parameter loop,
      // because it may rewrite dita.temp.dir in the parameter map.
      prepareTempDir(inputPath, ditaScenario, parameters);

      applyFoProcessorParameters(ditaScenario, ditaDir);
    
      if(ditaScenario.getWorkingDir() != null && ditaScenario.getWorkingDir().trim().length() > 0){
        //Set the com.valtevik.working.dir parameter if it appears in the scenario.
        transformer.setParameter("com.valtevik.working.dir", ditaScenario.getWorkingDir());
      }
        
      applyFilterParameter(editorContext, inputPath, ditaScenario);
    
      
      //Now set the parameters.
      Set<String> parameterKeys = parameters.keySet();
      // Scenario ANT parameters are applied last, so a value set here overrides the same key set
      // earlier from templates, FO settings or filters. Keys are trimmed; null keys and null
      // values are skipped.
      for (String key : parameterKeys) {
        if(key != null){
          String value = parameters.get(key);
          if(value != null){
            transformer.setParameter(key.trim(), value);
          }
        }
      }

      // Determines if the console output is shown directly (Options.dita.show.console.output)
      final boolean[] showOutputDirectlyArray = new boolean[1];
      // Held in a one-element array so the message callback can switch from buffered to direct
      // output partway through a run.
      showOutputDirectlyArray[0] = Options.getInstance().getIntegerProperty("dita.show.console.output") == 0;

      final StringBuilder deferredBuffer = new StringBuilder();
      
      final String title = "DITA-OT [" + scenario.getName() + "]";

      final String logMessage = inputPath;
      final List<DocumentPositionedInfo> errorsFinal = errors;
      final List<DocumentPositionedInfo> ignoreList = new ArrayList<DocumentPositionedInfo>();
      ProcessOutput.Listener msgReporter = new ProcessOutput.Listener() {
        @Override
        public void onMessage(String message, String mimeType){
          reportTransformMessage(editorContext, scenario, sink, errorsFinal, resultFiles, showOutputDirectlyArray, deferredBuffer, title, logMessage, ignoreList, message, mimeType);
        }
        @Override
        public void onMessageGuarded(String message, String mimeType){
          ApplicationContext context =  ApplicationContext.getInstance();
          boolean busy = context instanceof BusyAwareContext;
          if (busy) {
            ((BusyAwareContext) context).beginBusy();
          }
          try {
            onMessage(message, mimeType);
          } finally {
            if (busy) {
              ((BusyAwareContext) context).endBusy();
            }
          }
        }
      };

      publishState.messageCallback = msgReporter;

      boolean success = false;
      final MessageErrorListener errorListener = new MessageErrorListener(logMessage, transformerFactory, null); //Store the errors from ANT 
      transformer.setErrorListener(errorListener);
      long startTransform = System.currentTimeMillis();
      try {

        //Make the transformation.
        ApplicationContext.getInstance().updateResults(title, null, "text/plain");

        // A stop requested before the transform starts ends the run as a user stop rather than a
        // cancel.
        if (mustStop()) {
          // Stopped by user. Overwrite cancel transformation for stop behavior
          throw new StoppedByUserRuntimeException();
        }
        
        ConfigurableTransformer cTransformer = (ConfigurableTransformer)this.transformer;
        if (transformerConfig != null) {
          cTransformer.setConfig(transformerConfig);
        }
        
        transformer.transform(new StreamSource(inputPath), msgReporter);
        
        // With deferred output, the buffer is shown only when the run had errors or warnings; a
        // clean run keeps the console hidden.
        if ((cTransformer.getErrorCount() != 0 || cTransformer.hasWarnings()) && !showOutputDirectlyArray[0]) {
          //If there were errors show the result directly in the OUtput view.
          ApplicationContext.getInstance().addResult(title, deferredBuffer.toString(), "text/plain");
        }
        success = true;
      } catch (TransformerException e) {
        // A cancel raised inside the transformer arrives wrapped; it is unwrapped so callers see a
        // CancelledException instead of a transform failure.
        if (e.getCause() instanceof CancelledException) {
          throw (CancelledException) e.getCause();
        }
        throw e;
      } finally {
        ellapsed = System.currentTimeMillis() - startTransform;
        listener.onTransformFinished(ellapsed);
        // Errors are reported here only when the list is not empty, meaning console messages were
        // parsed into errors during the failed run.
        if (!success && !errors.isEmpty()) {
           listener.onTransformRequested(errors, inputPath, transformerFactory, null, scenario.getName(), scenario.getType(), false, scenario);
        }
      }

      List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();
      problems.addAll(errorListener.getErrors());
      problems.addAll(errors);
      //Now process the collected problems.
      if (!problems.isEmpty()) {
        // Problems that came from parsed console messages are removed before the severity check;
        // only errors from the error listener or the bundle can make this throw.
        List<DocumentPositionedInfo> notIgnored = problems;
        if (!ignoreList.isEmpty()) {
          notIgnored = new ArrayList<DocumentPositionedInfo>(problems);
          notIgnored.removeAll(ignoreList);
        }
        if (DocumentPositionedInfoUtil.hasErrorsOrHigher(notIgnored)) {
          if (logger.isDebugEnabled()) {
            logger.debug("Could not ignore:" + problems);
          }
          // The exception carries all problems, including the ignored ones, so the user sees the
          // full list.
          throw new ErrorListException(problems);
        }
        listener.onTransformRequested(problems, inputPath, transformerFactory, null, scenario.getName(), scenario.getType(), false, scenario);
      }

    } finally {
      //Release the transformer.
      this.transformer = null;
    }

    // Hrefs are made relative for topic editor contexts; for other contexts, only when the
    // location is not detected as DITA content.
    boolean relativizeHref = false;
    if(editorContext instanceof DitaEditorContext) {
      relativizeHref = ((DitaEditorContext)editorContext).isTopic();
    } else {
      URL editorLocationURL = editorContext.getEditorLocation();
      if(editorLocationURL != null) {
        relativizeHref =  !DitaContentDetector.isDitaUrl(editorLocationURL.toString());
      }
    }
    return new DITAResult(inputPath, resultFiles[0], outURL, relativizeHref);
  }

  /**
   * Apply the filter file parameter, if it needs to be used.
   * 
   * @param editorContext The editor context.
   * @param inputPath The absolute path of the input file.
   * @param ditaScenario The currently applied scenario.
   */
  private void applyFilterParameter(
      EditorContext editorContext, 
      String inputPath, 
      DITAScenario ditaScenario) {
    // Check if we have to use a specific profiling file and if yes apply it
    ProfileConditionsSetInfoPO conditionSet = null;
    
    DocumentTypePO documentType = editorContext.getDocumentType();
    
    if (documentType != null) {
      // Find out what condition set to apply.
      DITAVALFiltersPO filters = ditaScenario.getFilters();
      // With a named condition set, the first set whose name matches is used. If none matches,
      // conditionSet stays null.
      if (!filters.useCurrentConditionSet()) {
        //Use the configured condition set
        String appliedConditionSet = filters.getAppliedConditionSet();
        
        List<ProfileConditionsSetInfoPO> conditionSets = ProfileConditions.getConditionSetsForDocumentType(documentType);
        for (int i = 0; i < conditionSets.size(); i++) {
          ProfileConditionsSetInfoPO current = conditionSets.get(i);
          if (current.getConditionSetName().equals(appliedConditionSet)) {
            conditionSet = current;
            break;
          }
        }
        
      } else {
        conditionSet = ProfileConditions.getConditionSetForDocument(documentType.getName());
      }
    }
    //Get the active condition set.
    DitavalFile ditavalFile = ditaScenario.getDitavalFile(inputPath, conditionSet);

    if (ditavalFile != null) {
      transformer.setParameter("args.filter.ui", ditavalFile);
    }
  }

  /**
   * Prepare temp-dir parameter.
   * 
   * @param inputPath          The URL path of the edited file.
   * @param ditaScenario       The DITA Scenario.
   * @param parameters        The LinkedHashMap where the parameters were put.
   * 
   * @throws TransformerException When temp-dir not writable.
   */
  private void prepareTempDir(String inputPath, DITAScenario ditaScenario,
      LinkedHashMap<String, String> parameters) 
  throws TransformerException {
    // Build the temp dir URL for DITA.
    String tempFolder;
    if (parameters.get("dita.temp.dir") != null
        && !parameters.get("dita.temp.dir").isEmpty()) {
      // If we have a user-defined value use it.
      tempFolder = parameters.get("dita.temp.dir");
    } else {
      // If we don't have a user-defined value, try getting the default
      // temp dir provided by the transformation scenario.
      tempFolder = ditaScenario.getTempDir();
    }

    String tempDirAfterEVResolution = EditorVariables.expandEditorVariables(tempFolder, inputPath);
    
    File tmpDir = new File(tempDirAfterEVResolution);
    // The write check runs on the folder before the subfolder is added.
    if(!FileSystemUtil.canWriteInDir(tmpDir)) {
      throw new TransformerException(
        MessageFormat.format(messages.getString("No_permission_to_save_at"), tempDirAfterEVResolution) + " "
            + MessageFormat.format(messages.getString("Edit_option_in_transformation_scenario"), 
                messages.getString("Temporary_files_directory")));
    }
    
    String clean = ditaScenario.getParameterValue("clean.temp");
    if(clean == null || "yes".equals(clean)) {
      // The subfolder is used only when temp cleaning is on (the default when unset), the folder
      // is not already that subfolder, and it has files. For example "/tmp/dita" with files
      // becomes "/tmp/dita/oxygen_dita_temp". This keeps the cleanup from deleting unrelated
      // files.
      if(!tempDirAfterEVResolution.endsWith(TEMP_SUBDIR_NAME)
          && tmpDir.exists()
          && tmpDir.listFiles() != null
          && tmpDir.listFiles().length > 0
          ) {
        // Use a subfolder of a non-empty temp folder, only if the scenario is set to clean the temp folder
        tempDirAfterEVResolution = tempDirAfterEVResolution + '/' + TEMP_SUBDIR_NAME;
      }
    }
    
    // The parameter map is updated only when the user set a temp dir; otherwise the later loop
    // would add a key the scenario never had.
    if(parameters.get("dita.temp.dir") != null
        && !parameters.get("dita.temp.dir").isEmpty()) {
      // Only register the value to the parameters if there is already a value in the transformation scenario.
      parameters.put("dita.temp.dir", tempDirAfterEVResolution);
    }
    transformer.setParameter("dita.temp.dir", tempDirAfterEVResolution);
  }

  /**
   * Apply PDF templates if any are configured.
   * 
   * @param ditaScenario  DITA scenario.
   * @param transformationType transformation type to be applied.
   */
  private void applyPdfTemplateProperties(DITAScenario ditaScenario, String transformationType) {
    // Any transtype that starts with this prefix gets the PDF template properties.
    if (transformationType.startsWith("pdf-css-html5")) {
      ITemplatePO templatePO = ditaScenario.getTemplatePO();
      if (templatePO != null) {
        Map<String, Object> pdfTpl = templatePO.getProperties(PublishingTemplates.PDF_PUBLISHING);
        if (pdfTpl != null) {
          Set<Map.Entry<String, Object>> entrySet = pdfTpl.entrySet();
          for (Map.Entry<String, Object> entry : entrySet) {
            transformer.setParameter(entry.getKey(), entry.getValue());
          }
        }
      }
     }
    
  }

  /**
   * Prepare the output directory.
   * @param inputPath the url path of the edited file.
   * @param ditaScenario the DITA Scenario.
   * @return the output directory.
   * @throws TransformerException When the output directory is not writable.
   * @throws MalformedURLException When the input path is not a valid URL.
   */
  private String prepareOutputDir(String inputPath, DITAScenario ditaScenario)
      throws TransformerException, MalformedURLException {
    // Apply base-dir parameter.
    final String base = EditorVariables.expandEditorVariables(ditaScenario.getBaseDir(), inputPath);
    File baseDir = new File(base);
    if(!baseDir.exists()) {
      // Create base directory if it does not exist
      baseDir.mkdirs();
    }
    transformer.setParameter("basedir", base);
        
    // 2. Check for permissions to save file in out dir.
    String outURL = EditorVariables.expandEditorVariables(ditaScenario.getOutputDir(), inputPath);
    File outDir = new File(outURL);
    
    if(!FileSystemUtil.canWriteInDir(outDir)) {
      throw new TransformerException(
          MessageFormat.format(messages.getString("No_permission_to_save_at"), outURL) + " "
              + MessageFormat.format(messages.getString("Edit_option_in_transformation_scenario"), 
                  messages.getString("Output_directory")));
    }
    
    String clean = ditaScenario.getParameterValue("clean.output");
    if("yes".equals(clean)) {
      // The subfolder is added only when clean.output is "yes", the folder has files, and the
      // edited file lies inside it, so cleaning does not delete the source.
      if(!outURL.endsWith(OUT_SUBDIR_NAME)
        && outDir.exists()
        && outDir.listFiles() != null        
        && outDir.listFiles().length > 0) {
        // Use a subfolder when the edited file is inside the non-empty output directory
        File inputFile = URLUtil.getCanonicalFileFromFileUrl(new URL(inputPath));
        // This is a plain path-prefix test; "/out2/a.dita" also matches the folder "/out".
        if(inputFile != null && inputFile.getAbsolutePath().startsWith(outDir.getAbsolutePath())) {
          outURL = outURL + '/' + OUT_SUBDIR_NAME;
        }
      }
    }
    
    //Apply output.dir parameter.
    transformer.setParameter("output.dir", outURL);
    return outURL;
  }

  /**
   * Validate the Kindle scenario: an error will be reported if the kindlegen parameter is not set.
   * 
   * @param ditaScenario The scenario.
   * @param parameters The parameters to check.
   * @throws TransformerException When an error was detected.
   */
  private void validateKindleScenario(DITAScenario ditaScenario, LinkedHashMap<String, String> parameters) 
  throws TransformerException {
    if("kindle".equals(ditaScenario.getTransformationType())) {
      String kindlePath = parameters.get("kindlegen.executable");
      // Only a missing kindlegen.executable parameter triggers the error; an empty value passes
      // this check.
      if(kindlePath == null || kindlePath.length() < 0) {
        throw new TransformerException("Please edit the transformation scenario and set the parameter \"kindlegen.executable\".");
      }
    }
  }

  private static String resolveInputLocation(URL physicalLocation, String inputPath, DITAScenario scenario,
      LinkedHashMap<String, String> parameters) throws CancelledException, TransformerException {
    if (URLUtil.isFromLocalDrive(physicalLocation)) {
      // Resolve the args.input ANT parameter
      String paramValue = parameters.get("args.input");
      if (paramValue != null) {
        try {
          String value = ArgumentResolver.resolveArgument(paramValue, "args.input", physicalLocation.toString());
          URL valueURL = URLUtil.correct(new File(value));
          inputPath = valueURL.toString();
        } catch (MalformedURLException e) {
          logger.warn(e.toString(), e);
        }
      }
    } else if(URLUtil.isFromUNCPath(physicalLocation)
        && (   scenario.getBaseDir() == null || scenario.getBaseDir().contains("${cfd}")
            || scenario.getOutputDir() == null || scenario.getOutputDir().contains("${cfd}")
            || scenario.getTempDir() == null || scenario.getTempDir().contains("${cfd}")
            )
        ) {
      throw new TransformerException(
          "[OXYGEN] To publish DITA content from a network share, edit the associated transformation scenario and in the \"Output\" tab set absolute paths pointing to local directories for the base, temporary, and output directories. A network share can be mapped to a drive letter to avoid this limitation.");
    }
    return inputPath;
  }

  /**
   * The formatter is chosen in this order: XEP, then Antenna House, then FOP by default.
   */
  private void applyFoProcessorParameters(DITAScenario ditaScenario,String ditaDir) {
    if (DitaOtSupport.forDitaDir(ditaDir).isFoType(ditaScenario.getTransformationType())) {
      String pdfFormatterName = null;
      if(ditaScenario.isUseXEP()){
        pdfFormatterName = "xep";
      } else if(ditaScenario.isUseAntennaHouse()){
        pdfFormatterName = "ah";
      } else {
        pdfFormatterName = "fop";
      }
      if (UsageTracker.isEnabled()) {
        UsageTracker.getInstance().track("DITA_SCENARIO_FO_PROCESSOR/" + pdfFormatterName);
      }
      transformer.setParameter("pdf.formatter", pdfFormatterName);
      
      //XEP and Antenna House parameters.
      if (ditaScenario.isUseXEP()) {
        String xepDir = DitaOutputHelper.getXepDir();
        if (xepDir != null) {
          transformer.setParameter("xep.dir", xepDir);
        }
      } else if (ditaScenario.isUseAntennaHouse()) {
        String ahExecutablePath = DitaOutputHelper.getAhDir();
        if (ahExecutablePath != null) {
          transformer.setParameter("AXF_DIR", ahExecutablePath);
        }
      }
    }
  }

  /**
   * Apply the webhelp parameters: external refs fix, template properties and feedback fragment.
   * 
   * @param ditaScenario The DITA scenario.
   */
  private void applyWebhelpParameters(DITAScenario ditaScenario) {
    // Apply the external refs fix, if any 
    String externalRefsFix = DitaScenarioHelper.getExternalRefsFix(ditaScenario);
    if(externalRefsFix != null) {
      transformer.setParameter("fix.external.refs.com.valtevik", externalRefsFix);
    }
    
    // Apply properties from the WebHelps templates.
    ITemplatePO templatePO = ditaScenario.getTemplatePO();
    if (templatePO != null) {
      Map<String, Object> webHelpTpl = templatePO.getProperties(PublishingTemplates.WEBHELP_PUBLISHING);
      if (webHelpTpl != null) {
        Set<Map.Entry<String, Object>> entrySet = webHelpTpl.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
          transformer.setParameter(entry.getKey(), entry.getValue());
        }
      }
    }
    
    //Now we must apply feedback parameters from the feedback UI page.
    OxygenFeedbackPO oxygenFeedbackPO = ditaScenario.getOxygenFeedbackPO();
    if (oxygenFeedbackPO != null) {
      String feedbackFragment = oxygenFeedbackPO.getFeedbackFragment();
      if (feedbackFragment != null) {
        transformer.setParameter("webhelp.fragment.feedback", feedbackFragment);
      }
    }
  }

  /**
   * Adds the JARs of the configured external Apache FOP to the Jars list,
   * when the built-in one is not used.
   * 
   * @param inputPath
   *          The input URL as string.
   * @param jarsList
   *          The Jars list.
   */
  public void addCustomFopJars(String inputPath, List<String> jarsList){
    Options options = Options.getInstance();
    if (!options.getBooleanProperty("fop.use.builtin.apache.fop")) {
      //We must add to the classpath all the JARs from that directory.
      String fopLocation;

      fopLocation = options.getStringProperty("fop.other.apache.fop");

      if (fopLocation != null){
        //Expand any editor variables
        fopLocation = EditorVariables.expandEditorVariables(fopLocation, inputPath);
        // The option points at a file inside the FOP folder. Everything after the last slash is
        // cut, for example "C:\fop\fop.jar" becomes "C:/fop", and that folder's JARs are added.
        fopLocation = fopLocation.replace('\\', '/');
        int fopLocationCut = fopLocation.lastIndexOf('/');
        if (fopLocationCut != -1) {
          fopLocation = fopLocation.substring(0, fopLocationCut);
          File jarLoc = new File(fopLocation);
          if (jarLoc.isDirectory() && jarLoc.exists()){
            DitaOutputHelper.addJarsFromDir(jarLoc, jarsList);
          }
        }
      }
    }
  }

  public URL getResultURL(final DITAScenario scenario,
      final TransformResult result) throws MalformedURLException {
    //Now we must check to see what was generated.
    URL resultURL = null;
    File destinationLocation = null;
    
    if (result instanceof DITAResult) {
      destinationLocation = findResultFile(scenario, (DITAResult) result);
    }
    if (destinationLocation != null) {
      // For htmlhelp the result is swapped for the sibling .chm with the same base name, if that
      // file exists.
      if("htmlhelp".equals(scenario.getTransformationType())) {
        //Open .chm file if it exists in Browser
        String dest = destinationLocation.getAbsolutePath();
        int separatorIdx = dest.lastIndexOf('.');
        if(separatorIdx != -1) {
          File chm = new File(dest.substring(0, separatorIdx) + ".chm");
          if(chm.exists()) {
            destinationLocation = chm;
          }
        }
      } else if("javahelp".equals(scenario.getTransformationType())){
        //Open .hs file if it exists in Browser
        String dest = destinationLocation.getAbsolutePath();
        int separatorIdx = dest.lastIndexOf('.');
        if(separatorIdx != -1) {
          String helpSetURL = dest.substring(0, separatorIdx);
          File helpSet = new File(helpSetURL + ".hs");//NOSONAR
          if(helpSet.exists()) {
            destinationLocation = helpSet;//NOSONAR
          }  else {
            // When no .hs file has the same base name, any .hs file in the folder is used.
            File newHelpFile = FileSystemUtil.findFileByExtension(helpSet.getParentFile(), "hs");
            if(newHelpFile != null) {
              if(newHelpFile.exists()) {
                destinationLocation = newHelpFile;
  
              }
            }
          }
        }
      }
    }

    if (destinationLocation != null) {
      resultURL = URLUtil.correct(destinationLocation);
    }
    return resultURL;
  }
  
  private static File findResultFile(final DITAScenario scenario,
      final DITAResult result) {
    //Get the path from the result
    if ((result != null) && result.getOutputFile() != null) {
      final File resultFile = new File(result.getOutputFile());
      if (resultFile.exists()) {
        // Check if the returned output file exists
        return resultFile;
      }
    }
    //The information from the result is not enough to find the result
    //Try to compute the absolute path from the Scenario & the baseLocation from the Result
    final String baseLocation = (result != null) ? result.getBaseLocation() : null;
    final String baseDirAfterEVResolution = EditorVariables.expandEditorVariables(
        scenario.getBaseDir(), baseLocation);
    File outputDir = null;
    if (result != null && result.getOutputDir() != null) {
      // If the result has the output directory URL then use it instead of
      // resolving custom output folder.
      outputDir = new File(result.getOutputDir());
    } else {
      final String outDirAfterEVResolution = EditorVariables.expandEditorVariables(
          scenario.getOutputDir(), baseLocation);
      outputDir = new File(outDirAfterEVResolution);
      // A relative output dir is resolved against the expanded base dir.
      if (!outputDir.isAbsolute()) {
        outputDir = new File(baseDirAfterEVResolution, outDirAfterEVResolution); 
      }
    }
    
    File outputDirOriginal = outputDir;
    
    final String lastFileName = URLUtil.extractFileName(baseLocation);
    String nameWithoutExtension2 = lastFileName;
    
    //Build the path of the file
    int dotIdx = nameWithoutExtension2.lastIndexOf('.');
    if(dotIdx != -1) {
      nameWithoutExtension2 = nameWithoutExtension2.substring(0, dotIdx);
      nameWithoutExtension2 = URLUtil.uncorrect(nameWithoutExtension2);
    }
    
    boolean directoryOutput = result != null && result.isDirectoryOutput();
    String pathToResult = DitaOutputHelper.buildOutputFileName(scenario, nameWithoutExtension2, baseLocation, directoryOutput);
    File destinationLocation = new File(outputDir, pathToResult);

    // For directory outputs look also in a subfolder named after the base directory.
    String transformationType = scenario.getTransformationType();
    String ditaDir = scenario.getParameterValue("dita.dir");
    // For PDF, docbook and wordrtf directory outputs, the result may sit in a subfolder named
    // after the base directory.
    if(!destinationLocation.exists() && directoryOutput && 
        (DitaOtSupport.forDitaDir(ditaDir).isPdfType(transformationType) 
            || "docbook".equals(transformationType) || "wordrtf".equals(transformationType))) {
      String dirName = new File(baseDirAfterEVResolution).getName();
      outputDir = new File(outputDir, dirName);
      destinationLocation = new File(outputDir, pathToResult);
    }

    File resultFile = findExistingFile(outputDir, nameWithoutExtension2, destinationLocation);

    if(!resultFile.exists() && DitaOtSupport.forDitaDir(ditaDir).isPdfType(transformationType)) {
      // Try PDF in the root of the dest dir
      File rootPdf = new File(outputDirOriginal, lastFileName + ".pdf");
      if(rootPdf.exists()) {
        resultFile = rootPdf;
      } else {
        // Search PDF
        File resultPdf = FileSystemUtil.findFile(outputDir, lastFileName + ".pdf", null);
        if(resultPdf != null) {
          resultFile = resultPdf;
        }
      }
    }
    return resultFile;
  }
  
  /**
   * Checks the expected file first, then a file with the same name anywhere under outputDir. When
   * the name has no extension, it falls back to any file starting with "name." such as an EPUB. If
   * nothing is found, the expected file is returned even though it does not exist.
   */
  private static File findExistingFile(File outputDir, String nameWithoutExtension, File destinationLocation) {
    File resultFile = destinationLocation;
    if(!resultFile.exists()) {
      File rFile = FileSystemUtil.findFile(outputDir, resultFile.getName(), null);
      if(rFile != null) {
        resultFile = rFile;
      } else {
        // Not found with the same name. When the name has no extension
        // or is the name without extension, search for any extension.
        if (FileSystemUtil.getExtension(resultFile.getName()).isEmpty()
            || resultFile.getName().equals(nameWithoutExtension)) {
          // Search for a file that starts with the same name, this may be a ePub 
          File filteredEpubFile = FileSystemUtil.findFile(outputDir, null, new FileNamePattern(resultFile.getName() + ".*"));
          if(filteredEpubFile != null) {
            resultFile = filteredEpubFile;
          }
        }
      }
    }
    return resultFile;
  }

  @Override
  public void openResult(
      Scenario scenario,
      TransformResult result) throws MalformedURLException {
    // Cache result location.
    final String location = result != null ? result.getBaseLocation() : null;
    
    //Do we have something to Open, open In Browser or App ?
    if (location != null && (scenario.isOpenInEditor() || scenario.isOpenInBrowser())) {
      URL resultURL = null;
      DITAScenario ditaScenario = (DITAScenario) scenario;
      if (result instanceof DITAResult) {
        //Try to get information from the DITAResult
        resultURL = getResultURL(ditaScenario, result);
      }
      
      if(scenario.isOpenInBrowser()) {
        // Option to open other location in browser
        if(scenario.isOpenOtherLocationInBrowser()) {
            String openOtherLocation = scenario.getLocationToOpenInBrowserURL();
            openOtherLocation = EditorVariables.expandEditorVariables(openOtherLocation, location);
            URL uc = null;
            try {
              uc = new URL(openOtherLocation);
            } catch (MalformedURLException ex) {
              File toOpenFile = new File(openOtherLocation);
              if(!toOpenFile.isAbsolute()) {
                String base = EditorVariables.expandEditorVariables(ditaScenario.getBaseDir(), location);
                toOpenFile = new File(base, openOtherLocation);
              } 
              uc = URLUtil.correct(toOpenFile);
            }
            if(uc != null) {
              BrowserSupport.openInBrowser(URLUtil.correct(uc), MimeTypeUtil.getMimeType(uc.toString()));
            }
        }
        else if (resultURL != null) {
          BrowserSupport.openInBrowser(resultURL, MimeTypeUtil.getMimeType(resultURL.toString()));
         }
      }
      
      //Open the result in the editor.
      if (resultURL != null && scenario.isOpenInEditor()) {
        ApplicationContext.getInstance().openInEditor(resultURL);
      }
    }
  }
  
  @Override
  public boolean mustStop() {
    return stopRequested;
  }
  
  /**
   * Sets a flag that is cleared when the next run starts, so only the current run ends at the
   * mustStop check.
   */
  @Override
  public void stop() {
    stopRequested = true;
    // Reset the current transformer
    if (transformer != null) {
      transformer.reset();
    }
  }
  
  @Override
  public void setTransformerConfig(TransformerConfig transformerConfig) {
    this.transformerConfig = transformerConfig;
  }
  
  /**
   * Handles a message from the transformation process
   */
  private void reportTransformMessage(
      EditorContext editorContext,
      Scenario scenario,
      MessageSink sink,
      List<DocumentPositionedInfo> errors,
      String[] resultFiles,
      boolean[] showOutputDirectlyArray,
      StringBuilder deferredBuffer,
      String title, String logMessage, List<DocumentPositionedInfo> ignoreList, String msg, 
      String mimeType) {

    AntTransformSupport.logMessage(editorContext, scenario, sink, msg, null);

    if (showOutputDirectlyArray[0]) {
      //Write directly in the output window.
      ApplicationContext.getInstance().addResult(title, msg + "\n", mimeType);
    } else {
      //Buffer the output; flush it once the publishing was stopped
      deferredBuffer.append(msg + "\n");
      // Once the publish is cancelled, buffering is switched off for the rest of the run and
      // everything held so far is written in one block, so later messages go straight to the
      // output.
      if(publishState.stopped) {
          showOutputDirectlyArray[0] = true;
          if(deferredBuffer.length() > 0) {
            ApplicationContext.getInstance().addResult(title, deferredBuffer.toString(), mimeType);
            deferredBuffer.setLength(0);
          }
      }
    }
    //Parse the message and extract line information
    DocumentPositionedInfo errorInfo = DitaOutputHelper.parseMessage(
        msg, logMessage, transformer instanceof DitaLoggingTransformer && ((DitaLoggingTransformer)transformer).isFullLog());
    if (errorInfo != null) {
      errors.add(errorInfo);
      // Every error parsed from the console is also put on the ignore list, so it is reported but
      // never, on its own, makes the run throw an ErrorListException.
      ignoreList.add(errorInfo);
    }
    // Only the first message that yields a file path sets the result file; later paths are
    // ignored.
    if (resultFiles[0] == null) {
      resultFiles[0] = DitaOutputHelper.extractFilePath(msg);
    }
  }
  
  /**
   * Per-run publish state, replaced at the start of every transform; cancelPublish flips stopped
   * and pokes the callback so a buffered console run flushes its output.
   */
  private static class PublishState {
    private boolean stopped = false;
    private ProcessOutput.Listener messageCallback;
  }
}
