/*
 * Checked exception that carries only a message, passed to Exception.
 */
package ro.dalvetec.exml.editor.fb.validation;

public class ValidationException2 extends Exception {

  public ValidationException2(String message) {
    super(message);
  }
  
}
