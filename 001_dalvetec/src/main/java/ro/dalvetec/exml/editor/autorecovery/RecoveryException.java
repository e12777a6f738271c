package ro.dalvetec.exml.editor.autorecovery;

/**
 * Catching autorecovery specific exceptions.
 *
 */
public class RecoveryException extends Exception {

  /**
   * Only message.
   * @param reason = {@link String} that describes the exception.
   */  
  public RecoveryException(String reason) {
    // Carries only a message, which callers show through getMessage.
    super(reason);    
  }
}
