/*
 * Turns each error reported during an Ant parse into a ValidationException carrying a message,
 * system ID, line and column. The results are kept in report order for getExceptions. Errors are
 * stored rather than thrown, so parsing and the later reference check can continue and all
 * recorded problems end up in one list.
 */
package ro.dalvetec.exml.validate.external.ant;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Location;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.util.AntUtil;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;

public class ValidationProjectHandler extends AntProjectHandler {
  
  private final List<ValidationException> exceptions = new ArrayList<ValidationException>();
  
  public ValidationProjectHandler(String initialSystemID) {
    super(initialSystemID);
  }
  
  @Override
  public void error(Exception e) {
    exceptions.add(getValidationException(e));
  }
  
  private ValidationException getValidationException(Exception e) {
    ValidationException validationException = null;
    // Exceptions that are already ValidationExceptions, such as the missing-target errors from
    // AntValidationProject, are stored unchanged.
    if (e instanceof ValidationException) {
      validationException = (ValidationException) e;
    } else {
      String message = e.getMessage();
      String systemID = null;
      // -1 marks an unknown line or column when no location is found.
      int lineNumber = -1;
      int colNumber = -1;
      if (e instanceof SAXParseException) {
        SAXParseException saxParseException = (SAXParseException) e;
        systemID = saxParseException.getSystemId();
        lineNumber = saxParseException.getLineNumber();
        colNumber = saxParseException.getColumnNumber();
        // The wrapped cause replaces e, so a BuildException inside a SAX error is found below. If
        // there is no cause, e becomes null, and the SAX message and position remain.
        e = saxParseException.getException();
      } else if (e instanceof SAXException) {
        e = ((SAXException)e).getException();
      }
      
      if (e instanceof BuildException) {
        BuildException buildException = (BuildException) e;
        message = e.getMessage();
        org.apache.tools.ant.Location exLocation = buildException.getLocation();
        // A real Ant location overrides the SAX position. For example, a BuildException with
        // UNKNOWN_LOCATION keeps -1, -1 and falls back to this handler's system ID.
        if (exLocation != null && exLocation != Location.UNKNOWN_LOCATION) {
          systemID = AntUtil.getSystemID(exLocation);
          lineNumber = exLocation.getLineNumber();
          colNumber = exLocation.getColumnNumber();
        }
      }

      if (systemID == null) {
        systemID = getSystemID();
      }
      
      validationException = new ValidationException(message, systemID, ValidationSeverity.ERROR, e);
      validationException.setLineNumber(lineNumber);
      validationException.setColumnNumber(colNumber);
    }
    return validationException;
  }
  
  /**
   * Returns the live list, not a copy.
   */
  public List<ValidationException> getExceptions() {
    return exceptions;
  }
}
