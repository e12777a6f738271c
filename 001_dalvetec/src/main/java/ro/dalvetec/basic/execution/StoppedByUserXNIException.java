package ro.dalvetec.basic.execution;

import org.apache.xerces.xni.XNIException;

/**
 * Dummy XNI exception thrown when the process
 * was stopped by the user. 
 */
public class StoppedByUserXNIException extends XNIException {

  /**
   * Dummy exception thrown when the process
   * was stopped by the user.
   */
  public StoppedByUserXNIException() {
    // Being an XNIException, this can leave Xerces XNI callbacks; the message matches the others.
    super("Execution stopped by user");
  }
}
