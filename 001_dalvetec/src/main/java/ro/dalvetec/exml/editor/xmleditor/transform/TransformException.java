package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * A checked exception with only no-arg and message constructors; a cause has to be set through
 * initCause.
 */
public class TransformException extends Exception {

  /**
   * Constructs a new transform exception with null as its detail message. 
   * The cause is not initialized, and may subsequently be initialized by a call to initCause.
   */
  public TransformException() {
    super();
  }

  /**
   * Constructs a new <code>TransformException</code> with a non-null detail message describing.
   * 
   * @param message The detail message.
   */
  public TransformException(String message) {
    super(message);
  }

}
