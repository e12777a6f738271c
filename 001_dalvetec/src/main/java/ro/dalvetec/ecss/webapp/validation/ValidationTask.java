package ro.dalvetec.ecss.webapp.validation;

import com.google.common.util.concurrent.ExecutionError;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Task that returns the result of a validation using the supplied validator.
 *
 */
public class ValidationTask implements Callable<List<DocumentPositionedInfo>> {

  private static final Logger LOGGER = LoggerFactory.getLogger(ValidationTask.class.getName());
  
  /**
   * Validator.
   */
  private final WebappValidationAssistant validator;
  /**
   * Descriptor used to create reader.
   */
  private final Descriptor descriptor;

  /**
   * Constructor.
   * 
   * @param validator The validator.
   * @param descriptor The descriptor used to create a reader
   */
  public ValidationTask(WebappValidationAssistant validator,
      Descriptor descriptor) {
    this.descriptor = descriptor;
    this.validator = validator;
  }

  /**
   * Do the validation.
   * 
   * @return The list with DpiS.
   * @throws Exception If the task could not be executed in normal conditions.
   */
  @Override
  public List<DocumentPositionedInfo> call() throws Exception {
    NonCloseableReader reader = this.descriptor.createReader();
    
    List<DocumentPositionedInfo> resultDPIs = null;

    // Any Throwable, including Errors, is caught here, so the task never throws from validation;
    // the caller gets null instead of a problem list.
    try {
      resultDPIs = this.validator.validate(reader, null, 0, 0).getProblemsList();
    } catch (Throwable e) {
      
      boolean missingClass = isMissingClassError(e);
      
      // A missing class points to an absent dependency and is logged as an error; every other
      // failure is logged only at debug level.
      if (missingClass) {
        LOGGER.error("Exception while validating document: " + e.getMessage(), e);
      } else {
        LOGGER.debug("Exception while validating document: " + e.getMessage(), e);
      }
    }
    return resultDPIs;
  }

  /**
   * Check if we have a ClassNotFound or NoClassDefFound exception,
   * possibly wrapped in an ExecutionError.
   * 
   * @param e throwable
   * @return true if this exception might be caused by a missing dependency
   */
  private static boolean isMissingClassError(Throwable e) {
    // Recursion unwraps ExecutionError causes at any depth; a null cause ends the check with
    // false, since instanceof is false for null.
    return e instanceof ClassNotFoundException 
        || e instanceof NoClassDefFoundError
        || (e instanceof ExecutionError && isMissingClassError(e.getCause()));
  }
}
