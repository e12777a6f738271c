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

/**
 * ANT project handler that collects the reported errors as validation exceptions.
 */
public class ValidationProjectHandler extends AntProjectHandler {
  
  /**
   * The list of found exceptions.
   */
  private final List<ValidationException> exceptions = new ArrayList<>();

  /**
   * Constructor.
   * 
   * @param initialSystemID The system ID of the validated file.
   */
  public ValidationProjectHandler(String initialSystemID) {
    super(initialSystemID);
  }

  /**
   * An error was reported.
   * 
   * @param e The exception.
   */
  @Override
  public void error(Exception e) {
    exceptions.add(getValidationException(e));
  }
  
  /**
   * Convert the exception to a validation exception.
   * 
   * @param e The exception.
   * 
   * @return the validation exception.
   */
  private ValidationException getValidationException(Exception e){
    ValidationException validationException;
    if(e instanceof ValidationException){
      validationException = (ValidationException)e;
    } else {
      // Create the ValidationException
      String message = e.getMessage();
      String systemID = null;
      // -1 marks an unknown line or column when neither a SAXParseException nor a located
      // BuildException supplies one.
      int lineNumber = -1;
      int colNumber = -1;
      
      if(e instanceof SAXParseException){
        SAXParseException saxParseException = (SAXParseException)e;
        systemID = saxParseException.getSystemId();
        lineNumber = saxParseException.getLineNumber();
        colNumber = saxParseException.getColumnNumber();
        // The wrapped cause replaces e, so a BuildException inside a SAX exception is still
        // examined below. The unwrapped cause may be null, and then the ValidationException gets a
        // null cause.
        e = saxParseException.getException();
      } else if(e instanceof SAXException){
        e = ((SAXException)e).getException();
      }
      
      if(e instanceof  BuildException){
        BuildException buildException = (BuildException)e;
        // The message is taken from the BuildException rather than the outer SAX wrapper.
        message = e.getMessage();
        // Retrieve the location and check if is actually initialized.
        Location exLocation = buildException.getLocation();
        // UNKNOWN_LOCATION carries no file or position, so it must not override the values taken
        // from a SAXParseException.
        if (exLocation != null && exLocation != Location.UNKNOWN_LOCATION) {
          systemID = AntUtil.getSystemID(exLocation);
          lineNumber = exLocation.getLineNumber();
          colNumber = exLocation.getColumnNumber();
        }
      } 
      // The validated file's system ID is the fallback, so every reported error points to a
      // document.
      if(systemID == null){
        systemID = getSystemID();
      }
      
      validationException = new ValidationException(
          message, systemID, ValidationSeverity.ERROR, e);
      validationException.setLineNumber(lineNumber);
      validationException.setColumnNumber(colNumber);
    }
    return validationException;
  }
  
  /**
   * Get all exceptions.
   * 
   * @return The found exceptions.
   */
  public List<ValidationException> getExceptions() {
    // The live list is returned, not a copy; errors reported later still show up in it.
    return exceptions;
  }
}
