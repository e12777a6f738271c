package ro.dalvetec.exml.validate.scanners.html;

import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;
import ro.dalvetec.xml.parser.HtmlParserFactory;

/**
 * HTML Schematron Scanner. A thin wrapper around {@link SchematronValidator}. Validates over HTML input.
 */
public class SchematronHtmlScanner extends AbstractScanner {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchematronHtmlScanner.class.getName());
  /**
   * The validator all this scanner is based on.
   */
  private SchematronValidator schematron;
  
  /**
   * Constructor.
   * 
   * @param isrc The schema source.
   * @param phase The Schematron validation phase.
   * @param checkedTargets The targeted content root elements.
   */
  SchematronHtmlScanner(InputSource isrc, String phase, String[] checkedTargets) {
    // A null phase selects the constructor that takes two flags instead of a phase.
    schematron = phase != null ? 
        new SchematronValidator(isrc, phase, checkedTargets) : 
        new SchematronValidator(isrc, true, false, checkedTargets);
  }

  /**
   * Constructor. 
   * @param schemaURL The URL of the Schematron schema.
   * @param phase The validation phase.
   * @param checkedTargets The targeted content elements.
   */
  public SchematronHtmlScanner(String schemaURL, String phase, String[] checkedTargets) {
    // schemaURL becomes the system id of the schema source.
    this(new InputSource(schemaURL), phase, checkedTargets);
  }
  
  /**
   * Constructor.
   * 
   * @param schematronValidator The validator used.
   */
  public SchematronHtmlScanner(SchematronValidator schematronValidator) {
    schematron = schematronValidator;
  }
  
  /**
   * @return The scanner flags.
   */
  @Override
  protected long getScannerFlags() {
    return 64L;
  }
  
  /**
   * Validates the HTML content against the Schematron schema.
   */
  @Override
  protected List<DocumentPositionedInfo> scan(
      String scannedID,
      Reader initialContentReader,
      int splitLevel,
      int serialNumber) {
    List<DocumentPositionedInfo> rez = new LinkedList<DocumentPositionedInfo>();
    
    ProgressMonitor.scanStarted("HTML Schematron Scanner", scannedID, null);
    // The content is parsed by an HTML reader into SAX events, so Schematron can check HTML that
    // is not well-formed XML.
    InputSource isrc = new InputSource();
    isrc.setCharacterStream(initialContentReader);
    isrc.setSystemId(scannedID);
    try {
      XMLReader xmlReader = HtmlParserFactory.createReader();
      SAXSource source = new SAXSource(xmlReader, isrc);
      List<DocumentPositionedInfo> errors = 
          schematron.validate(source, 0, serialNumber);
      if (errors != null) {
        rez.addAll(errors);
      }
    } catch (HtmlParserFactory.HtmlParseException e) {
      // A parse failure becomes a single error with the stack trace attached and no position. The
      // system id is set separately because this constructor takes none.
      DocumentPositionedInfo fatal = 
        new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "Invalid HTML file. " + e.getMessage());
      fatal.setDetailedExceptionInfo(DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(e));
      fatal.setSystemID(scannedID);
      fatal.setEngineName("HTML Schematron Validator");
      rez.add(fatal);
      
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    
    // Unlike the other scanners, this returns an empty list rather than null when nothing is
    // found.
    return rez;
  }
  
  /**
   * @return The engine name.
   */
  @Override
  protected String getEngineName() {
    return "HTML Schematron Validator";
  }
  
  /**
   * Sets the Schematron validation phase.
   * 
   * @param phase The validation phase.
   */
  public void setPhase(String phase) {
    // The validator may have been supplied by the caller, so the new phase is visible to anyone
    // sharing it.
    schematron.setPhase(phase);
  }
}
