/*
 * Compiles one XQuery text with Saxon when the transformer is built, then runs it through the JAXP
 * Transformer interface as often as callers ask. The constructor reads the query source and
 * rejects library modules unless the JSON plugin is in use and both a system ID and a module URI
 * are known. It then builds a Saxon Configuration for the requested edition and tunes it from a
 * Saxon configuration file, from the advanced options or from the global editor options, before
 * compiling. Compile problems go through the nested ErrorReporter, which rebuilds each exception
 * with a usable location and forwards it to a delegate listener. transform binds the stored
 * parameters into a fresh dynamic context, picks the context item from the source and then
 * serializes, previews or applies XQuery Update results. The Configuration is shared by every run,
 * so settings that runQuery changes on it, such as the tree model and line numbering, carry over
 * to later runs.
 */
package ro.dalvetec.xml.transformer.xquery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.lib.ErrorReporterToListener;
import net.sf.saxon.lib.Feature;
import net.sf.saxon.lib.Initializer;
import net.sf.saxon.lib.ModuleURIResolver;
import net.sf.saxon.lib.ResourceResolverWrappingURIResolver;
import net.sf.saxon.lib.StandardLogger;
import net.sf.saxon.lib.TraceListener;
import net.sf.saxon.om.AllElementsSpaceStrippingRule;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.IgnorableSpaceStrippingRule;
import net.sf.saxon.om.NamespaceUri;
import net.sf.saxon.om.NoElementsSpaceStrippingRule;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.oxygen.SaxonEEUtilFacade;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.UpdateAgent;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.s9api.Location;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.str.StringView;
import net.sf.saxon.trace.TimingCodeInjector;
import net.sf.saxon.trace.TimingTraceListener;
import net.sf.saxon.trans.LicenseException;
import net.sf.saxon.trans.UncheckedXPathException;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.StringValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.ExecutionStopper;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.db.nxd.result.SequenceResult;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;
import ro.dalvetec.debugger.xquery.XQueryDebugger;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dom.wrappers.mutable.AuthorSource;
import ro.dalvetec.ecss.dom.wrappers.mutable.DocumentWrapper;
import ro.dalvetec.ecss.dom.wrappers.mutable.MutableDOMNodeWrapper;
import ro.dalvetec.ecss.dom.wrappers.mutable.MutableNodeModelBuilder;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.SaxonHEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonEEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonHEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonPEAdvancedOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.parser.CatalogEnabledXMLReader;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.transformer.MessageErrorListener;
import ro.dalvetec.xml.transformer.SaxonConfigurator;
import ro.dalvetec.xml.transformer.SaxonLicenseProvider;
import ro.dalvetec.xml.transformer.TransformerEngines;
import ro.dalvetec.xml.xpath.NamespacesProvider;
import ro.dalvetec.xml.xpath.XPathException2;

/**
 * Transformer running an XQuery with Saxon.
 */
public class XQueryTransformer extends Transformer {
  /** The translator. */
  protected static final Translator translator= I18nSupport.getTranslator();

  /**
   * The logger for this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XQueryTransformer.class.getName());

  /**
   * The current query parameters.
   */
  private final Map<ParamDescriptor, Object> parameters = new HashMap<ParamDescriptor, Object>();
  /**
   * The XQuery text.
   */
  private String queryText;
  
  /**
   * Saxon configuration;
   */
  private  Configuration configuration = null;
  /**
   * s9api processor bound to the configuration; it is created only for JSON engines and is what
   * runQuery uses to parse a JSON context item, so it stays null for other engines.
   */
  private Processor processor;

  /**
   * The compiled XQuery Query object.
   */
  private XQueryExpression compiledQuery;
  /** 
   * The static query context used to compile the query.
   */
  private StaticQueryContext staticContext;

  /**
   * The output properties.
   */
  private final Properties outputProperties = new Properties();

  /** Flag set to <code>true</code> if we have to wrap the result sequence.*/
  private boolean wrapResult = false;

  /** Enable backup. */ 
  private boolean backupEnabled= true;

  /**
   * Saxon edition.
   */
  private String edition;
  /**
   * List with all conversion errors.
   */
  private List<DocumentPositionedInfo> errors;
  
  
  /**
   * Creates a new XQueryTransformer.
   * 
   * @param xquerySrc The XQuery source.
   * @param edition Saxon edition.
   * @param isJSONPlugin Engine flag.
   * @throws IllegalArgumentException
   * @throws TransformerConfigurationException
   * @throws ErrorListException
   */
  XQueryTransformer(Source xquerySrc, String edition, boolean isJSONPlugin)
      throws IllegalArgumentException, TransformerConfigurationException,
      ErrorListException {
    // Passes no tracer, URI resolver or advanced options, so the configuration is tuned only from
    // the global editor options branch of the main constructor.
    this(xquerySrc, edition, null, null, null, isJSONPlugin);
  }
  
  /**
   * Creates a new XQueryTransformer.
   * 
   * @param xquerySrc The XQuery source.
   * @param edition Saxon edition.
   * @param tracer Debugger or trace listener, can be <code>null</code>.
   * @param uriResolver The URI resolver.
   * @param advancedOptions The advanced options, can be <code>null</code>.
   * @param isJSONPlugin Engine flag.
   * @throws IllegalArgumentException
   * @throws TransformerConfigurationException
   * @throws ErrorListException
   */
  public XQueryTransformer(
      Source xquerySrc, 
      String edition, 
      Object tracer, 
      URIResolver uriResolver,
      SaxonHEAdvancedOptions advancedOptions,
      boolean isJSONPlugin)
      throws IllegalArgumentException, TransformerConfigurationException,
      ErrorListException {
	
	// The edition string selects the Saxon configuration class and gates the EE-only settings; it
	// is compared by exact string equality, so any unrecognised value is treated as the Home
	// edition.
	this.edition = edition;
	
	// First get the query text.
    this.queryText = readSourceText(xquerySrc);
    // UTF-8 is only the starting encoding; serialization properties declared in the compiled query
    // are copied over these defaults later, so a query that declares its own encoding replaces it.
    outputProperties.setProperty("encoding", "UTF-8");
    String systemId = xquerySrc.getSystemId();
    // Detection is textual: a main module that only imports a library module is not flagged,
    // because occurrences preceded by "import" are skipped.
    boolean isLibraryModule = isLibraryModule(this.queryText);
    String moduleUri = null;
    if(isLibraryModule){
    	boolean doThrowEx = false;
    	// A library module can be run only under the JSON plugin and only when its location is
    	// known, because it is later compiled by importing it from that system ID.
    	if(!isJSONPlugin || systemId == null){
    		doThrowEx = true;
    	} else {
    		// The module URI is taken from the module declaration by a regular expression; a
    		// declaration the pattern does not match yields null and also ends construction with
    		// the error below.
    		moduleUri = extractModuleUri(queryText);
            if (moduleUri == null) {
            	doThrowEx = true;
            }
    	}
    	if(doThrowEx){
        	ArrayList<DocumentPositionedInfo> listErrors = new ArrayList<DocumentPositionedInfo>();
        	listErrors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
        			"XQuery module execution is not supported. Please execute the main XQuery file.", systemId));
      		// Thrown before any Saxon configuration is built, so the caller gets exactly one error
      		// entry positioned at the query's system ID.
      		throw new ErrorListException(listErrors);
    	}
    }
    
    
    // PE and EE configurations come from the facade when it is available and from reflection
    // otherwise; any failure in either path becomes a TransformerConfigurationException with an
    // install hint.
    if (edition.equals("Saxon-PE XQuery") || edition.equals("Saxon-PE XQuery JSON")) {
      try{
        if(SaxonLicenseProvider.isSaxonEEUtilAvailable()){
          this.configuration = SaxonEEUtilFacade.getSaxonEEUtil().getSaxonProfessionalConfiguration();
        } else {
          // Class.newInstance needs a public no-argument constructor and the class on the
          // classpath; any exception it throws is caught just below.
          this.configuration = (Configuration) Class.forName(PROFESSIONAL_CONFIGURATION_CLASS).newInstance();
        }
      } catch(Exception ex){
        LOG.warn("Cannot create configuration for Saxon PE. Probably not installed.");
        throw new TransformerConfigurationException("The transformer Saxon Professional Edition is not present! Please install it in the folder: " + URLUtil.uncorrect(System.getProperty("com.valtevik.editor.home.url")) + "lib/");
      }
    } else if (edition.equals("Saxon-EE XQuery") || edition.equals("Saxon-EE XQuery JSON")) {
      try{
        if(SaxonLicenseProvider.isSaxonEEUtilAvailable()){
          this.configuration = SaxonEEUtilFacade.getSaxonEEUtil().getSaxonEnterpriseConfiguration();
        } else {
          this.configuration = (Configuration) Class.forName(ENTERPRISE_CONFIGURATION_CLASS).newInstance();
        }
      } catch(Exception ex){
        LOG.warn("Cannot create configuration for Saxon EE. Probably not installed.");
        throw new TransformerConfigurationException("The transformer Saxon Enterprise Edition is not present! Please install it in the folder: " + URLUtil.uncorrect(System.getProperty("com.valtevik.editor.home.url")) + "lib/");
      }
    } else {
      try {
        // The Home edition uses the base Saxon Configuration class, loaded reflectively like the
        // other editions.
        this.configuration = (Configuration) Class.forName(HOME_CONFIGURATION_CLASS).newInstance();
      } catch (Exception ex) {
        LOG.warn("Cannot create configuration for Saxon HE. Probably not installed.");
        throw new TransformerConfigurationException("The transformer Saxon Home Edition is not present! Please install it in the folder: " + URLUtil.uncorrect(System.getProperty("com.valtevik.editor.home.url")) + "lib/");
      }
    }

    // Records whether the settings came from a Saxon configuration file; when true, the EE schema
    // defaults further down are not applied and SaxonConfigurator is told about the file.
    boolean readConfigurationFile = false;
    // Created before any configuration file is read so that read failures can be reported through
    // it; later it also becomes Saxon's error reporter for compilation and runs.
    errorReporter = new ErrorReporter(systemId, edition, null, isJSONPlugin);
    
    // Three ways to tune the configuration: advanced options with a configuration file, advanced
    // options without one, or the global editor options when no advanced options are given.
    if (advancedOptions != null) {
      if (advancedOptions.isUseConfigFile()) {
        try {
          // Editor variables in the configured path are expanded relative to the query's system ID
          // before Saxon reads the file.
          String fileSystemId = EditorVariables.expandEditorVariables(advancedOptions.getConfigSystemID(), systemId);
          
          StreamSource streamSource = new StreamSource(fileSystemId);
          Configuration tempConfiguration = null;
          tempConfiguration = Configuration.readConfiguration(streamSource);
          
          // Outside the JSON plugin the whole configuration is replaced by the one read from the
          // file, discarding the edition instance built above; the JSON plugin keeps its own
          // configuration and copies over only a few properties.
          if (!isJSONPlugin) {
            this.configuration = tempConfiguration;
          
            if ((edition.equals("Saxon-EE XQuery") || edition.equals("Saxon-EE XQuery JSON"))
                && advancedOptions instanceof XQuerySaxonEEAdvancedOptions) {
              backupEnabled = ((XQuerySaxonEEAdvancedOptions)advancedOptions).isEnableBackup();
            }
          } else {
            // Any exception in this block, including the property reads and casts, lands in the
            // catch below, which reports a warning and continues with the edition configuration.
            String optimizationLevel = (String) tempConfiguration.getConfigurationProperty("http://saxon.sf.net/feature/optimizationLevel");
            if (optimizationLevel != null) {
              this.configuration.setConfigurationProperty("http://saxon.sf.net/feature/optimizationLevel", optimizationLevel);
            }

            Object allowUpdate = tempConfiguration.getConfigurationProperty("http://saxon.sf.net/feature/xqueryAllowUpdate");
            String value = String.valueOf(allowUpdate);
            if (value != null) {
              // The update flag read from the file is copied as its string form onto the JSON
              // plugin configuration.
              this.configuration.setConfigurationProperty("http://saxon.sf.net/feature/xqueryAllowUpdate", value);
            }
            
            Object xqueryVersion = tempConfiguration.getConfigurationProperty("http://saxon.sf.net/feature/xqueryVersion");
            value = String.valueOf(xqueryVersion);
            try {
              if (value != null) {
                // Saxon may reject the version in the form read from the file, in which case the
                // catch below retries with a dotted form.
                this.configuration.setConfigurationProperty("http://saxon.sf.net/feature/xqueryVersion", value);
              }
            }  catch (IllegalArgumentException e) {
              // The XQuery version must use "." between its digits, for example 31 becomes 3.1.
              if (value != null && xqueryVersion instanceof Integer && (Integer) xqueryVersion > 10) {
                // Builds the dotted form by putting a dot between every digit; for 31 the loop
                // appends '3', then '.', then '1', giving "3.1", and 40 would give "4.0".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < value.length(); i++) {
                  sb.append(value.charAt(i));
                  if (i < value.length() - 1) sb.append(".");
                }
                value = sb.toString();
                this.configuration.setConfigurationProperty("http://saxon.sf.net/feature/xqueryVersion", value);
              }
            }
          }
          
          // Set only when every step above succeeded; after an exception it stays false and the
          // defaults for files not read apply.
          readConfigurationFile = true;
        }  catch (Exception e1) {
          try {
            // Report and continue with a regular configuration.
            if (errorReporter != null) {
              // Reported as a warning, not an error, so a file that cannot be read does not stop
              // construction.
              errorReporter.warning(new TransformerException("Could not read configuration file. " + e1.getMessage(), e1));
            } else {
              LOG.error(e1.getMessage(), e1);
            }
          } catch (TransformerException e) {
            //No action
          }
        }
      } else {
        // The linked tree model is chosen only for this advanced options type when its flag is on;
        // otherwise the configuration's default tree model is kept.
        if (advancedOptions instanceof XQuerySaxonHEAdvancedOptions) {
          XQuerySaxonHEAdvancedOptions heAdvOpts = (XQuerySaxonHEAdvancedOptions)advancedOptions;
          if (heAdvOpts.isEnabledLinkedTreeModel()) {
            // Linked tree model.
            this.configuration.setTreeModel(0);
          }
        }
        
        // The JSON plugin skips extension function, whitespace stripping, schema validation and
        // profiling settings and keeps only the optimization and update settings below.
        if (!isJSONPlugin) {
          if (advancedOptions instanceof XQuerySaxonPEAdvancedOptions) {
            XQuerySaxonPEAdvancedOptions peAdvOpts = (XQuerySaxonPEAdvancedOptions)advancedOptions;
            configuration.setBooleanProperty("http://saxon.sf.net/feature/allow-external-functions", peAdvOpts.isAllowCallsOnExtensionFunctions());
          }
          
          String stripWSOption = advancedOptions.getStripWS();
          // "saxon.strip.ws.all" strips all whitespace-only text, "saxon.strip.ws.none" strips
          // none, and any other value, including null, keeps the ignorable-whitespace rule.
          if ("saxon.strip.ws.all".equals(stripWSOption)) {
            configuration.setParseOptions(
                configuration.getParseOptions().withSpaceStrippingRule(AllElementsSpaceStrippingRule.getInstance()));
          } else if ("saxon.strip.ws.none".equals(stripWSOption)) {
            configuration.setParseOptions(
                configuration.getParseOptions().withSpaceStrippingRule(NoElementsSpaceStrippingRule.getInstance()));
          } else {
            configuration.setParseOptions(
                configuration.getParseOptions().withSpaceStrippingRule(IgnorableSpaceStrippingRule.getInstance()));
          }
          
          if ((edition.equals("Saxon-EE XQuery") || edition.equals("Saxon-EE XQuery JSON"))
              && advancedOptions instanceof XQuerySaxonEEAdvancedOptions) {
            XQuerySaxonEEAdvancedOptions eeAdvOpts = (XQuerySaxonEEAdvancedOptions) advancedOptions;
            String schemaBasedValidationOption = eeAdvOpts.getSourceValidation();
            // The validation mode changes only for the two recognised option values; anything else
            // leaves the configuration's default mode.
            if ("saxon.source.schema.based.validation".equals(schemaBasedValidationOption)) {
              // Strict validation.
              configuration.setSchemaValidationMode(1);
            } else if ("saxon.source.lax.schema.based.validation".equals(schemaBasedValidationOption)) {
              // Lax validation.
              configuration.setSchemaValidationMode(2);
            }
            // Chooses whether validation errors in the result are reported as warnings instead of
            // errors.
            configuration.setValidationWarnings(eeAdvOpts.isTreatResultValidationErrorsAsWarnings());
            
            // Validation comments are switched on only when both the warnings flag and the
            // add-comments flag are set.
            configuration.setConfigurationProperty("http://saxon.sf.net/feature/validation-comments",
                eeAdvOpts.isTreatResultValidationErrorsAsWarnings() && eeAdvOpts.isAddCommentsForValidationErrors());
          }
          // Profiling installs its own TraceListener on the configuration, so it is skipped when a
          // tracer is supplied; a TraceListener tracer is installed on the configuration further
          // down.
          if (tracer == null) {
            configureProfiling(advancedOptions, configuration, xquerySrc.getSystemId());
          }
        }
        
        //Set the optimization level
        boolean useOptimizations = advancedOptions.isOptimizationEnabled();
        //Test if we use debugger and the property to disable the optimizations for the debugger is not set to true
        if (tracer instanceof XQueryDebugger
            && !Options.getInstance().getBooleanProperty("enable.saxon.optimizations.for.debugger")) {
          //Disable the optimizations for the debugger
          useOptimizations = false;
        }
        // The level comes from TransformerEngines; the debugger check above turns optimizations
        // off unless the option enabling them for the debugger is set.
        this.configuration.setConfigurationProperty(
            "http://saxon.sf.net/feature/optimizationLevel", 
            TransformerEngines.getOptimizationLevel(edition, isJSONPlugin, useOptimizations).toString());
        
        // EE options also control XQuery Update and backups, and byte-code generation is switched
        // off for these runs.
        if ((edition.equals("Saxon-EE XQuery") || edition.equals("Saxon-EE XQuery JSON"))
            && advancedOptions instanceof XQuerySaxonEEAdvancedOptions) {
          XQuerySaxonEEAdvancedOptions eeAdvOpts = (XQuerySaxonEEAdvancedOptions)advancedOptions;
          boolean allowUpdate = eeAdvOpts.isEnableXQueryUpdate();
          configuration.setConfigurationProperty("http://saxon.sf.net/feature/xqueryAllowUpdate", allowUpdate);
          backupEnabled = eeAdvOpts.isEnableBackup();
          // Byte-code generation is turned off whenever these EE advanced options are used,
          // whatever the other option values are.
          configuration.setConfigurationProperty("http://saxon.sf.net/feature/generateByteCode", false);
        }
      }
    } else {
    	// See if we're using configuration file.
    	boolean useConfigFile = Options.getInstance().getBooleanProperty("xquery.saxon.use.config.file");
    	// The global configuration file path is expanded and then opened as a URL, so after
    	// expansion it must be a valid URL or the catch below reports it.
    	if (useConfigFile) {
    		try {
    			String fileSystemId = EditorVariables.expandEditorVariables(
    					Options.getInstance().getStringProperty("xquery.saxon.config.file"), systemId);

    			URL configURL;

    			configURL = new URL(fileSystemId);
    			// The stream is given the expanded system ID so that Saxon can resolve references
    			// that are relative to the configuration file.
    			StreamSource streamSource = new StreamSource(configURL.openStream(), fileSystemId);

    			Configuration tempConfiguration = Configuration.readConfiguration(streamSource);
    			//With the flag set, only update the optimization level and xqueryVersion
    			if (!isJSONPlugin) {
    				// Same split as with advanced options, except that the JSON plugin here copies
    				// only the optimization level and XQuery version, not the update flag.
    				this.configuration = tempConfiguration;
    			} else {
    				String optimizationLevel = (String) tempConfiguration.getConfigurationProperty("http://saxon.sf.net/feature/optimizationLevel");
    				if (optimizationLevel != null) {
    					this.configuration.setConfigurationProperty("http://saxon.sf.net/feature/optimizationLevel", optimizationLevel);
    				}

    				Object xqueryVersion = tempConfiguration.getConfigurationProperty("http://saxon.sf.net/feature/xqueryVersion");
    				String value = String.valueOf(xqueryVersion);
    				if (value != null) {
    					this.configuration.setConfigurationProperty("http://saxon.sf.net/feature/xqueryVersion", value);
    				}
    			}
    			readConfigurationFile = true;
    		} 
    		catch (Exception e) {
    			try {
    				// Report and continue with a regular configuration.
          			if (errorReporter != null) {
          				TransformerException te = new TransformerException("Could not read configuration file. " + e.getMessage(), e);
          				// A license failure is reported as fatal; any other failure to read the
          				// file is only a warning and construction continues.
          				if(e instanceof LicenseException){
            				errorReporter.fatalError(te);
          				} else {
          					errorReporter.warning(te);
          				}
          			} else {
          				LOG.error(e.getMessage(), e);
          			}
          		} catch (TransformerException e1) {
          			// No action.
          		}
        	}
        } else {
          // Not using configuration file.
          // Set the optimization level
          boolean useOptimizations = Options.getInstance().getBooleanProperty("xquery.enable.optimizations");
          // Test if we use debugger and the property to disable the optimizations for the debugger is not set to true
          if (tracer instanceof XQueryDebugger
              && !Options.getInstance().getBooleanProperty("enable.saxon.optimizations.for.debugger")) {
            //Disable the optimizations for the debugger
            useOptimizations = false;
          }
          // Without a configuration file the optimization level comes from the global option,
          // again forced off for the debugger unless its override option is set.
          this.configuration.setConfigurationProperty(
              "http://saxon.sf.net/feature/optimizationLevel", 
              TransformerEngines.getOptimizationLevel(edition, isJSONPlugin, useOptimizations).toString());
          
          if (!isJSONPlugin) {
            // Extension function calls are allowed or refused from the global option, outside the
            // JSON plugin only.
            configuration.setBooleanProperty("http://saxon.sf.net/feature/allow-external-functions", 
            		Options.getInstance().getBooleanProperty("xquery.allow.calls.on.extension.functions"));
            String stripWSOption = Options.getInstance().getStringProperty("xquery.strip.ws"); 
            // Same whitespace mapping as the advanced branch: "all", "none", and the
            // ignorable-whitespace rule for any other value.
            if ("saxon.strip.ws.all".equals(stripWSOption)) {
              configuration.setParseOptions(
                  configuration.getParseOptions().withSpaceStrippingRule(AllElementsSpaceStrippingRule.getInstance()));
            } else if ("saxon.strip.ws.none".equals(stripWSOption)) {
              configuration.setParseOptions(
                  configuration.getParseOptions().withSpaceStrippingRule(NoElementsSpaceStrippingRule.getInstance()));
            } else {
              configuration.setParseOptions(
                  configuration.getParseOptions().withSpaceStrippingRule(IgnorableSpaceStrippingRule.getInstance()));
            }

            // Schema validation settings and disabling byte-code generation apply to EE editions
            // only.
            if ((edition.equals("Saxon-EE XQuery") || edition.equals("Saxon-EE XQuery JSON"))) {
              String schemaBasedValidationOption = Options.getInstance().getStringProperty("xquery.schema.based.validation");
              if ("saxon.source.schema.based.validation".equals(schemaBasedValidationOption)) {
                // Strict validation.
                configuration.setSchemaValidationMode(1);
              } else if ("saxon.source.lax.schema.based.validation".equals(schemaBasedValidationOption)) {
                // Lax validation.
                configuration.setSchemaValidationMode(2);
              }
              configuration.setValidationWarnings(Options.getInstance().getBooleanProperty("xquery.validation.warnings.in.result"));
              configuration.setConfigurationProperty("http://saxon.sf.net/feature/generateByteCode", false);
            }
          }
          
          if (edition.equals("Saxon-EE XQuery") || edition.equals("Saxon-EE XQuery JSON")) {
            // The global update flag is applied only for EE editions; other editions keep their
            // default.
            boolean allowUpdate = Options.getInstance().getBooleanProperty("saxon.enable.xquery.update");
            configuration.setConfigurationProperty("http://saxon.sf.net/feature/xqueryAllowUpdate", allowUpdate);
          }
          // The backup flag is read for every edition here, but it is consulted only when updates
          // are written to disk.
          backupEnabled = Options.getInstance().getBooleanProperty("enable.xquery.backup");
        }
    }
    
    // EE schema defaults are applied only when no configuration file was read, so settings from a
    // file are not overridden.
    if (!readConfigurationFile
        && (edition.equals("Saxon-EE XQuery") 
            || edition.equals("Saxon-EE XQuery JSON"))) {
      configuration.setConfigurationProperty("http://saxon.sf.net/feature/xsd-version", Options.getInstance().getStringProperty("default.xml.schema.version"));
			if (configuration.isLicensedFeature(1)) {
				configuration.setConfigurationProperty("http://saxon.sf.net/feature/multipleSchemaImports", 
						Options.getInstance().getBooleanProperty("saxon.sa.multiple.schema.imports"));
        
				configuration.setConfigurationProperty("http://saxon.sf.net/feature/assertionsCanSeeComments", 
						Options.getInstance().getBooleanProperty("saxon.sa.assertions.can.see.comments"));
			}
		}
    // Resolves the library module being run to the query text.
    final String finalModuleUri = moduleUri;
    // Serves the module being run from the text already in memory when the wrapper query imports
    // it, and hands every other import to the shared module resolver.
    configuration.setModuleURIResolver(new ModuleURIResolver() {
      /**
       * @see net.sf.saxon.lib.ModuleURIResolver#resolve(java.lang.String, java.lang.String, java.lang.String[])
       */
      @Override
      public StreamSource[] resolve(String moduleURI, String baseURI, String[] locations)
          throws XPathException {
        StreamSource toReturn[] = null;
        // Matches only the exact module URI with a single location equal to the query's system ID,
        // which is the import that the wrapper query built below produces.
        if (finalModuleUri != null && finalModuleUri.equals(moduleURI) && locations != null && locations.length == 1 && Equaler.verifyEquals(systemId, locations[0])) {
          //We have to reference this module, because it has the actual namespace. 
          StreamSource streamSource = new StreamSource(new StringReader(queryText));
          streamSource.setSystemId(locations[0]);
          toReturn = new StreamSource[] {streamSource};
        } else {
          // Imports other than the module being run go to the resolver that ModuleResolverProvider
          // gives for this configuration.
          toReturn = ModuleResolverProvider.getModuleURIResolver(configuration).resolve(moduleURI, baseURI, locations);
        }
        return toReturn;   
      }
    });
    // Line numbering is needed so that error locators, and therefore the reported errors, carry
    // line numbers.
    configuration.setLineNumbering(true);
    // Routes errors that Saxon reports through this configuration to the same reporter used during
    // compilation.
    configuration.setErrorReporterFactory(configuration -> new ErrorReporterToListener(errorReporter));
    
    if (Options.getInstance().getBooleanProperty("xquery.wrap.result")) {
      wrapResult = true;
    }
    String classNameURIResolver = Options.getInstance().getStringProperty("saxon8.xquery.uri.resolver.class.name");
    String classNameCollectionURIResolver = Options.getInstance().getStringProperty("saxon8.xquery.collection.uri.resolver.class.name");
    // URI and collection resolvers are set up from class names in the options; the flag lets the
    // configurator know whether a configuration file supplied the settings.
    SaxonConfigurator.configureSaxon(configuration, uriResolver, classNameURIResolver, classNameCollectionURIResolver,
    		readConfigurationFile);
	
    //Initialize the transformer if an initializer class is provided
	String initializerClassName = null;
	if(advancedOptions != null){
		initializerClassName = advancedOptions.getInitializer();
	}
    // A null or empty initializer name is skipped; a class that cannot be loaded, or an
    // initializer that fails, is reported as a warning and does not stop construction.
    if(initializerClassName != null && initializerClassName.length() > 0){
    	try{
    		Initializer initializer = (Initializer) configuration.getInstance(initializerClassName);
    		initializer.initialize(configuration);
    	} catch(XPathException e){
    		try {
    			errorReporter.warning(new TransformerException("Unable to instantiate the specified initializer. Please add the required jars in the associated scenario extensions. " + e.getMessage(), e));
    		}catch (TransformerException e1) {
    			// No action.
    		}
    	} catch (TransformerException e) {
    		try {
    			errorReporter.warning(new TransformerException("Transformation initialization ecountered problems: " + e.getMessage(), e));
    		}catch (TransformerException e1) {
    			// No action.
    		}
    	}
    }

    // Both source documents and stylesheet-style documents are parsed with the catalog-aware
    // reader, so catalog mappings apply when they are loaded.
    this.configuration.setSourceParserClass(CatalogEnabledXMLReader.class.getName());
    
    this.configuration.setStyleParserClass(CatalogEnabledXMLReader.class.getName());
    
    // Only a tracer that is a TraceListener enables compiled tracing; multithreading is switched
    // off and tracingEnabled makes runQuery take its tracing path.
    if (tracer instanceof TraceListener) {
      configuration.setTraceListener((TraceListener) tracer);
      configuration.setCompileWithTracing(true);
      configuration.setConfigurationProperty("http://saxon.sf.net/feature/allow-multithreading", false);
      tracingEnabled = true;
    }

    // The static context is made from the fully tuned configuration and uses the shared reporter,
    // so compile errors end up in the same collected list.
    staticContext = this.configuration.newStaticQueryContext();
    DocumentPositionedInfo configurationFileError = null;
    try {
      // Schema-aware compilation is requested only for EE editions and only when the configuration
      // reports the checked feature as licensed.
      staticContext.setSchemaAware((edition.equals("Saxon-EE XQuery") 
    		  || edition.equals("Saxon-EE XQuery JSON"))
          && configuration.isLicensedFeature(4));
      staticContext.setErrorReporter(new ErrorReporterToListener(errorReporter));
      staticContext.setBaseURI(systemId);
      // For a library module the base URI is moved to a file name in the module's folder, so
      // relative imports resolve next to the module; a malformed system ID only logs the problem
      // and keeps the original base URI.
      if(moduleUri != null){// a module
        try {
          // Use a base URI in the folder of the module.
          String strUrl = URLUtil.getParentURL(new URL(systemId)) + "/tempOxy.xquery";
          staticContext.setBaseURI(strUrl);
        } catch (MalformedURLException e) {
          LOG.error(e.getMessage(), e);
        }
      }
      
      if (moduleUri != null) {
        // Namespaces known to the NamespacesProvider are declared so that the wrapper query can
        // use their prefixes; null prefixes and null URIs are skipped.
        Map<?, ?> docNS = NamespacesProvider.getNamespaces();
        if (docNS != null && !docNS.isEmpty()) {
          for (Object key : docNS.keySet()) {
            String prefix = (String) key;
            if (prefix != null) {
              String uriNS = (String) docNS.get(prefix);
              if (uriNS != null) {
                staticContext.declareNamespace(prefix, NamespaceUri.of(uriNS));
              }
            }
          }
        }

        // The wrapper main query imports the module under the prefix "common" and returns an empty
        // element; for module URI "urn:m" at "file:/m.xqm" it reads: import module namespace
        // common = "urn:m" at "file:/m.xqm";<a/>.
        String query = "import module namespace common = \"" + moduleUri
            + "\" at \"" + systemId + "\";<a/>";

        // Compiling the wrapper also compiles the module, whose text the module resolver installed
        // above supplies from memory.
        compiledQuery = staticContext.compileQuery(query);
      } else {
        compiledQuery = staticContext.compileQuery(queryText);
      }
      
      // The processor must be registered on the configuration so that parsing JSON during runQuery
      // uses this same configuration.
      if (TransformerEngines.isJSONEngine(edition)) {
        processor = new Processor(configuration);
        configuration.setProcessor(processor);
      }
      
      // Every serialization property the query declares is copied over the defaults, so a declared
      // encoding or method replaces the defaults set earlier.
      Properties properties = compiledQuery.getExecutable().getPrimarySerializationProperties().getProperties();
      //transfer all the properties from the compiled query to the output properties
      for (Object key : properties.keySet()) {
        outputProperties.setProperty((String)key, properties.getProperty((String)key));
      }

      // Indentation comes from the editor option only when the query does not declare its own
      // indent property.
      if(properties.get(INDENT_PROPERTY) == null){
    	  boolean indent = Options.getInstance().getBooleanProperty("xquery.format.transformer.output");
    	  outputProperties.setProperty(INDENT_PROPERTY, indent ? "yes" : "no");
      }
      
      // The indent size is added only when the query does not set it and the configuration reports
      // the checked feature as licensed.
      if(properties.get("{http://saxon.sf.net/}indent-spaces") == null 
        && configuration.isLicensedFeature(4)){
        outputProperties.setProperty("{http://saxon.sf.net/}indent-spaces",
          String.valueOf(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2")));
      }
      
    } catch (Exception ex) {
      if(LOG.isDebugEnabled()){
        LOG.debug(ex.getMessage(), ex);
      }
      
      // Shortens the exception class to its simple name; for "net.sf.saxon.trans.XPathException"
      // it gives "XPathException", and a name without a dot gives index 0, so it is kept whole.
      String eClassName = ex.getClass().getName();
      int beginIndex = eClassName.lastIndexOf('.');
      beginIndex++;
      if (beginIndex > 0 && beginIndex < eClassName.length()) {
        eClassName = eClassName.substring(beginIndex);
      }
      XPathException xPathException = null;
      if (ex instanceof XPathException) {
         xPathException = (XPathException) ex;
        // Skips exceptions the reporter has just handled, so a compile error already passed on by
        // Saxon is not reported twice; it is fatal when compilation produced no query and an
        // ordinary error otherwise.
        if (!errorReporter.isLastException(xPathException)) {
          try {
            if (compiledQuery == null) {
              errorReporter.fatalError(xPathException);
            } else {
              errorReporter.error(xPathException);
            }
          } catch (TransformerException e1) {
            // No action.
          }
        }
      } else {
      	  // Exceptions other than XPathException do not pass through the reporter; they become one
      	  // fatal entry that is added to the error list below.
      	  configurationFileError = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL,
      			  eClassName + "-" + ex.getMessage(), systemId);
      }
    }
    
    // The list comes from the delegate listener and is empty if the delegate is not a
    // MessageErrorListener; any non-XPath failure is appended to it.
    errors = errorReporter.getErrors();
    if(configurationFileError != null){
    	errors.add(configurationFileError);
    }
    if(errors.size() > 0 && LOG.isDebugEnabled()){
    	LOG.debug("Errors: " + errors);
    }
  }

  /**
   * Configures the profiling mechanism of the XQuery expression
   *
   * @param advOpts XQuery advanced options.
   * @param configuration The Saxon configuration.
   * @param systemId The system ID used to expand editor variables.
   */
  private static void configureProfiling(AdvancedTransformerOptionsBase advOpts, 
      Configuration configuration, String systemId) throws TransformerConfigurationException {
    // Profiling is set up only when it is enabled and an output file is named; it installs a
    // timing listener and a timing code injector before the constructor compiles the query, and a
    // destination that cannot be opened becomes a TransformerConfigurationException.
    try {
      if (advOpts instanceof SaxonHEAdvancedOptions) {
        SaxonHEAdvancedOptions heAdvOpts = (SaxonHEAdvancedOptions) advOpts;
        String profilingFileName = heAdvOpts.getProfilingOutputFile();
        if (heAdvOpts.isProfilingEnabled() && profilingFileName != null) {
          TimingTraceListener timingTraceListener = new TimingTraceListener();
          configuration.setTraceListener(timingTraceListener);
          configuration.setConfigurationProperty(Feature.LINE_NUMBERING, true);
          configuration.setCompileWithTracing(true);
          configuration.getDefaultStaticQueryContext().setCodeInjector(new TimingCodeInjector());
          // The profiling file name may contain editor variables, which are expanded to a file
          // path relative to the query's system ID.
          String fileName = EditorVariables.expandEditorVariablesAsFilePath(profilingFileName, systemId);
          File destination = new File(fileName);
          timingTraceListener.setOutputDestination(new StandardLogger(destination));
        }
      }
    } catch (FileNotFoundException e) {
      throw new TransformerConfigurationException(e);
    }
  }

  /**
   * Allocate a Reader for this source
   * 
   * @param source
   *            the source object, a SAXSource or a StreamSource
   *            containing either a character stream, a byte stream or a system ID
   * @param prefixMsg Prefix of the error message.
   * @return a Reader
   * @throws IllegalArgumentException
   *             if the source object is not as expected
   * @throws TransformerConfigurationException 
   */

  private Reader openReader(Source source, String prefixMsg) throws IllegalArgumentException, TransformerConfigurationException {
      // A null source is rejected straight away, before any stream is examined.
      if (source == null) {
          throw new IllegalArgumentException("Null source.");
        }
        
        InputStream is = null;
        Reader queryReader = null;

        // A character stream is preferred over a byte stream; when neither is set, the system ID
        // is opened as a URL, and with no system ID either the source is rejected as empty.
        if (source instanceof SAXSource) {
          queryReader = ((SAXSource) source).getInputSource().getCharacterStream();
          is = ((SAXSource) source).getInputSource().getByteStream();
        } else if (source instanceof StreamSource) {
          queryReader = ((StreamSource) source).getReader();
          is = ((StreamSource) source).getInputStream();
        } else {
          // Only SAXSource and StreamSource are accepted; any other Source type gets an
          // IllegalArgumentException.
          throw new IllegalArgumentException("Source " + source + " not supported");
        }
        
        try {
          if (queryReader == null && is == null) {
            // The system ID must be a valid URL here; a malformed one raises an IOException that
            // becomes a TransformerConfigurationException with the given prefix.
            if(source.getSystemId() != null) {
              URL url = new URL(source.getSystemId());
              is = url.openStream();
            } else {//no data
              throw new IllegalArgumentException("Null source reader.");
            }
          }
              
          // Only byte input goes through the encoding detector; a supplied character stream is
          // used as it is.
          if(queryReader == null) {
            EncodingDetectorInterface encodingDetector = EncodingDetector.getInstance();
            queryReader = encodingDetector.createReader(is, source.getSystemId(), null, "UTF8", null);
          }

          return queryReader;
        } catch (IOException e) {
    	    LOG.debug(e.getMessage(), e);
          throw new TransformerConfigurationException(prefixMsg + e.getMessage());
        }
  }

  /**
   * Uses the same reader logic as the query text, with a JSON-specific error prefix; runQuery uses
   * it for JSON context items.
   */
  private Reader openJsonReader(Source source) throws IllegalArgumentException, TransformerConfigurationException {
      return openReader(source, "Cannot read JSON content due to: ");
  }

  /**
   * Open the source as a reader and read its content in one string.
   * 
   * @param source The source.
   * 
   * @return The source content.
   * @throws IllegalArgumentException 
   */
  private String readSourceText(Source source) throws IllegalArgumentException, TransformerConfigurationException {
    // Reads the whole source in chunks of 1024 characters and closes the reader in the finally
    // block even when reading fails; a failed close is only logged.
    Reader reader = openReader(source, "Cannot create XQuery transformer due to: ");
    
    StringBuilder xQueryText = new StringBuilder();
    try {
      char[] buffer = new char[1024];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        xQueryText.append(buffer,0,read);
      }
    } catch (IOException e) {
      LOG.debug(e.getMessage(), e);
      throw new TransformerConfigurationException("Cannot create XQuery transformer due to:" + e.getMessage());
    } finally{ 
      if(reader != null){
        //Close the reader
        try {
          reader.close();
        } catch (IOException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(e.getMessage(), e);
          }
        }
      }
    }
    
    return xQueryText.toString();
  }

  

  /**
   * Tracing enabled flag.
   */
  public boolean tracingEnabled = false;

  /**
   * error reporter object.
   */
  private ErrorReporter errorReporter;
  
  /**
   * Name of the indent output property.
   */
  private static final String INDENT_PROPERTY = "indent";
  /**
   * The class name representing a configuration for Saxon Enterprise.
   */
  public static final String ENTERPRISE_CONFIGURATION_CLASS = "com.saxonica.config.EnterpriseConfiguration";
  /**
   * The class name representing a configuration for Saxon Professional.
   */
  public static final String PROFESSIONAL_CONFIGURATION_CLASS = "com.saxonica.config.ProfessionalConfiguration";
  /**
   * The class name representing a configuration for Saxon Home.
   */
  public static final String HOME_CONFIGURATION_CLASS = "net.sf.saxon.Configuration";

  /**
   * Simple helper class that represents the location of an error.
   */
  private static class ErrorLocation implements Location {
    /** The system id of this location. */
    private String systemId;
    /** The line of this location. */
    private int line;
    /** The column of this location. */
    private int column;

    /**
     * Creates a new error location.
     *
     * @param systemId The systemId.
     * @param line The line.
     * @param col The column.
     */
    public ErrorLocation(String systemId, int line, int col) {
      // Holds the location that toLocatedException builds for a rebuilt exception; line is -1 and
      // column 0 when neither is known.
      this.systemId = systemId;
      this.line = line;
      this.column = col;
    }

    /**
     * @see net.sf.saxon.s9api.Location#getPublicId()
     */
    @Override
    public String getPublicId() {
      return null;
    }

    /**
     * @see net.sf.saxon.s9api.Location#getSystemId()
     */
    @Override
    public String getSystemId() {
      return systemId;
    }

    /**
     * @see net.sf.saxon.s9api.Location#getLineNumber()
     */
    @Override
    public int getLineNumber() {
      return line;
    }

    /**
     * @see net.sf.saxon.s9api.Location#getColumnNumber()
     */
    @Override
    public int getColumnNumber() {
      return column;
    }
    /**
     * @see net.sf.saxon.s9api.Location#saveLocation()
     */
    public Location saveLocation() {
      // The fields are never changed after construction, so the same instance can be kept as the
      // saved location.
      return this;
    }
  }

  /**
   * The class which report the errors in XQuery.
   */
  public static class ErrorReporter implements ErrorListener {
    /**
     * The document system ID.
     */
    private String systemId;
    /**
     * The last error processed.
     */
    private TransformerException lastException;
    /**
     * The delegate error listener which is used as a wrapper.
     */
    private ErrorListener delegate;
    
    /**
     * Constructor.
     *
     * @param systemId system ID.
     */
    public ErrorReporter(String systemId, String editionName, String baseURI, boolean isJSONPlugin) {
      // By default errors go to a MessageErrorListener, which keeps the collected list that
      // getErrors returns.
      this.systemId = systemId;
      this.delegate = new MessageErrorListener(systemId, editionName, baseURI, isJSONPlugin);
    }
    
    /**
     * Set the delegate.
     *
     * @param delegate set the delegate.
     */
    public void setDelegate(ErrorListener delegate) {
      // Replacing the delegate with a listener that is not a MessageErrorListener makes getErrors
      // return an empty list from then on.
      this.delegate = delegate;
    }
    
    /**
     * Checks if last error is the given one.
     *
     * @param e the error to check
     *
     * @return true if the last error is the one given, false otherwise.
     */
    private boolean isLastException(TransformerException e) {
      // Compares by identity, so only the very same exception object counts as already reported.
      return lastException == e;
    }
    
    /**
     * Converts the given error to one having a locator containing the
     * location of the error.
     *
     * @param e The exception to convert.
     *
     * @return The converted exception.
     */
    private TransformerException toLocatedException(TransformerException e) {
      // Remembers the last exception to avoid multiple reports.
      lastException = e;
      // Stores the exception before converting it, so isLastException can tell whether this same
      // object was already handled.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Processing: " + e);
      }
      TransformerException result = e;

      // Provide some custom message format.
      String msg = e.getMessage();
      // Line breaks in the message are flattened to spaces so that it fits on one line.
      msg = Formatter.formatMessage(msg, "\n", " ");
      String sysId = null;
      int line = -1;
      int col = 0;

      SourceLocator eLocator = e.getLocator();
      if (eLocator != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("eLocator: " + eLocator);
        }

        if (LOG.isDebugEnabled()) {
          LOG.debug("line: " + eLocator.getLineNumber());
        }

        if (LOG.isDebugEnabled()) {
          LOG.debug("col: " + eLocator.getColumnNumber());
        }

        if (LOG.isDebugEnabled()) {
          LOG.debug("sysId: " + URLUtil.filterPasswords(eLocator.getSystemId()));
        }

        // We have an exception with all information we can use, attach the location.
        sysId = eLocator.getSystemId();
        line = eLocator.getLineNumber();
        col = eLocator.getColumnNumber();
      } else {
        // Try to extract the line number out of the exception message.
        int index = msg.indexOf(" on line ");
        if (index != -1) {
          StringTokenizer st = new StringTokenizer(msg.substring(index));
          if(st.hasMoreTokens()) {
            st.nextToken();//on
            st.nextToken();//line
            String lineN = st.nextToken();
            try {
              line = NumberParserUtil.parseInt(lineN);
            } catch (ro.dalvetec.basic.util.NumberFormatException nfe) {
            }
          }
        }
      }

      // Falls back to the query's system ID when the exception carries none, so every reported
      // error points at a document.
      if (sysId == null) {
        sysId = systemId;
      }

      Exception ret = null;

      ErrorLocation eLoc = new ErrorLocation(sysId, line, col);
      // Rebuilds the exception as the same kind with the new location, keeping the error code for
      // validation and XPath errors; any other exception becomes a plain TransformerException.
      if (e instanceof ValidationException) {
        ret = new ValidationException(msg, eLoc);
        ((ValidationException)ret).setErrorCodeQName(((ValidationException)e).getErrorCodeQName());
      } else if (e instanceof XPathException) {
        ret = new XPathException(msg, null, eLoc);
        ((XPathException)ret).setErrorCodeQName(((XPathException) e).getErrorCodeQName());
      } else {
        ret = new TransformerException(msg, eLoc);
      }

      // The original cause is kept on the rebuilt exception so that callers can still reach the
      // underlying failure.
      if (e.getCause() != null) {
        ((TransformerException) ret).initCause(e.getCause());
      }

      // make sure Saxon doesn't report the error again
      if (e instanceof XPathException) {
        ((XPathException) e).setHasBeenReported(true);
      }

      result = (TransformerException) ret;

      return result;
    }
    
    /**
     * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
     */
    @Override
    public void warning(TransformerException e) throws TransformerException {
      // With no delegate the warning is dropped silently; error and fatalError below behave the
      // same way.
      if (delegate != null) {
        delegate.warning(toLocatedException(e));
      }
    }

    /**
     * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
     */
    @Override
    public void error(TransformerException e) throws TransformerException {
      if (delegate != null) {
        delegate.error(toLocatedException(e));
      }
    }
    /**
     * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
     */
    @Override
    public void fatalError(TransformerException e) throws TransformerException {
      if (delegate != null) {
        delegate.fatalError(toLocatedException(e));
      }
    }

    /**
     * Obtain the list with all errors.
     *
     * @return the list of errors.
     */
    private List<DocumentPositionedInfo> getErrors() {
      // Starts from an empty list so that callers get a list, not null, when the delegate keeps no
      // errors.
      List<DocumentPositionedInfo> list = new ArrayList<DocumentPositionedInfo>(0);
      if (delegate instanceof MessageErrorListener) {
        MessageErrorListener msgErrListener = (MessageErrorListener) delegate;
        list = msgErrListener.getErrors();
      }
      return list;
    }
    
  }
  
  /**
   * Get the Configuration for this query.
   * @return the configuration
   */
  public Configuration getConfiguration() {
    return configuration;
  }
  
  /**
   * @see javax.xml.transform.Transformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
   */
  @Override
  public void transform(Source xmlSource, Result result) throws TransformerException, IllegalArgumentException {
    // A null result is rejected, but a null source is allowed and simply leaves the query without
    // a context item.
    if (result == null) {
      throw new IllegalArgumentException("Result must be a non null.");
    }
    try {
      runQuery(xmlSource, result, parameters);
    } catch (XPathException2 e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
      // XPathException2 from runQuery is wrapped so that callers see only TransformerException.
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * @see javax.xml.transform.Transformer#setParameter(java.lang.String, java.lang.Object)
   */
  @Override
  public void setParameter(String name, Object value) {
    // Wraps the plain name in a ParamDescriptor; values are bound at the next run, and a second
    // value for the same key replaces the first.
    parameters.put(new ParamDescriptor(name), value);
  }

  /**
   * Add a parameter to this transformation request.
   *
   * @param paramDescriptor The parameter descriptor.
   * @param value The parameter value.
   */
  public void putParameter(ParamDescriptor paramDescriptor, Object value) {
    // Stored values are bound only when runQuery is called; a value must be a String or a
    // GroundedValue, or bindParameters skips it.
    parameters.put(paramDescriptor, value);
  }

  /**
   * @see javax.xml.transform.Transformer#getParameter(java.lang.String)
   */
  @Override
  public Object getParameter(String name) {
    return parameters.get(new ParamDescriptor(name));
  }

  /**
   * @see javax.xml.transform.Transformer#clearParameters()
   */
  @Override
  public void clearParameters() {
    parameters.clear();
  }

  /**
   * @see javax.xml.transform.Transformer#setURIResolver(javax.xml.transform.URIResolver)
   */
  @Override
  public void setURIResolver(URIResolver resolver) {
	if(configuration != null){
		configuration.setResourceResolver(new ResourceResolverWrappingURIResolver(CatalogResolverFactory.getURIResolver()));
	}
  }

  /**
   * @see javax.xml.transform.Transformer#getURIResolver()
   */
  @Override
  public URIResolver getURIResolver() {
    return configuration == null ? null : ((ResourceResolverWrappingURIResolver) configuration.getResourceResolver()).getWrappedURIResolver();
  }

  /**
   * @see javax.xml.transform.Transformer#setOutputProperties(java.util.Properties)
   */
  @Override
  public void setOutputProperties(Properties oformat) throws IllegalArgumentException {
  }

  /**
   * @see javax.xml.transform.Transformer#getOutputProperties()
   */
  @Override
  public Properties getOutputProperties() {
    // Returns the live Properties object, so changes made by callers affect later runs.
    return outputProperties;
  }

  /**
   * @see javax.xml.transform.Transformer#setOutputProperty(java.lang.String, java.lang.String)
   */
  @Override
  public void setOutputProperty(String name, String value) {
    // Only the indent property can be changed here; any other name is ignored.
    if (INDENT_PROPERTY.equals(name)) {
      this.outputProperties.put(INDENT_PROPERTY, value);
    }
  }

  /**
   * @see javax.xml.transform.Transformer#getOutputProperty(java.lang.String)
   */
  @Override
  public String getOutputProperty(String name) {
    return this.outputProperties.getProperty(name);
  }

  /**
   * @see javax.xml.transform.Transformer#setErrorListener(javax.xml.transform.ErrorListener)
   */
  @Override
  public void setErrorListener(ErrorListener eListener) throws IllegalArgumentException {
    // Replaces the reporter's delegate rather than the reporter itself, so Saxon keeps reporting
    // through the same wrapper.
    this.errorReporter.setDelegate(eListener); 
  }

  /**
   * @see javax.xml.transform.Transformer#getErrorListener()
   */
  @Override
  public ErrorListener getErrorListener() {
    // Returns the wrapping reporter, not the listener passed to setErrorListener.
    return errorReporter;
  }

  /**
   * Run the query.
   *
   * @param source
   *            The source.
   * @param result
   *            The result object.
   * @param params
   *            The parameters for this query.
   *
   * @throws XPathException2
   *             If a XPath related error occurs.
   * @throws TransformerException
   *             If an exception occurs.
   */
 void runQuery(Source source, Result result, Map<ParamDescriptor, Object> params) throws XPathException2, TransformerException {
    // Each run uses a new dynamic context, so parameters and the context item are bound again for
    // every call.
    DynamicQueryContext dqc = new DynamicQueryContext(configuration);

    bindParameters(params, dqc);

    // An update query switches the shared configuration's tree model before any document is built,
    // and the change stays for later runs.
    boolean isUpdate = compiledQuery.isUpdateQuery();
    if (isUpdate) {
      // Linked tree model.
      configuration.setTreeModel(0);
    }

    if (source != null) {
      // We have a context item.
      Source xmlSrc = source;
      // Null means the source type is unsupported, which ends the run with an XPathException.
      Source origSrc = ParserCreator.createCatalogSource(source);
      if (origSrc == null) {
        throw new XPathException("Source " + xmlSrc + " is not SAXSource or StreamSource or DOMSource.");
      } else {
        // The context item is an Author mode node, a parsed JSON value for JSON engines, or the
        // root of a parsed document.
        if(origSrc instanceof AuthorSource){
          // Author mode XML node.
          MutableNodeModelBuilder.initializeQueryContext((AuthorSource)origSrc, configuration, dqc);
        }else if (TransformerEngines.isJSONEngine(edition)){ // JSON
          try {
            // The JSON text is parsed by the processor created for JSON engines, and its first
            // item becomes the context item; read and parse failures are wrapped as
            // TransformerException.
            dqc.setContextItem(processor.newJsonBuilder().parseJson(openJsonReader(origSrc)).itemAt(0).getUnderlyingValue());
          } catch (IllegalArgumentException | TransformerConfigurationException | SaxonApiException e) {
            throw new TransformerException(e);
          }
        } else {
          // Regular document.
          dqc.setContextItem(staticContext.getConfiguration().buildDocumentTree(origSrc).getRootNode());
        }
      }
    }

    // Tracing runs register the main module for the trace code and then run or update directly,
    // with no sequence preview, no result wrapping and no unwrapping of UncheckedXPathException.
    if(tracingEnabled){
        ro.dalvetec.debugger.xquery.trace.TraceModules.setMainModule(compiledQuery.getMainModule());
        if (isUpdate) {
          applyUpdates(compiledQuery, outputProperties, dqc);
        } else {
          compiledQuery.run(dqc, result, outputProperties);
        }
      } else {
        if (isUpdate) { // Query contains update expressions
          applyUpdates(compiledQuery, outputProperties, dqc);
        } else {// A regular printing XQuery				
          try {
            // A SequenceResult is filled by the preview strategy from an item iterator instead of
            // serialized output; a problem with no exceptions is taken to be an empty sequence and
            // reported as a warning.
            if (result instanceof SequenceResult) {    
              //Here we have a database so we need to process it differently
              SequenceIterator sequenceIterator
                          = compiledQuery.iterator(dqc);
              SequencePreviewStrategy previewStrategy = new SequencePreviewStrategy(this, sequenceIterator);
              previewStrategy.present(result);
              if (previewStrategy.hasIssues()) {
                //There are exceptions or this is an empty sequence
                List<?> errors = previewStrategy.getExceptions();
                if (errors == null || errors.isEmpty()) {
                  //This should be an empty sequence
                  errorReporter.warning(new TransformerException(translator.getString("Xquery_empty_sequence_returned")));
                } else {
                  for (int i = 0; i < errors.size(); i++) {
                    // Each collected problem is unwrapped to its original exception when it is an
                    // XQueryExecutionException, then reported as an error.
                    Exception exc = (Exception) errors.get(i);
                    //Filter the exceptions
                    if (exc instanceof XQueryExecutionException) {
                      //Use the original exception
                      exc = ((XQueryExecutionException) exc).getOriginalException();
                    }
                    // This Saxon message is replaced with a hint to turn off presenting the result
                    // as a sequence; the original exception is kept as the cause.
                    if(exc instanceof XPathException && "Cannot add a map to a tree".equals(exc.getMessage())) {
                      exc = new TransformerException("Cannot present the result as a sequence. Please uncheck the 'Present as sequence' checkbox from the transformation scenario 'Output' tab", exc);
                    }
                    // Exceptions that are not TransformerException are wrapped so they can go
                    // through the error listener.
                    if (exc instanceof TransformerException) {
                      errorReporter.error((TransformerException) exc);
                    } else {
                      errorReporter.error(new TransformerException(exc));
                    }
                  }
                }
              }
            } else {
              //No Database
              if (wrapResult) {
                // Wrapped output serializes each item inside a result envelope; line numbering is
                // switched off on the shared configuration first and stays off for later runs.
                SequenceIterator sequenceIterator
                        = compiledQuery.iterator(dqc);
                configuration.setLineNumbering(false);
                QueryResult.serialize(QueryResult.wrap(sequenceIterator, configuration), result, outputProperties);
              } else {
                compiledQuery.run(dqc, result, outputProperties);
              }
            }
          } catch (UncheckedXPathException ex) {
              // The unchecked exception is unwrapped and reported through the listener instead of
              // being thrown, so the caller's transform call returns normally.
              XPathException xex = ex.getXPathException();
              errorReporter.error(new TransformerException(xex));
          }
        }
      }     
  }
    
  
  /**
   * Bind parameters.
   *
   * @param params The parameters to bind.
   * @param dqc
   *          the DynamicQueryContext object containing information needed
   *          at run time
   */
  private void bindParameters(Map<ParamDescriptor, Object> params, DynamicQueryContext dqc) {
    // The reporter is installed on every new dynamic context so that run-time errors reach the
    // same listener as compile errors.
    dqc.setErrorReporter(new ErrorReporterToListener(errorReporter));
    if (params != null) {
      // The query parameters
      for (ParamDescriptor qName : params.keySet()) {
        Object value = params.get(qName);
        
        // String values become untyped atomic values, so the query converts them by the untyped
        // rules wherever it uses them as another type.
        if (value instanceof String) {
          // String values are passed as untyped atomic values.
          value = StringValue.makeUntypedAtomic(StringView.tidy((String) value));
        }
        
        // Only grounded values can be bound; any other type is logged and skipped, leaving the
        // query's own default for that parameter.
        if (value instanceof GroundedValue) {
          GroundedValue value2 = (GroundedValue) value;
          dqc.setParameter(new StructuredQName(qName.getPrefix(), qName.getNamespace(), qName.getLocalName()), value2);
        } else {
          LOG.warn("Skip setting parameter: " + qName + 
              ". Parameter value should be a Sequence but it is: " + value); 
        }
      }
    }
  }

  /**
   * Applies the updates specified by the expression.
   *
   * @param expr The expression.
   * @param properties The output properties.
   * @param controller The dynamic query context.
   *
   * @throws XPathException
   */
  private void applyUpdates(XQueryExpression expr, final Properties properties, DynamicQueryContext controller)
      throws XPathException {
    // Saxon calls this agent for the documents that the update changed; Author mode wrappers are
    // left alone here and are not written to disk.
    expr.runUpdate(controller, new UpdateAgent() {
      @Override
      public void update(NodeInfo node, Controller queryController) throws XPathException {
        try {
          if (!(node instanceof DocumentWrapper) && !(node instanceof MutableDOMNodeWrapper)) {
            // Normal durable document wrapper.
            String documentURI = queryController.getDocumentPool().getDocumentURI(node);
            
            // Only documents loaded with doc() have a URI in the document pool; others cannot be
            // written back and get a warning.
            if (documentURI != null) {
              if (backupEnabled) {
                try {
                  // With backups enabled, any old backup is deleted before the rewrite; for
                  // "file:/a/x.xml" the backup is "file:/a/x.xml.bak", and a malformed URL skips
                  // the deletion.
                  File dstFile = URLUtil.getCanonicalFileFromFileUrl(new URL(documentURI + ".bak"));
                  if (dstFile != null) {
                    dstFile.delete();
                  }
                } catch (MalformedURLException e) {
                  //Ignore this, we try to delete the backup file
                }
              }
              
              QueryResult.rewriteToDisk(node, properties, backupEnabled, null);
              // Success is reported as a warning so that the user sees which file was changed on
              // disk.
              errorReporter.warning(new TransformerException("File " + documentURI + " was modified by the XQuery Update statement"));
            } else {
              // It is not a document obtained with doc().
              try {
                errorReporter.warning(new TransformerException(node + " Updated document discarded because it was not read using doc()"));
              } catch (TransformerException e) {
                // No action.
              }
            }
          }
        } catch (TransformerException e) {
          // Failures while writing one document are reported and not rethrown, so Saxon can go on
          // with the other updated documents.
          try {
            errorReporter.error(e);
          } catch (TransformerException e1) {
            //No action
          }
        }
      }
    });
  }

  /**
   * Extracts the module URI from the text provided.
   * 
   * @param queryText Text of the query.
   * 
   * @return Module URI or <code>null</code> in case of errors.
   */
  private static String extractModuleUri(String queryText) {
    // Takes the first match of a module declaration with a double-quoted URI followed directly by
    // ";"; for module namespace m = "urn:m"; it returns "urn:m", and a single-quoted URI yields
    // null.
    String moduleUri = null;
    try {
      Matcher matcher = Pattern.compile("module\\s*namespace\\s*.*?\\s*=\\s*\"(.*?)\";").matcher(queryText);
      if (matcher.find() && matcher.groupCount() >= 1) {
        moduleUri = matcher.group(1);
      }
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return moduleUri;
  }
  
  /**
   * <p><b>Description:</b> Search for the keyword "module namespace" 
   * in the text with the whitespaces stripped.</p>
   *
   * @param text Query text.
   *
   * @return If is library module.
   */
  public static boolean isLibraryModule(String text) {
  	// Null text, or text lacking either keyword, is not a library module.
  	boolean ret = false;
  	if(text == null) {
  		return ret;
  	}
  	if ((!text.contains("module")) 
  			|| (!text.contains("namespace"))) {
  		return ret;
  	}
  	String keyword = "module namespace";
  	// The keyword search runs on the text after XmlUtil.stripWhitespaces has processed it.
  	String strippedText = XmlUtil.stripWhitespaces(text, null);
  	int curentIndex = 0;
  	int  length =  strippedText.length();
  	// Walks the keyword occurrences; the first one not preceded by "import" decides the result
  	// through the quote check, and the loop stops there.
  	while (curentIndex < length) {
  		int match = strippedText.indexOf(keyword, curentIndex);
  		if (match == -1) {
  			break;
  		} 
  		else if ( (match<7) || !"import".equals(strippedText.substring(match-7, match-1))) {	//skip "import module namespace"
  			ret = isOutsideQuotes(strippedText, match);
  			break;
  		}
  		curentIndex = match + keyword.length();
  	}

  	return ret;
  }
  
  /**
   * 
   * @param strippedText stripped text
   * @param startPosition The position to check.
   * @return if the starting position is outside the quotes.
   */
  private static boolean isOutsideQuotes(String strippedText, int startPosition) {
	// Counts the single and double quote characters before the position; the position is outside
	// quotes only when both counts are even, so "'a' module namespace" passes and "'module
	// namespace" does not.
	int doubleQuotesCount = 0;
	int singleQuotesCount = 0;
	for (int i=startPosition - 1; i >= 0; i--) {
		char character = strippedText.charAt(i);
		if ((character == '\'') || (character == '"')) {
			if (character == '\'') {
				singleQuotesCount++;
			}
			else {
				doubleQuotesCount++;
			}
		}
	}
	return ( (doubleQuotesCount%2 == 0) && (singleQuotesCount%2 == 0));
}

/**
   * @return The list with all conversion errors.
   */
  public List<DocumentPositionedInfo> getErrors() {
    // Holds the list gathered at the end of construction, so it reflects the compile-time errors.
    return errors;
  }

  
  /**
   * Set the execution stopper.
   * 
   * @param executionStopper Execution stopper. 
   */
  public void setExecutionStopper(ExecutionStopper executionStopper) {
	// The stopper is stored on the shared configuration under the "STOP_HANDLER" key; with no
	// configuration the call does nothing.
	if(this.configuration != null){
		this.configuration.setConfigurationProperty("STOP_HANDLER", executionStopper);
	}
  }
}
