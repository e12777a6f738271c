/*
 * Checked exception whose message the new-file dialog displays as an error.
 */
package ro.dalvetec.exml.editor.newfile;

/**
 * The transformation exception.
 * 
 *
 */
public class TransformationException extends Exception{
  /**
   * Constructor.
   */
  public TransformationException(String message) {
    super(message);
  }
}
