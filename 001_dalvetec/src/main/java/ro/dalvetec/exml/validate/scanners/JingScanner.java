/*
 * Validates documents against a RELAX NG schema through a Jing ValidationDriver that the
 * constructor builds once and scan reuses. The constructor loads the schema, moves any problems it
 * produced into constructionErrors and gives the scanner a fresh problems list. scan then replays
 * those stored problems at the start of each schema-level run. Split levels 0 and 2 validate with
 * the driver, or fall back to the parent scan at level 1 when no driver exists; other levels go
 * straight to the parent. A Jing OptionsProvider is installed for each scan and removed in a
 * finally block.
 */
package ro.dalvetec.exml.validate.scanners;

import com.thaiopensource.relaxng.sax.OptionsProvider;
import com.thaiopensource.validate.ValidateProperty;
import com.thaiopensource.validate.ValidationDriver;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationDescription;
import ro.dalvetec.exml.editor.xmleditor.fixes.rng.RngQuickFixProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.errors.RngErrorDispatcher;
import ro.dalvetec.xml.parser.ParserCache;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.validation.ThreadLocalXMLReaderCreator;

/**
 * RELAX NG Scanner - basically, a wrapper around Jing.
 */
public class JingScanner extends BaseRelaxNGScanner {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JingScanner.class.getName());
  
  /**
   * The Jing Validation driver.
   */
  ValidationDriver validationDriver;

  /**
   * The URL of the schema.
   */
  private String schemaUrl;

  /**
   * <code>true</code> if construction problems were detected.
   */
  protected boolean hasConstructionErrors;

  /**
   * Construction problems.
   */
  protected List<DocumentPositionedInfo> constructionErrors = null;
  
  /**
   * Constructor.
   * @param schemaUrl schema url
   * @param strict If <code>true</code>, the schema will be parsed in strict mode.
   *     
   */
  public JingScanner(String schemaUrl, boolean strict) {
    // Sets the inherited skipReporting flag; scan makes its own ProgressMonitor calls around any
    // delegation to super.scan.
    skipReporting = true;
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("The schema is: " + URLUtil.filterPasswords(schemaUrl));
      }
      
      this.schemaUrl = schemaUrl;
      RngQuickFixProvider quickFixProvider = null;
      // Quick fixes are wired into the error dispatcher only when this option is on; otherwise the
      // dispatcher gets null.
      if (Options.getInstance().getBooleanProperty("xml.rng.auto.quick.fix.support.enabled")) {
        quickFixProvider = new RngQuickFixProvider(this);
      }
      // The collector writes into the current problems list, so errors raised while the schema
      // loads land there and are picked up by the check after the try block.
      validationDriver = ParserCreator.newRelaxNGValidator(
          new RngProblemCollector(problems, new RngErrorDispatcher(quickFixProvider)), strict, parserConfig);
      
      if (validationDriver != null) {
        InputSource is = new InputSource();
        // The schema is read from this corrected system id alone; no stream or encoding is set on
        // the source.
        is.setSystemId(URLUtil.correct(schemaUrl, false));
        // TODO: might need to also set the encoding of the source?
        boolean isValidSchema = validationDriver.loadSchema(is);
        
        // A schema that fails to load leaves the driver null, so scan falls back to the parent
        // scan, while the load errors are still reported through constructionErrors.
        if (!isValidSchema) {
          validationDriver = null;
        }
      } else {
        // Error creating
        DocumentPositionedInfo fatal = new DocumentPositionedInfo(
            DocumentPositionedInfo.SEVERITY_FATAL, "No validation engine available", schemaUrl);
        fatal.setEngineName("oXygen");
        problems.add(fatal);
      }
    } catch (Exception e) {
      String excMessage = e.getMessage();
      // An IOException keeps its bare message; any other type gets its class name in front, e.g. a
      // NullPointerException with message "x" gives "java.lang.NullPointerException-x".
      if (!(e instanceof IOException)) {
        // Needed to distinguish IOExceptions from other type of exceptions
        excMessage = e.getClass().getName() + "-" + e.getMessage(); 
      }
      DocumentPositionedInfo fatal = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR, excMessage, schemaUrl);
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(e, fatal);
      problems.add(fatal);
      
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    // Any problem recorded so far, whether from the collector or from the catch block, marks the
    // scanner as having construction errors.
    hasConstructionErrors = !problems.isEmpty();
    if (hasConstructionErrors) {
      // The filled list is set aside and problems is replaced, because scan clears problems at the
      // start of each run and would otherwise lose these entries.
      constructionErrors = problems;
      problems = new ArrayList<DocumentPositionedInfo>();
    }
  }
  
  /**
   * @return The scanner flags.
   */
  @Override
  protected long getScannerFlags() {
    return 64L;
  }
  
  /**
   * Validates the content against the RELAX NG schema.
   */
  @Override
  protected List<DocumentPositionedInfo> scan(
      String scannedID,
      Reader initialContentReader,
      int splitLevel,
      int serialNumber) {
    List<DocumentPositionedInfo> entriesList = null;
    
    try {
      // The provider is global for the duration of this call and is reset to null in the outer
      // finally.
      OptionsProvider.setInstance(new OptionsProvider() {
        @Override
        public boolean shouldSkipXHTMLDataAttributesValidation() {
          boolean v = false;
          String prop = System.getProperty("com.valtevik.jing.skip.validation.xhtml.data.attrs");
          // Setting the system property to "false" forces false; any other value, or no value,
          // defers to the rng.skip.xhtml.data.attributes option.
          if (!"false".equals(prop)) {
            v = Options.getInstance().getBooleanProperty("rng.skip.xhtml.data.attributes");
          }
          return v;
        }
      });
    
      ProgressMonitor.scanStarted(null, scannedID, new String[] {schemaUrl });
    
      // Levels 0 and 2 validate against the schema, the other levels defer to the parent scanner.
      if (splitLevel == 0 || splitLevel == 2) {
        // problems is reused across runs, so it is emptied and then refilled with the stored
        // construction errors, which therefore come first in every result.
        problems.clear();
        if (hasConstructionErrors) {
          problems.addAll(constructionErrors);
        }

        InputSource isource = new InputSource(initialContentReader);
        isource.setSystemId(URLUtil.correct(scannedID, false));
      
        ParserCache parserCache = null;
        ThreadLocalXMLReaderCreator threadLocalXMLReaderCreator = null;
        if (validationDriver != null) {
          try {
            // A pooled parser cache is handed only to a ThreadLocalXMLReaderCreator found in the
            // schema properties; any other creator validates without one.
            if (validationDriver.getSchemaProperties() != null) {
              Object creator = validationDriver.getSchemaProperties().get(ValidateProperty.XML_READER_CREATOR);
              if (creator instanceof ThreadLocalXMLReaderCreator) {
                threadLocalXMLReaderCreator = (ThreadLocalXMLReaderCreator)creator;
              }
            }
            if (threadLocalXMLReaderCreator != null) {
              parserCache = ParserPool.getInstance().acquireCache();
              threadLocalXMLReaderCreator.setReaderContext(parserCache);
            }
            validationDriver.validate(isource);
          } catch(IllegalStateException e ) {
            // Ignored.
          }catch (Exception e) {
            String excClass = e.getClass().getName();
            // Reduces the class name to its simple form, e.g. "org.xml.sax.SAXException" gives
            // lIndex 12 and "SAXException"; a name without dots gives lIndex 0 and is kept whole.
            int lIndex = excClass.lastIndexOf('.') + 1;
            if( lIndex > 0 && lIndex < excClass.length() ){
              excClass = excClass.substring( lIndex );
            }
            DocumentPositionedInfo fatal = new DocumentPositionedInfo(
                DocumentPositionedInfo.SEVERITY_ERROR, excClass
                + " - " + e.getMessage(), scannedID);
            fatal.setDetailedExceptionInfo(DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(e));
            problems.add(fatal);
            
            if (logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
          } finally {
            // Runs in finally, so a failed validation still returns the cache to the pool and
            // detaches it from the creator.
            if (parserCache != null) {
              ParserPool.getInstance().releaseCache(parserCache);
            }
            if (threadLocalXMLReaderCreator != null) {
              threadLocalXMLReaderCreator.setReaderContext(null);
            }
          }
          
        } else {
          // Without a driver, the parent's level-1 scan supplies the problems, which are appended
          // after any construction errors.
          List<DocumentPositionedInfo> wfeProblems = super.scan(scannedID, initialContentReader,
                  1, serialNumber);
        
          if (wfeProblems != null) {
            problems.addAll(wfeProblems);
          }
        }
      
        ProgressMonitor.reflectionFailed(problems != null ? problems.size() : 0);
      
        // Returns the problems field itself rather than a copy, so the next schema-level scan
        // clears the list a caller received; an empty result is reported as null.
        entriesList = problems.isEmpty() ? null : problems;
      } else {
        // Other split levels skip the schema and return the parent's level-1 result unchanged.
        entriesList = super.scan(scannedID, initialContentReader, 1, serialNumber);

        if (logger.isDebugEnabled()) {
          logger.error("The error list is:" + entriesList);
        }
      
        ProgressMonitor.reflectionFailed(entriesList != null ? entriesList.size() : 0);      
      }
    } finally {
      OptionsProvider.setInstance(null);
    }
    
    return entriesList;
  }
  
  /**
   * @return The engine name.
   */
  @Override
  protected String getEngineName() {
    return "Jing";
  }
  
  /**
   * Overwrite to add the url of the schema to the description.
   */
  @Override
  protected ValidationDescription getValidationDescription(String contentString){
    // The schema URL replaces the schemas in the parent's description only when one is known.
    ValidationDescription validationDescription = super.getValidationDescription(contentString);
    if (schemaUrl != null) {
      validationDescription.setSchemas(new String[] {schemaUrl});
    }
    return validationDescription;
  }
  
  /**
   * @return Always <code>true</code>.
   */
  @Override
  protected boolean isRemoteValidationSupported() {
    return true;
  }
}
