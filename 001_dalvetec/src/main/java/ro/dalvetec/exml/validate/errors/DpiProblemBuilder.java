package ro.dalvetec.exml.validate.errors;

import com.thaiopensource.relaxng.sax.JingSaxParseException;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.AttributeAnchor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Creates ValidationProblemDPI objects.
 */
public class DpiProblemBuilder implements ProblemSink {

  /**
   * @see ro.dalvetec.exml.validate.errors.ProblemSink#report(java.util.List, java.lang.Exception, int)
   */
  public void report(List<DocumentPositionedInfo> problems, Exception ex, int severity) {
    // Composite and list exceptions are flattened. Each inner exception becomes its own problem
    // with the outer severity, and every element must be an Exception.
    if (ex instanceof CompositeProblemException) {
      CompositeProblemException cpe = (CompositeProblemException) ex;
      for (Iterator it = cpe.getExceptions().iterator(); it.hasNext();) {
        Exception innerEx = (Exception) it.next();
        createDpi(problems, innerEx, severity);
      }
    } else if (ex instanceof ProblemListException) {
      ProblemListException ple = (ProblemListException) ex;
      for (Iterator it = ple.getProblems().iterator(); it.hasNext();) {
        Exception innerEx = (Exception) it.next();
        createDpi(problems, innerEx, severity);
      }
    } else {
      createDpi(problems, ex, severity);
    }
  }

  /**
   * Create a problem DPI.
   * 
   * @param problems The problems list to which to append the problems.
   * @param ex The problem to convert.
   * @param severity The problem severity.
   */
  private void createDpi(List<DocumentPositionedInfo> problems, Exception ex, int severity) {
  	ValidationProblemDPI dpi = null;
  	
    if (ex instanceof AnchoredProblemException) {
      AnchoredProblemException ale = (AnchoredProblemException) ex;
      String systemId = ale.getSystemId();
      int line = ale.getLineNumber();
      int column = ale.getColumnNumber();
      int startLine = ale.getStartLine();
      int startColumn = ale.getStartColumn();

      // The start position begins the range, and the reported line and column become its end. The
      // -1 end values are replaced right after construction.
      dpi =
          new ValidationProblemDPI(
              severity,
              formatMessage(ex, ale.getErrorKey()),
              systemId,
              startLine,
              startColumn,
              -1,
              -1,
              getSpecUrl(ale.getErrorKey()),
              false);
      dpi.setErrorKey(ale.getErrorKey());
      dpi.setEndLine(line);
      dpi.setEndColumn(column);
      // A non-positive end, or an end equal to the start, gives no usable range, so the problem is
      // highlighted to the column instead.
      if (line <= 0 || column <= 0 || line == startLine && column == startColumn) {
        dpi.setHighlightToColumn(true);
      }
      dpi.setAnchor(ale.getAnchor());
    } else if (ex instanceof LocatedProblemException) {
      LocatedProblemException ple = (LocatedProblemException) ex;
      // Located problems use the base system ID, not an expanded one.
      String systemId = ple.getBaseSystemId();
      int line = ple.getLineNumber();
      int column = ple.getColumnNumber();
      int startLine = ple.getStartLine();
      int startColumn = ple.getStartColumn();

      dpi =
          new ValidationProblemDPI(
              severity,
              formatMessage(ex, ple.getErrorKey()),
              systemId,
              startLine,
              startColumn,
              -1,
              -1,
              getSpecUrl(ple.getErrorKey()),
              false);
      dpi.setErrorKey(ple.getErrorKey());
      dpi.setEndLine(line);
      dpi.setEndColumn(column);
      dpi.setAnchor(ple.getAnchor());
      if (line <= 0 || column <= 0 || line == startLine && column == startColumn) {
        dpi.setHighlightToColumn(true);
      }
      URL addInfo = ple.getAdditionalInfo();
      if (addInfo != null) {
        dpi.setAdditionalInfo(addInfo);
      }
    } else {
    	AttributeAnchor anchor = null;
    	String errorKey = null;
    	
      String systemId = null;
      // An exception that is neither SAX nor XMLParseException gets line 0 and column 0 and a null
      // system ID.
      int lineNr = 0;
      int columnNr = 0;
      if (ex instanceof SAXParseException) {
        SAXParseException pe = (SAXParseException) ex;
        systemId = pe.getSystemId();

        lineNr = pe.getLineNumber();
        columnNr = pe.getColumnNumber();
        
        if (ex instanceof JingSaxParseException) {
          String errorAttribute = ((JingSaxParseException) ex).getErrorAttribute();
          if (errorAttribute != null) {
          	anchor = new AttributeAnchor(errorAttribute);
          }
          errorKey = ((JingSaxParseException) ex).getErrorKey();
        }
      } else if (ex instanceof XMLParseException) {
        XMLParseException pe = (XMLParseException) ex;
        systemId = pe.getExpandedSystemId();
        // The expanded system ID is preferred, and the base ID is the fallback.
        if (systemId == null) {
          systemId = pe.getBaseSystemId();
        }
        lineNr = pe.getLineNumber();
        columnNr = pe.getColumnNumber();
      }
      
      // The key of a ValidationParseException is taken after the SAX branch and replaces any key
      // set there.
      if (ex instanceof ValidationParseException) {
        errorKey = ((ValidationParseException) ex).getErrorKey();
      }
      
      dpi =
          new ValidationProblemDPI(
              severity,
              formatMessage(ex, errorKey),
              systemId,
              lineNr,
              columnNr,
              -1,
              -1,
              getSpecUrl(errorKey),
							true);
      
      dpi.setErrorKey(errorKey);
      dpi.setAnchor(anchor);
      
      // This hook runs after the attribute anchor is set, so a subclass can replace that anchor.
      attachAnchor(ex, dpi);
    }

    // The detailed message is computed for non-SAX exceptions and for SAX exceptions that wrap a
    // cause.
    if (!(ex instanceof SAXParseException) || ex.getCause() != null) {
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(ex, dpi); 
    }
    
    // Every problem is added to the list, but only problems arriving while the list holds fewer
    // than validate.max.errors.number entries are notified. With a limit of 100, the 101st problem
    // is listed but not notified.
    if (problems.size() < Options.getInstance().getIntegerProperty("validate.max.errors.number")) {
      notifyProblem(dpi, ex);
    }
    
    problems.add(dpi);
  }
  
  /**
   * Attach an anchor to the problem.
   * @param ex The exception.
   * @param problem The problem to which to attach the anchor.
   */
  protected void attachAnchor (Exception ex, ValidationProblemDPI problem) {
  }
  
  /**
   * Format the message for the given exception. Default implementation is to grab the message from the exception.
   * @param ex The exception.
   * @param key The message key.
   * @return The message.
   */
  protected String formatMessage (Exception ex, String key) {
  	// This can be null when the exception has no message.
  	return ex.getMessage();
  }
  
  /**
   * The problem was created and reported. Subclasses could do further processing here.
   * @param dpi The problem DPI.
   * @param ex The problem.
   */
  protected void notifyProblem (ValidationProblemDPI dpi, Exception ex) {
  }
  
  /**
   * Get the spec URL for the given error key. Used in order to display information on
   * how to correct the problem on the web.
   * 
   * @param errorKey The error key.
   * @return The URL to the spec or <code>null</code> if no such URL exists.
   */
  protected URL getSpecUrl (String errorKey) {
  	// By default there is no specification link.
  	return null;
  }
}
