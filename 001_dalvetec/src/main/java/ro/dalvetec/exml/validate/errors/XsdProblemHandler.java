/*
 * Specializes the DPI problem builder for XML Schema validation. Spec URLs are built from the
 * error key and the XSD version only when DocumentFlags.autoIndent is set. Messages are prefixed
 * with their key only when DocumentFlags.useTabs is set. A ValidationParseException that has a
 * system ID and a key starting with schema_reference.4 is recorded first, and then ends validation
 * with a ValidationAbortException. Each problem the builder passes to notifyProblem is also
 * forwarded to the optional ProblemReporter as a key-and-arguments message.
 */
package ro.dalvetec.exml.validate.errors;

import java.net.URL;
import java.util.List;

import ro.dalvetec.document.DocumentFlags;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.problem.ProblemReporter;

public class XsdProblemHandler extends DpiProblemBuilder {

  /**
   * The XSD version.
   */
  private GrammarVersions xsdVersion;
  /**
   * Null when the one-argument constructor is used, in which case notifyProblem forwards nothing.
   */
  private ProblemReporter problemHandler;
  
  /**
   * Constructor.
   * 
   * @param xsdVersion The XML schema version.
   */
  public XsdProblemHandler (GrammarVersions xsdVersion ){
  	this.xsdVersion = xsdVersion;
  }
  
  public XsdProblemHandler (GrammarVersions xsdVersion,ProblemReporter problemHanlder ){
    this(xsdVersion);
    this.problemHandler = problemHanlder;
  }

  
  
  /**
   * @see ro.dalvetec.exml.validate.errors.DpiProblemBuilder#getSpecUrl(java.lang.String)
   */
  protected URL getSpecUrl (String errorKey) {
  	URL url = null ;
  	if (errorKey!=null && DocumentFlags.autoIndent) {
  		url = SchemaErrorCodes.buildSpecUrl(errorKey,xsdVersion);
  	} 
  	return url;
  }
  
  
  /**
   * @see ro.dalvetec.exml.validate.errors.DpiProblemBuilder#formatMessage(java.lang.Exception, java.lang.String)
   */
  protected String formatMessage (Exception ex, String errorKey) {
  	String msg = super.formatMessage (ex, errorKey);
  	if (DocumentFlags.useTabs && msg!=null && errorKey!=null) {
  		// Example: key cvc-complex-type.2.4 and message Invalid content give
  		// "cvc-complex-type.2.4: Invalid content".
  		msg = errorKey + ": " + msg;
  	}
  	return msg;
  }
  
  /**
   * @see ro.dalvetec.exml.validate.errors.DpiProblemBuilder#report(java.util.List, java.lang.Exception, int)
   */
  public void report(List<DocumentPositionedInfo> problems, Exception ex, int severity) {
    // A schema_reference.4 problem with a known system ID aborts the validation
    if (ex instanceof ValidationParseException) {
      ValidationParseException vpe = (ValidationParseException) ex;
      
      if (vpe.getSystemId() != null && 
          vpe.getErrorKey() != null && vpe.getErrorKey().startsWith("schema_reference.4")) {
        // The problem is added to the list before the throw, so callers that catch the abort still
        // find it.
        super.report(problems, ex, severity);
        throw new ValidationAbortException(vpe.getMessage());
      }
      
      super.report(problems, ex, severity);
    } else {
      super.report(problems, ex, severity);
    }
  }

  
  /**
   * @see ro.dalvetec.exml.validate.errors.DpiProblemBuilder#notifyProblem(ro.dalvetec.exml.validate.ValidationProblemDPI, java.lang.Exception)
   */
  protected void notifyProblem(ValidationProblemDPI dpi, Exception ex) {
    if (problemHandler != null) {
      ValidationMessage vm = null;
      // Exceptions of neither type produce no message, so the reporter is not called for them.
      if (ex instanceof LocatedProblemException) {
        LocatedProblemException lpe = (LocatedProblemException) ex;
        vm = new ValidationMessage(lpe.getErrorKey(), lpe.getArguments());
      } else if (ex instanceof ValidationParseException) {
        ValidationParseException vpe = (ValidationParseException) ex;
        vm = new ValidationMessage(vpe.getErrorKey(), vpe.getArguments());
      }
      if (vm != null) {
        problemHandler.report(dpi, vm);
      }
    }
  }
}
