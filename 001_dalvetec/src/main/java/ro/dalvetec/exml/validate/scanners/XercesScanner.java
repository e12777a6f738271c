/*
 * Checks content for XML well-formedness with a non-validating parser, turning each parser error
 * into a DocumentPositionedInfo through a CollectingErrorHandler. At split level 0, scan first
 * adds a "no schema associated" error, then parses the reader. Parser errors arrive through the
 * handler, while an unexpected exception becomes one fatal entry. The skipReporting flag lets
 * subclasses suppress the ProgressMonitor calls, and an empty result is returned as null.
 */
package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xni.XNIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.errors.CollectingErrorHandler;
import ro.dalvetec.exml.validate.errors.DpiProblemBuilder;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Well-formedness scanner based on Xerces 2.
 */
public class XercesScanner extends AbstractScanner {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XercesScanner.class.getName());
  
  /**
   * Don't report progress.
   */
  protected boolean skipReporting = false;
  
  /**
   * @return The scanner flags.
   */
  @Override
  protected long getScannerFlags() {
    return 64L;
  }

  /**
   * @return The connection error message, or <code>null</code> when remote validation is supported.
   */
  @Override
  protected String getRemoteConnectionError() {
    // The message is built first and dropped to null when remote validation is supported, so a
    // non-null result means the validator may not connect to remote content.
    String errorTemplate = MessageFormat.format(messages.getString("Validator_tried_to_connect_to"), "Wellformed XML Scanner");
    if (isRemoteValidationSupported()) {
      errorTemplate = null;
    }
    return errorTemplate;
  }
  
  /**
   * Checks the content for well-formedness.
   */
  @Override
  protected List<DocumentPositionedInfo> scan(
          String scannedID,
          Reader initialContentReader,
          int splitLevel,
          int serialNumber) {
    
    List<DocumentPositionedInfo> detectedIssues = new ArrayList<>();
    
    if (splitLevel == 0) {
      //  user has no schema associated
      DocumentPositionedInfo fatal = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          messages.getString("No_schema_associated") + " " + messages.getString("Can_associate_schema"),
          scannedID);
      fatal.setEngineName("oXygen");
      // Inserted at index 0 so the missing-schema notice heads the list, ahead of any parse
      // errors.
      detectedIssues.add(0, fatal); 
    }
    
    if (!skipReporting) {
      ProgressMonitor.scanStarted("Wellformed Error Scanner", scannedID, null);
    }

    // Building the reader and the error handler
    try {
      // An XNIException thrown while creating the parser is caught by the outer try and only
      // logged, which leaves the list with at most the missing-schema entry.
      XMLReader xercesParser = ParserCreator.newXRNoValid();
      try {
        ErrorHandler collectingHandler =
          new CollectingErrorHandler(
              detectedIssues,
              new DpiProblemBuilder(), xercesParser);
        // The handler appends straight to detectedIssues, so parse errors reach the returned list
        // without passing through the catch blocks below.
        xercesParser.setErrorHandler(collectingHandler);
        // This will scan the file for syntactic problems...
        InputSource source = new InputSource(initialContentReader);
        source.setSystemId(URLUtil.correct(scannedID, false));
        if (logger.isDebugEnabled()) logger.debug("Start parsing for: " + URLUtil.clearUserInfo(scannedID));
        SecureXMLReader.parse(xercesParser, source);
        if (logger.isDebugEnabled()) logger.debug("Parse ended.");
      } catch (SAXParseException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      } catch(SAXException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      } catch (Exception e) {
        String excClass = e.getClass().getName();
        // A name with no dots gives lIndex 0 and is kept whole; otherwise only the simple class
        // name is used.
        int lIndex = excClass.lastIndexOf('.') + 1; 
        if( lIndex > 0 && lIndex < excClass.length() ){
          excClass = excClass.substring( lIndex );
        }
        // Unlike the Jing scanner, an unexpected failure here is FATAL and joins class and message
        // with a bare hyphen.
        DocumentPositionedInfo fatal = new DocumentPositionedInfo(
                DocumentPositionedInfo.SEVERITY_FATAL,
                excClass + "-" + e.getMessage(), scannedID);
        DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(e, fatal);
        detectedIssues.add(fatal);
        
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
    } catch(XNIException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Cannot create parser " + e);
      }
    }
        
    if (!skipReporting) {
      ProgressMonitor.reflectionFailed(detectedIssues.size());
    }
    
    // Null, not an empty list, signals that no problems were found.
    return detectedIssues.isEmpty() ? null : detectedIssues;
  }
  
  /**
   * @return The engine name.
   */
  @Override
  protected String getEngineName() {
    return "Xerces";
  }
}
