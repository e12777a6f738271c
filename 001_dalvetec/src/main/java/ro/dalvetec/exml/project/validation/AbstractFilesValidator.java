package ro.dalvetec.exml.project.validation;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.customscanners.ScannerRegistry;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.OperationDescription;
import ro.dalvetec.document.ValidationDescription;
import ro.dalvetec.ecss.dita.extensions.DitaExtensions;
import ro.dalvetec.exml.editor.DocumentSource;
import ro.dalvetec.exml.editor.ThreadPool;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.json.JsonSchemaParser;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ScanListener;
import ro.dalvetec.exml.editor.validate.ScenarioResolver;
import ro.dalvetec.exml.editor.validate.ValidationEngine;
import ro.dalvetec.exml.editor.validate.ValidationException;
import ro.dalvetec.exml.editor.validate.ValidationRunner;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.validate.ValidationUnitType;
import ro.dalvetec.exml.editor.XmlSchemaDetector;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.editor.xmleditor.SchemaCacheKey;
import ro.dalvetec.exml.editor.xmleditor.SchemaScannerFactory;
import ro.dalvetec.exml.editor.xmleditor.ValidatorCache;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorContext;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.validate.scanners.XmlScanner;
import ro.dalvetec.exml.validate.scanners.html.HtmlScanner;
import ro.dalvetec.exml.validate.scanners.html.SchematronXsltScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaDocumentScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaInfo;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaType;
import ro.dalvetec.exml.validate.scanners.json.JsonSchematronScanner;
import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;
import ro.dalvetec.exml.validate.scanners.yaml.YamlBaseScanner;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanException;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanner;
import ro.dalvetec.exml.validate.scanners.yaml.YamlSchemaScanner;
import ro.dalvetec.find.filter.Filter;
import ro.dalvetec.find.filter.FilteringIterator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.io.AbstractUrlReader;
import ro.dalvetec.io.ProgressCallback;
import ro.dalvetec.ui.application.Task;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.catalogresolver.EditorResolver;

/**
 * Abstract files validator.
 */
public abstract class AbstractFilesValidator {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AbstractFilesValidator.class.getName());
	/**
	 * Translator.
	 */
	protected static final Translator messages = I18nSupport.getTranslator();
	
	
	/**
	 * The selected schema type.
	 */
	private final SchemaAssociationInfo projectSchema;
	
	/**
	 * Set to true if invalid schema is selected.
	 */
	private boolean invalidSchemaSelected = false;
	
	/**
	 * Validation progress tracker.
	 */
	protected ProgressTrackerInterface progressTracker = null;
	
	/** 
	 * Set if only well formedness must be checked.
	 */
	protected boolean checkWellFormedOnly;
	
	/**
	 * Cache for resolved schemas.
	 */
	ResolverCache schemaCache = new ResolverCache(20);

	/**
	 * The validation context.
	 */
	private Object validationContext;
	/**
	 * A {@link UrlReaderFactory} instance.
	 */
	private final UrlReaderFactory readerFactory;
	
	/**
	 * Validation mode passed to the content scanners.
	 */
	private int validationMode = 1;
    
	/**
	 * Current file index.
	 */
	private int currentFileIndex = 0;
	
	/**
	 * Total number of files to be validated.
	 */
	protected int totalFileCount = 0;
    
	/**
	 * Contains the validation engines to skip during validation.
	 */
	private Set<ValidationEngine> skippedEngines = new HashSet<ValidationEngine>();
	
	/**
	 * Constructor with all needed parameters.
	 * 
	 * @param projectSchema Project schema to use.
	 * @param checkWellFormedOnly <code>true</code> for checking only well-formedness.
	 * @param validationContext The validation context.
	 * @param readerFactory A {@link UrlReaderFactory} instance or <code>null</code>
	 */
	protected AbstractFilesValidator(
	    SchemaAssociationInfo projectSchema, boolean checkWellFormedOnly, 
	    Object validationContext, UrlReaderFactory readerFactory) {
	  this.projectSchema = projectSchema;
	  this.checkWellFormedOnly = checkWellFormedOnly;
	  this.validationContext = validationContext;
	  this.readerFactory = readerFactory;
	  // Calls an abstract method from the constructor, so a subclass's createProgressTracker runs
	  // before that subclass's own fields are initialized; it must not rely on them.
	  this.progressTracker = this.createProgressTracker();
	}
	
	/**
	 * Create the validation progress tracker.
	 * 
	 * @return The progress tracker, can be <code>null</code>.
	 */
	protected abstract ProgressTrackerInterface createProgressTracker();
	
	/**
	 * Set the validation mode.
	 * 
	 * @param mode The validation mode.
	 */
	public void setValidationMode(int mode){
	  this.validationMode = mode;
	}
	
	/**
	 * Add validation engine to list of engines to be skipped during validation.
	 * @param validationEngine - skipped validation engine.
	 */
	public void addSkippedValidationEngine(ValidationEngine validationEngine) {
	  this.skippedEngines.add(validationEngine);
	}
	
	/**
	 * Validate the files.
	 * 
	 * @param urls URL iterator.
	 * @param quitUnknown <code>true</code> to not report files of unknown type.
	 * @param errorSink Errors collector.
	 * @return <code>true</code> if all URLs are valid.
	 * @throws CanceledException If validation canceled.
	 */
	public boolean validateFiles(
	    Iterator<URL> urls, boolean quitUnknown, ErrorSink errorSink
	) throws CanceledException{
	  return validateFiles(urls, quitUnknown, errorSink, null);
	}
	
	
	/**
	 * Actually validate the files.
	 *
	 * @param urlsIt URL iterator.
	 * @param quietUnknown <code>true</code> if validation should continue when coming accross an unknown file type.
	 * @param errorSink collector for errors.
	 * @param ctx The editor context.
	 * @return <code>true</code> if no errors.
	 * @throws CanceledException If validation canceled.
	 */
	public boolean validateFiles(
	    Iterator<URL> urlsIt, boolean quietUnknown,
			ErrorSink errorSink, XmlEditorContext ctx) throws CanceledException {
		return validateFiles(urlsIt, quietUnknown, errorSink, ctx, null);
	}
	
	/**
	 * Actually validate the files.
	 *
	 * @param urlsIt URL iterator.
	 * @param quietUnknown <code>true</code> if validation should continue when coming across an unknown file type.
	 * @param errorSink collector for errors.
	 * @param ctx The editor context.
	 * @param scenarios The validation scenarios to use or <code>null</code>.
	 * @return <code>true</code> if no errors.
	 * @throws CanceledException If validation canceled.
	 */
	public boolean validateFiles(
	    Iterator<URL> urlsIt, final boolean quietUnknown,
			ErrorSink errorSink, final XmlEditorContext ctx, List<BaseScenario> scenarios) throws CanceledException {
		
		ErrorCollector errors = new ErrorCollector(errorSink);
		
		showStatus("", MessageDialogs.DialogStatus.NEUTRAL);
		errors.cleanErrors();

		currentFileIndex = 0;
		totalFileCount = 0;
		
		// Cancellation is checked before and after building the project scanner and while
		// gathering URLs, so a cancel stops the run before any file is validated.
		if (progressTracker != null && progressTracker.isCanceled()) {
			throw new CanceledException(messages.getString("Operation_canceled_by_user"));
		}
		
    //The project scanner
    ErrorScanner projectScanner = createProjectScanner(projectSchema, errors);

    if (progressTracker != null && progressTracker.isCanceled()) {
      throw new CanceledException(messages.getString("Operation_canceled_by_user"));
    }

		//Filter the URLs by extension 
		urlsIt = filterUrls(urlsIt, quietUnknown, errors);

		// The filtered iterator is drained into a list first so the total file count is known
		// before progress is reported as "file N of M".
		ArrayList<URL> allUrls = new ArrayList<URL> ();
		if(urlsIt.hasNext()) {
            reportProgress(
    				checkWellFormedOnly ? messages.getString("Check_well_formed") : messages.getString("Validation"),
    				messages.getString("Gathering_resources"), -1, -1, -1);
		}
		
		// Draining the iterator also runs the filter, so warnings for unknown extensions are all
		// reported during this gathering phase.
		while(urlsIt.hasNext()) {
			allUrls.add(urlsIt.next());
			if (progressTracker != null && progressTracker.isCanceled()) {
				throw new CanceledException(messages.getString("Operation_canceled_by_user"));
			}
		}
		
		boolean areFilesValid = false;
		try {
		  //Validate each URL
			urlsIt = allUrls.iterator();
			
			totalFileCount = allUrls.size();
			
			// With no files left after filtering, the result stays false, so an empty selection is
			// never reported as valid.
			if(urlsIt.hasNext()) {
        areFilesValid = true;
        
        //The already validation units
        final List<ValidationUnit> checkedUnits = new ArrayList<ValidationUnit>();
        while (urlsIt.hasNext()) {
          // The index is increased before the file is processed, so progress reports are 1-based,
          // for example file 1 of 3.
          currentFileIndex++;
          final URL url = urlsIt.next();
            
          boolean fileIsValid = true;
            
          if(progressTracker != null && progressTracker.isCanceled()) {
            throw new CanceledException(messages.getString("Operation_canceled_by_user"));
          }
            
          ProgressListener progressListener = new ProgressListener(){
            @Override
            public void onProgress(URL workingResource, int progressInPercentage, ProgressCallback callback) {
              if (progressTracker != null) {
                reportProgress(
                    checkWellFormedOnly ? messages.getString("Check_well_formed") : messages.getString("Validation"),
                    URLUtil.getDescription(workingResource), progressInPercentage,
                    currentFileIndex, totalFileCount);
                callback.attachTo(progressTracker);
              }
            }
          };
            
          final ScanListener scanListener = new ScanListener(){
            
            @Override
            public void scanningStatusChanged(String message) {
              reportProgress(
                  checkWellFormedOnly ? messages.getString("Check_well_formed") : messages.getString("Validation"),
                  URLUtil.uncorrect(URLUtil.extractFileName(url)) + " - " + message, -1,
                  currentFileIndex, totalFileCount);
            }
              
            @Override
            public void scanStarted() {
              //Nothing here
            }
              
            @Override
            public void scanEnded() {
              //Nothing here.
            }
              
            @Override
            public boolean checkRequestToStop() {
              return progressTracker != null && progressTracker.isCanceled();
            }
              
            @Override
            public void clearRequestToStopStatus() {
              //Nothing here
            }
          };
          // Without a project schema each file is checked against its own validation scenarios;
          // with one, every file is checked against the project scanner.
          if(projectSchema == null) {
            final DocumentSource ds = new DocumentSource(url, true, ctx != null) {
              /**
               * @see ro.dalvetec.exml.editor.DocumentSource#onProgress(java.net.URL, int, ro.dalvetec.io.ProgressCallback)
               */
              @Override
              protected void onProgress(URL url, int documentSize, ProgressCallback callback) {
                progressListener.onProgress(url, documentSize, callback);
              }
              /**
               * @see ro.dalvetec.exml.editor.DocumentSource#createReader()
               */
              @Override
              public NonCloseableReader createReader() {
                NonCloseableReader r = findReader(url);
                if (r == null) {
                  r = super.createReader();
                }
                return r;
              }
            };
            List<BaseScenario> validationScenarios = null;
            // Well-formedness-only runs never look up scenarios and always take the no-scenario
            // branch below.
            if (!checkWellFormedOnly) {
              // Explicit scenarios win over scenarios detected for the URL; they are normalized
              // against each file.
              if (scenarios != null && !scenarios.isEmpty()) {
                validationScenarios = ScenarioResolver.normalizeScenarios(scenarios, url);
              } else {
                validationScenarios = ScenarioResolver.getValidationScenarios(url, ds, null, true, true);
              }
            }
            if(validationScenarios != null && !validationScenarios.isEmpty()) {
              //We are in against scenario case
              ValidatorCache.getInstance().beginScope();
              try {
                
                for (Iterator<BaseScenario> scenariosIterator = validationScenarios.iterator(); scenariosIterator.hasNext();) {
                  BaseScenario baseScenario = scenariosIterator.next();
                  final ValidationScenario scenario = (ValidationScenario) baseScenario;
                  List<ValidationUnit> allUnits = scenario.getValidationUnits();
                  // The cache scope is opened once before the scenario loop and closed in the
                  // finally block below.
                  for (Iterator<ValidationUnit> unitIterator = allUnits.iterator(); unitIterator.hasNext();) {
                    if(progressTracker != null && progressTracker.isCanceled()) {
                      throw new CanceledException(messages.getString("Operation_canceled_by_user"));
                    }
                    final ValidationUnit unit = unitIterator.next();
                    // Equal units are matched through contains, so duplicates depend on
                    // ValidationUnit equality; engines added with addSkippedValidationEngine are
                    // never run.
                    if(!checkedUnits.contains(unit) && !skippedEngines.contains(unit.getValidationEngine())) {
                      checkedUnits.add(unit);
                      final List<DocumentPositionedInfo> unitErrors = new ArrayList<DocumentPositionedInfo> ();
                      try {
                        //Units with an unsupported URL type are ignored.
                        if(!isSupportedUrl(unit.getUrl())){
                          continue;
                        }
                        // Exceptions cannot leave the Task directly, so the one-element array
                        // carries the failure back to this thread and it is rethrown after execute
                        // returns.
                        final ValidationException[] taskError = new ValidationException[1];
                        // The DITA context stack is captured on the calling thread and installed
                        // on the pool thread, then cleared in finally so it cannot leak into later
                        // tasks on that thread.
                        final Stack<Object> stack = DitaExtensions.createStack();
                        ThreadPool.execute(new Task() {
                          @Override
                          public void run() {
                            try {
                              DitaExtensions.setStack(stack); // inherit the context
                              ValidationRunner.runValidation(null, url,
                                  unit, ds.createReader(), 0,
                                  validationMode, validationContext, unitErrors, null, null, true, true,
                                  progressListener, ctx, scanListener, readerFactory == null);
                            } catch (ValidationException cause){
                              taskError[0] = cause;
                            } finally {
                              DitaExtensions.setStack(null);
                            }
                          }
                        }, "Apply Validation unit");
                        // Reading taskError right after execute assumes ThreadPool.execute returns
                        // only once the task has finished.
                        if(taskError[0] != null) {
                          throw taskError[0];
                        }
                      }catch (ValidationException e) {
                        // Any ValidationException from the unit becomes a severity-2 entry for the
                        // file, so the file is counted as invalid instead of the whole run
                        // stopping.
                        DocumentPositionedInfo d = new DocumentPositionedInfo(
                            DocumentPositionedInfo.SEVERITY_ERROR,
                            "Validation unit was not applied because schema location is not a valid URL: " + e.getReason(), 
                            url.toString());
                        d.setOperationDescription(new ValidationDescription(url.toString()));
                        unitErrors.add(d);
                      }
                      
                      for (Iterator<DocumentPositionedInfo> iterator = unitErrors.iterator(); iterator.hasNext();) {
                        DocumentPositionedInfo info = iterator.next();
                        OperationDescription operationDescription = info.getOperationDescription();
                        // Each error is tagged with the scenario name, and with the document type
                        // name when the scenario comes from a document type.
                        if (operationDescription != null) {
                          operationDescription.setScenarioName(baseScenario.getName());
                          if (baseScenario.isFromDoctype()) {
                            operationDescription.setDocTypeName(baseScenario.getDocumentTypeName());
                          }
                        }
                        errors.errorOccured(info);
                      }
                      // One unit with errors makes the file invalid, but the later units of the
                      // same file still run.
                      fileIsValid = fileIsValid && unitErrors.isEmpty();
                    } else {
                      if (logger.isDebugEnabled()) {
                        logger.debug("Skip validation: " + unit);
                      }
                    }
                  }
                }
              }
              finally {
                ValidatorCache.getInstance().endScope();
              }
            }else{
              //We are in no scenario case
              final boolean[] isValid = new boolean[1];
              final CanceledException[] canceledException = new CanceledException[1];
              ThreadPool.execute(new Task(){
                @Override
                public void run() {
                  try {
                    isValid[0] = validateUrl(url, null, quietUnknown, errors);
                  } catch (CanceledException e) {
                    canceledException[0] = e;
                  }
                }
              }, "Validate file content");
              if (canceledException[0] != null) {
                throw canceledException[0];
              }
              fileIsValid = isValid[0];
            }
          }else{
            // A schema type of 2 with the Saxon-EE option on replaces the project scanner for each
            // file; createProjectScanner returned null for this case, and if creation fails the
            // error is only logged and the scanner stays null.
            if (projectSchema.getSchemaType() == 2
                && Options.getInstance().getBooleanProperty("use.saxon.ee.as.default.xml.schema.validation.engine")) {
              SchemaDescriptor sd = new SchemaDescriptor(
                  new URL[]{projectSchema.getSchemaUrl()},
                  projectSchema.getSchemaType(), 2);
              try {
                ScannerRegistry sscannerFactory = ScannerRegistry.getInstance();
                projectScanner = sscannerFactory.createScannerForEngine("Saxon-EE", new DocumentSource(url, true), sd);
              } catch (IOException e) {
                logger.error(e.getMessage(), e);
              }
            }
            // With a project schema, files whose URL type is not supported are skipped, and
            // fileIsValid stays true.
            if(isSupportedUrl(url.toString())){
              final boolean[] isValid = new boolean[1];
              final CanceledException[] canceledException = new CanceledException[1];
              final ErrorScanner finalScanner = projectScanner;
              ThreadPool.execute(new Task(){
                @Override
                public void run() {
                  try {
                    isValid[0] = validateUrl(url, finalScanner, quietUnknown, errors);
                  } catch (CanceledException e) {
                    canceledException[0] = e;
                  }
                }
              }, "Validate content");
              if (canceledException[0] != null) {
                throw canceledException[0];
              }
              fileIsValid = isValid[0];
            }
          }

          // A single invalid file makes the whole result false, but the remaining files are still
          // validated.
          areFilesValid = areFilesValid && fileIsValid;
          if (logger.isDebugEnabled()) {
            logger.debug("Checking file: " + url + " - valid: " + fileIsValid + " - arefilesValid: " + areFilesValid);
          }
        }
      }
    } finally {
      // finishValidation runs on every exit, including cancellation and any runtime exception.
      finishValidation();
    }
    // A project schema that could not be turned into a scanner makes the whole run invalid, even
    // when every file produced no errors.
    return areFilesValid && (invalidSchemaSelected == false);
	}

	/**
	 * Shows a status message in the status bar and in the message area.
	 *
	 * @param status The message.
	 * @param statusType The status type: neutral, warning, error.
	 */
	protected void showStatus(String status, MessageDialogs.DialogStatus statusType) {
	  ApplicationContext.getInstance().showStatusMessage(status, statusType);
	}

  /**
   * Finish the validation.
   */
  protected abstract void finishValidation();

	/**
	 * Run content scanner.
	 * 
	 * @param scannedURL URL where the content should be taken from and reported to.
	 * @param scanner The content scanner.
	 * @param dependencies Depending URLs.
	 * @return Errors reported by validation engine or <code>null</code>.
	 * @throws IOException If the content cannot be read.
	 */
	@SuppressWarnings("unchecked")
  private List<DocumentPositionedInfo> scanContent(URL scannedURL, ErrorScanner scanner,
	    List<URL> dependencies) throws IOException {
        // A reader from the client or the catalog resolver is used first; a file is opened from
        // its URL only when neither supplies one.
        NonCloseableReader reader = findReader(scannedURL);
        boolean ownReader = reader == null;
        if (reader == null) {
          reader = new TrackedUrlReader(scannedURL, getEncodingChooser()); 
        }
		List<DocumentPositionedInfo> errors;
		try {
		  errors = scanner.validate(
		      scannedURL.toString(), reader, 0, 0).getMessages();
		} finally {
		  if (ownReader) {
		    reader.close();
		  }
		}
    
	   if (logger.isDebugEnabled()) {
        // A null error list means the scanner reported the content as valid.
        logger.debug("Content having systemID " + URLUtil.filterPasswords(String.valueOf(scannedURL)) + " againts " + scanner + " is valid? " + (errors == null));
      }
        
		// Errors without a system ID are given the scanned URL so they can be placed in the right
		// file.
		if (errors != null) {
			String[] dependenciesAsString = null;
			// Dependencies become an array of external forms, but that array is not used later in
			// this method.
			if (dependencies != null && !dependencies.isEmpty()) {
			  dependenciesAsString = new String[dependencies.size()];
			  for (int i = 0; i < dependencies.size(); i++) {
			    dependenciesAsString[i] = dependencies.get(i).toExternalForm();  
			  }
			}
			
			//Set system ID if none
			for (Iterator<DocumentPositionedInfo> iterator = errors.iterator(); iterator.hasNext();) {
          
          DocumentPositionedInfo errorMessage = iterator.next();
          if (errorMessage.getSystemID() == null) {
            errorMessage.setSystemID(scannedURL.toString());  
          }
			}
		}
		
		return errors;
	}
	
	/**
	 * Validate known URL.
	 * 
	 * @param url URL to check.
	 * @param projectScanner The scanner.
	 * @param quietUnknown <code>true</code> if validation should continue when coming across an unknown file type.
	 * @param errors Errors collector.
	 * 
	 * @return <code>true</code> if valid
	 * 
	 * @throws CanceledException If validation canceled.
	 */
	protected boolean validateUrl(
	    URL url, ErrorScanner projectScanner,
			boolean quietUnknown, ErrorSink errors
			) throws CanceledException {
		try {
			boolean fileIsValid = true;
			
			String contentType = getContentType(url);
			boolean isJSON = "text/json".equals(contentType) ||
			    "text/json-schema".equals(contentType);
			boolean isHTML = "text/html".equals(contentType);
			boolean isYAML = "text/yaml".equals(contentType);
						
			if(this.checkWellFormedOnly) {
			  // In well-formedness mode JSON and YAML are always parsed; other content only when
			  // shouldScanContent allows, and otherwise the file counts as valid without being
			  // read.
			  if (shouldScanContent(url) || isJSON || isYAML) {
          ErrorScanner wfScanner;
          if (isJSON) {
            wfScanner = new JsonScanner();
          } else if (isYAML) {
            wfScanner = new YamlBaseScanner(null);
          } else {
            wfScanner = new XmlScanner();
          }

          //Already performs entity resolution.
					List<DocumentPositionedInfo> errorList = scanContent(url, wfScanner, null);
					
					boolean noErrors = true;
					// Here any non-null list means errors, even an empty one; the full-validation
					// path below also needs the list to be non-empty.
					if(errorList != null) {
						//Parsing errors.
					  noErrors = false;
						errors.errorsOccured(errorList.toArray(new DocumentPositionedInfo[errorList.size()]));
					}
					
					fileIsValid = fileIsValid && noErrors;
				} else {
				  return fileIsValid;
				}
			} else {
				ErrorScanner scanner = projectScanner;
				List<URL> dependencies = new ArrayList<URL>();
				
				// No project scanner was given, so the scanner is picked from the content type of
				// each file.
				if (scanner == null) {

					XmlSchemaDetector detector = null;
					
					if ("text/xml".equals(contentType)
                || "text/xspec".equals(contentType)
                || "text/exf".equals(contentType)
                || "application/xhtml+xml".equals(contentType)) {
						detector = new XmlSchemaDetector();
						
						NonCloseableReader reader = null;
						// The detector reads through the client's UrlReaderFactory when it has one,
						// but unlike findReader it does not use the catalog resolver.
						if(readerFactory != null) {
						  reader = readerFactory.openReader(url);
						}

						boolean ownReader = reader == null;
						if(reader == null) {
						  reader = new TrackedUrlReader(url, getEncodingChooser()); 
						}

						try {
						  detector.parse(url, reader, contentType);
						} finally {
						  if (ownReader) {
						    reader.close();
						  }
						}
						List<String> detectorErrors = detector.getErrors();
						if (detectorErrors != null) {
							for(String error : detectorErrors) {
								DocumentPositionedInfo docInfo = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, error, url.toString());
								docInfo.setEngineName("oXygen");
								docInfo.setOperationDescription(new ValidationDescription(url.toString()));
								errors.errorOccured(docInfo);
							}
						}
						SchemaDescriptor[] schemaDescriptors = detector.getSchemaDescriptors();

						// A DOCTYPE with an internal subset cannot share the resolver cache with
						// other files, so it gets its own one-entry cache.
						boolean cacheEnabled = true;
						SchemaCacheKey schemaCacheKey = null;

						if (schemaDescriptors != null) {
							for (int i = 0; i < schemaDescriptors.length; i++) {
								SchemaDescriptor descriptor = schemaDescriptors[i];
								
								dependencies.addAll(Arrays.asList(descriptor.locations));
								
								if (cacheEnabled) {
									// A DOCTYPE with an internal subset disables the schema cache.
									if (descriptor.getDetectionType() == SchemaDescriptor.DT_INTERNAL && descriptor.getType() == SchemaTypes.ST_DTD) {
										// The cache key is built at most once per file and only
										// when a DOCTYPE-detected DTD descriptor turns up.
										if (schemaCacheKey == null) {
											schemaCacheKey = new SchemaCacheKey(url, schemaDescriptors, detector.getRootNamespace());
										}
										if (schemaCacheKey.getDoctype() != null && schemaCacheKey.getDoctype().contains("]>")) {
											cacheEnabled = false;
										} 
									}
								}
							}
						}

						scanner = SchemaScannerFactory.createScanner(url, schemaDescriptors , cacheEnabled ?  schemaCache : new ResolverCache(1));
					} else if ("text/xsd".equals(contentType) 
					    && Options.getInstance().getBooleanProperty("use.saxon.ee.as.default.xml.schema.validation.engine")) {
						ScannerRegistry sscF = ScannerRegistry.getInstance();
						scanner = sscF.createScannerForEngine("Saxon-EE", new DocumentSource(url, true), null);
					} else if (isJSON) {
						scanner = createJsonScanner(url);
					} else if (isYAML) {
						scanner = createYamlScanner(url);
					} else if (isHTML) {
						scanner = new HtmlScanner();
					} else {
						scanner = ErrorScannerFactory.createScannerForMimeType(contentType, URLUtil.getExtension(URLUtil.extractFileName(url)), null);
					}
					
					// With no scanner for the content type, a severity-1 "not supported" entry is
					// added and the file is reported as invalid.
					if (scanner == null) {

						// User info is removed from the URL shown in the message so credentials
						// are not displayed.
						URL clearedUrl = URLUtil.clearUserInfo(url.toString());

						String message = messages.getString("Validation_support_not_available") + ": " + clearedUrl;
						DocumentPositionedInfo docInfo = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN, 
                                                                            message, url.toString());
						docInfo.setEngineName("oXygen");
						docInfo.setOperationDescription(new ValidationDescription(url.toString()));
						docInfo.setErrorKey("oxy.validation.warning.notsupported");
						errors.errorOccured(docInfo);

						return false;
					}

				} else { 
				  //schema type is set
					if (isJSON || isHTML) { 
						// For JSON, HTML and YAML only the first scanner of a composite project
						// scanner is used.
						if (scanner instanceof CompositeErrorScanner) {
							scanner = ((CompositeErrorScanner) scanner).getScanners()[0];
						}
						
						// A Schematron project scanner is wrapped so it works on JSON, or through
						// XSLT on HTML.
						if (scanner instanceof SchematronScanner) {
							if (isJSON) {
								scanner = new JsonSchematronScanner((SchematronScanner) scanner);
							} else {
								scanner = new SchematronXsltScanner((SchematronScanner) scanner);
							}
						}  
					} else if (isYAML) {
						if (scanner instanceof CompositeErrorScanner) {
							scanner = ((CompositeErrorScanner) scanner).getScanners()[0];
						}
						
						// A JSON Schema project scanner is wrapped so YAML files are checked
						// against the same schema.
						if (scanner instanceof JsonSchemaScanner) {
							scanner = new YamlSchemaScanner((JsonSchemaScanner) scanner);
						}
					}
					
					if (projectSchema != null) {
						dependencies.add(projectSchema.getSchemaUrl());
					}
				}
				
				// When unknown files are quiet, shouldValidate decides whether this file is
				// scanned; otherwise it is always scanned.
				if (!quietUnknown || shouldValidate(url)) {
				  
				  //Perform validation only if allowed.  
  				List<DocumentPositionedInfo> errorList = scanContent(url, scanner, dependencies);
  	
  				boolean noErrors = true;
  				if (errorList != null && !errorList.isEmpty()) {
  					//Parsing errors.
  				  noErrors = false;
  					errors.errorsOccured(errorList.toArray(new DocumentPositionedInfo[errorList.size()]));
  				}
  				
  				fileIsValid = fileIsValid && noErrors;
				}
			}

			
			// Cancellation is checked after each file so a cancel made during a long scan stops
			// before the next file.
			if (progressTracker != null && progressTracker.isCanceled()) {
				throw new CanceledException(messages.getString("Operation_canceled_by_user"));
			}
	
			return fileIsValid;
		}
		catch(IOException notFoundEx) {
			DocumentPositionedInfo docInfo = 
			    new DocumentPositionedInfo(
			        DocumentPositionedInfo.SEVERITY_ERROR, 
			        notFoundEx.getMessage(), 
			        url.toString());
                        docInfo.setEngineName("oXygen");
                        docInfo.setOperationDescription(new ValidationDescription(url.toString()));
			errors.errorOccured(docInfo);		
			
			return false;
		}
		catch (StackOverflowError e) {
			logger.warn(e.getMessage(), e);

			try {
				DocumentPositionedInfo docInfo = new DocumentPositionedInfo(
						DocumentPositionedInfo.SEVERITY_ERROR,
						messages.getString("Stack_overflow_error_message"), url.toString(), -1, -1, -1, -1,
						new URL("https://docs.example/topics/set-parameter-in-startup-script.html"), false);
				docInfo.setEngineName("oXygen");
				docInfo.setOperationDescription(new ValidationDescription(url.toString()));
				errors.errorOccured(docInfo);
			} catch (MalformedURLException e1) {
				//Ignore this
			}
		}
		catch(Throwable ex) {
			// CanceledException has to pass through the catch-all so that cancelling stops the
			// whole run.
			if(ex instanceof CanceledException) {
				throw (CanceledException)ex; //Escalate
			}
			logger.warn(ex.getMessage(), ex);
			
			DocumentPositionedInfo docInfo = 
			    new DocumentPositionedInfo(
			        DocumentPositionedInfo.SEVERITY_ERROR, 
			        ex.getMessage(), 
			        url.toString());
                        docInfo.setEngineName("oXygen");
			docInfo.setOperationDescription(new ValidationDescription(url.toString()));
			errors.errorOccured(docInfo);
		}
		
		return false;
	}
	

  /**
   * Create JSON scanner.
   * 
   * @param url URL.
   * 
   * @return the JSON scanner.
   * 
   * @throws IOException If the content cannot be read.
   */
  private ErrorScanner createJsonScanner(URL url) throws IOException {
    JsonScanner result = null;
    
    TrackedUrlReader jsonReader = new TrackedUrlReader(url, getEncodingChooser());
    JsonSchemaInfo jsonInfo;
    try {
      jsonInfo = JsonSchemaParser.parseJson(url, jsonReader);
    } finally {
      jsonReader.close();
    }
    
    // A document that is itself a JSON schema is checked against its own schema text; a document
    // with schema content gets a document scanner, and any other document only a syntax check.
    if (jsonInfo.getType() == JsonSchemaType.SCHEMA_JSON) {
      result = new JsonSchemaScanner(Collections.singletonList(jsonInfo.getSchemaText()));
    } else {
      if (jsonInfo.hasJsonSchemaContent()) {
        result = new JsonSchemaDocumentScanner(jsonInfo);
      } else {
        result = new JsonScanner();
      }
    }
    
    return result;
  }

  /**
   * Create YAML scanner.
   * 
   * @param url URL.
   * 
   * @return the YAML scanner.
   * 
   * @throws IOException If the content cannot be read.
   */
  private ErrorScanner createYamlScanner(URL url) throws IOException {
    ErrorScanner result = null;
    
    JsonSchemaInfo info = new JsonSchemaInfo(null);
    YamlScanException ex = null;
    // A YAML parse failure does not stop scanner creation; the exception is passed to YamlBaseScanner
    // so it can be reported as a validation error.
    TrackedUrlReader yamlReader = new TrackedUrlReader(url, getEncodingChooser());
    try {
      info = JsonSchemaParser.parseYaml(url, yamlReader);
    } catch (YamlScanException e) {
      ex = e;
    } finally {
      yamlReader.close();
    }
    
    if (info.getType() == JsonSchemaType.SCHEMA_JSON) {
      result = new YamlSchemaScanner(Collections.singletonList(info.getSchemaText()));
    } else {
      result = new YamlBaseScanner(ex);
    }
    
    return result;
  }
  
	
	/**
	 * Check if need to validate a case which uknown URL schema
	 * 
	 * @param url The URL to check.
	 *  
	 * @return <code>true</code> if should be validated.
	 */
	protected abstract boolean shouldValidate(URL url);
	
	
	/**
	 * Check if the document can be scanned by a scanner. 
	 *  
	 * @param url The URL to check.
	 * 
	 * @return <code>true</code> if the url can be scanned by a scanner.
	 */
	protected abstract boolean shouldScanContent(URL url);
	
	
	/**
	 * Report progress.
	 * 
	 * @param taskName Task name.
	 * @param resourceName Resource name.
	 * @param progressInPercentage Resource progress.
	 * @param crtFileIndex Current file index.
	 * @param fileCount File count.
	 */
	protected abstract void reportProgress(String taskName, String resourceName, int progressInPercentage, int crtFileIndex, int fileCount);
	
	
	/**
	 * Create the EncodingChooser instance to be used.
	 * 
	 * @return The encoding chooser.
	 */
	protected abstract EncodingChooser getEncodingChooser();
	
	private ErrorScanner createProjectScanner(SchemaAssociationInfo schemaAssocInfo, ErrorSink errors) {
    ErrorScanner projectScanner = null;
    List<DocumentPositionedInfo> errorList = new ArrayList<DocumentPositionedInfo>();
	  // No project scanner is made for schema type 2 when Saxon-EE is the default; validateFiles
	  // then builds one for each file.
	  if (schemaAssocInfo != null
	      && !(schemaAssocInfo.getSchemaType() == 2
	        && Options.getInstance().getBooleanProperty("use.saxon.ee.as.default.xml.schema.validation.engine"))) {
	    
      // Schema types 10 and 11 go to createSpecialScanner; all others go to createScanner.
      if(schemaAssocInfo.getSchemaType() == 10
          || schemaAssocInfo.getSchemaType() == 11) {
        projectScanner = ErrorScannerFactory.createJsonSchemaScannerForProject(schemaAssocInfo);  
      } else {
        projectScanner = ErrorScannerFactory.createScannerForProjectSchema(schemaAssocInfo);
      }
      
      if (projectScanner == null) {
        URL urlKey = schemaAssocInfo.getSchemaUrl();
        String errorMessage = messages.getString("Invalid_selected_schema") + ": ";
        // The schema name is used when there is no schema URL; otherwise the URL, with user info
        // removed.
        String urlStr = urlKey == null ? schemaAssocInfo.getSchemaName() : URLUtil.clearUserInfo(urlKey).toString();
        errorMessage += urlStr;
        
        DocumentPositionedInfo docInfo = new DocumentPositionedInfo(
                DocumentPositionedInfo.SEVERITY_FATAL,
                errorMessage,
                urlStr);
        docInfo.setEngineName("oXygen");
        docInfo.setOperationDescription(new ValidationDescription(urlStr));
        errorList.add(docInfo);
        // This flag is never reset, so after one bad schema every later run on this instance
        // returns false.
        invalidSchemaSelected = true;
      }
    }
       
    if(errors != null && !errorList.isEmpty()) {
      //Report the error
      errors.errorsOccured(errorList.toArray(new DocumentPositionedInfo[0]));
    }
    
    return projectScanner;
	}
	
	private Iterator<URL> filterUrls(
			Iterator<URL> urlsIt,
			final boolean quitUnknown,
			final ErrorSink errors
			) {
	    Filter<URL> filter = new Filter<URL>(){
	    @Override
	    public boolean accept(URL url) {
	      boolean shouldValidate = false;
	      // Supported files are accepted except project files with the xpr extension, matched in
	      // any case.
	      if(isSupportedFile(url)){
	        //Files with the "xpr" extension are not validated.
	        shouldValidate = !"xpr".equalsIgnoreCase(URLUtil.getExtension(url.toExternalForm()));
	      } else if(!quitUnknown){
	        //Just report the unknown datatype request.
	        if(!MimeTypeUtil.isKnownExtension(url.toString())) {
	          String clearedUrl = URLUtil.clearUserInfo(url.toString()).toString();
	          
	          DocumentPositionedInfo docInfo = new DocumentPositionedInfo(
	              DocumentPositionedInfo.SEVERITY_WARN,
	              messages.getString("Cannot_check") + " " + URLUtil.getDescription(clearedUrl) + ". " + messages.getString("Unknown_extension") + ".",
	              clearedUrl);
	          docInfo.setEngineName("oXygen");
	          docInfo.setErrorKey("oxy.validation.warning.notsupported");
	          docInfo.setOperationDescription(new ValidationDescription(clearedUrl));
	          errors.errorOccured(docInfo);
	        }
	      }
	      return shouldValidate;
	    }
	  };

		return new FilteringIterator<URL>(urlsIt, filter);
	}
	
	/**
	 * 
	 * @param url URL to check.
	 * 
	 * @return <code>true</code> if supported.
	 */
	protected abstract boolean isSupportedFile(URL url);
	
	
	/**
	 * 
	 * @param url URL to check.
	 * 
	 * @return the content type.
	 */
	protected abstract String getContentType(URL url);

	
	private boolean isSupportedUrl(String systemID){
	  boolean supported = true;
	  
	  String mime = MimeTypeUtil.getMimeType(systemID);
	  // Only a known MIME type that is not one of the listed text types is checked further; an
	  // unknown MIME type counts as supported.
	  if(mime != null &&
	      !"text/html".equals(mime) &&
	      !"application/xhtml+xml".equals(mime) && 
	      !"text/xml".equals(mime) &&
	      !"text/xspec".equals(mime) &&
	      !"text/exf".equals(mime) &&
	      !"text/yaml".equals(mime) &&
	      !"text/json".equals(mime)
	     ){
	    ValidationUnitType docValidationUnitType = ValidationUnitType.getValidationUnitTypeFromURL(systemID);
	    // The URL is unsupported when its validation unit type can only be found by reading the
	    // input.
	    if(Equaler.verifyEquals(docValidationUnitType, ValidationUnitType.VALIDATION_TYPE_DETECTED_FROM_INPUT)) {
	      //Unsupported type. Not XML, HTML or XHTML content.
	      supported = false;
	    }
	  }
	  
	  return supported;
	}
	
	
	
  /**
   * Find a reader on the given URL.
   * 
   * @param url Reader URL.
   * 
   * @return the reader or <code>null</code> if not found.
   */
  protected NonCloseableReader findReader(URL url) {
    NonCloseableReader reader = null;
    if(readerFactory != null) {
      //Reader provided by the client.
      reader = readerFactory.openReader(url);
    }

    if(reader == null) {
      //Reader from the class resolver.
      EditorResolver editorResolver = CatalogResolverFactory.getEditorResolver();
      if (editorResolver != null) {
        Reader r = editorResolver.openReader(url);
        // A resolver reader that is not a NonCloseableReader is dropped and null is returned.
        if(r instanceof NonCloseableReader) {
          reader = (NonCloseableReader) r;
        }
      }
    }

    return reader;
  }
	
	/**
   * <p>Creates a new validator which will validate only the given files.</p>
   * 
   * <p>Each files is validated only with the validation engine specified in the associated validation scenario.
   * </p>
   * @param checkXMLAndXSLOnly <code>true</code> to treat every file as XML content.
   * @param r A {@link UrlReaderFactory} instance or <code>null</code>
   * @param mode The validation mode.
   * @param context The validation context.
   * @param validationEnginesToSkip The validation engines to skip.
   * @return Simple batch file validator.
   *  
   */
  public static AbstractFilesValidator createNewSimpleBatchValidator(
      final boolean checkXMLAndXSLOnly, final UrlReaderFactory r, 
      final int mode,
      final Object context,
      final ValidationEngine... validationEnginesToSkip
      ) {
    // The batch validator has no project schema and does full validation, so each file is handled
    // through its own scenarios.
    return new AbstractFilesValidator(null, false, context, r){
      { 
        super.setValidationMode(mode);
        
        if (validationEnginesToSkip != null) {
          for (ValidationEngine validationEngine : validationEnginesToSkip) {
            addSkippedValidationEngine(validationEngine);
          }
        }
      }

      @Override
      protected boolean shouldValidate(URL url) {
        return true;
      }
      
      @Override
      protected boolean shouldScanContent(URL url) {
        return true;
      }
      
      @Override
      protected EncodingChooser getEncodingChooser() {
        return null;
      }
      
      @Override
      protected String getContentType(URL url) {
        // With checkXMLAndXSLOnly, every file is treated as XML whatever its extension.
        return checkXMLAndXSLOnly? "text/xml": MimeTypeUtil.getMimeTypeFromUrl(url);
      }

      @Override
      protected void finishValidation() {
        //No progress so no finish action.
      }

      @Override
      protected void reportProgress(String taskName,
          String resourceName, int progressInPercentage, int crtFileIndex,
          int fileCount) {
        //Nothing here. Just skip the reporting
      }

      /**
       * @see ro.dalvetec.exml.project.validation.AbstractFilesValidator#createProgressTracker()
       */
      @Override
      protected ProgressTrackerInterface createProgressTracker() {
        //This implementation does not support progress tracking.
        return null;
      }
      
      @Override
      protected boolean isSupportedFile(URL url) {
        return true; //Always accept the file
      }
      
      @Override
      protected void showStatus(String status, MessageDialogs.DialogStatus statusKind) {
        //Do not show messages.
      }
      
      @Override
      protected NonCloseableReader findReader(URL url) {
        // The client factory is tried here and again in super.findReader, so it can be asked twice
        // for the same URL when it returns null.
        NonCloseableReader reader = null;
        if (r != null) {
          reader = r.openReader(url);
        }
        
        if (reader == null) {
          reader = super.findReader(url);
        }
        
        return reader;
      }
    };
  }
  
  /**
   * Extended {@link AbstractUrlReader} which uses {@link AbstractFilesValidator#reportProgress(String, String, int, int, int)} to reflect progress.
   */
  private class TrackedUrlReader extends AbstractUrlReader {
    
    /**
     * Constructor.
     * 
     * @param url The URL to read.
     * @param encodingChooser Encoding chooser. 
     * 
     * @throws IOException If the URL cannot be opened.
     */
    public TrackedUrlReader(URL url, EncodingChooser encodingChooser) throws IOException {
      super(url, encodingChooser);
      // The stream is opened in the constructor, so a URL that cannot be read fails here with an
      // IOException.
      open();
    }
    
    /**
     * @see ro.dalvetec.io.AbstractUrlReader#onProgress(java.net.URL, int, ro.dalvetec.io.ProgressCallback)
     */
    @Override
    protected void onProgress(URL workingResource, int progressInPercentage,
        ProgressCallback callback) {
      // Progress is reported only when a tracker exists, and the callback is attached to it so
      // reading can see cancellation.
      if (progressTracker != null) {
        reportProgress(
            checkWellFormedOnly ? messages.getString("Check_well_formed") : messages.getString("Validation"),
            URLUtil.getDescription(workingResource), progressInPercentage,
            currentFileIndex, totalFileCount);
        callback.attachTo(progressTracker);
      }
      
    }
  }
}
