package ro.dalvetec.xml.transformer;

import java.util.List;

import javax.xml.transform.Transformer;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Transformer and related error list.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PRIVATE, methods = SkipLevel.PUBLIC)
public class TransformerBundle {
  /**
   * The transformer details.
   */
  private Transformer transformer;
  
  /**
   * The list of error messages. Could contain warnings also.
   */
  private List<DocumentPositionedInfo> errorList;
  
  /**
   * Whether a fatal error was reported.
   */
  private boolean hasFatalError;
  
  /**
   * Get the error list.
   * @return The list of error messages.
   */
  public List<DocumentPositionedInfo> getErrorList() {
    // Returned as stored, with no copy. It is null until setErrorList is called.
    return errorList;
  }

  /**
   * Get the transformer.
   * @return The transformer details.
   */
  public Transformer getTransformer() {
    return transformer;
  }

  /**
   * Set the error list.
   * @param errorList The error list.
   */
  public void setErrorList(List<DocumentPositionedInfo> errorList) {
    this.errorList = errorList;
  }

  /**
   * Set the transformer.
   * @param transformer The transformer.
   */
  public void setTransformer(Transformer transformer) {
    this.transformer = transformer;
  }

  /**
   * @param hasFatalError hasFatalError
   */
  public void setHasFatalError(boolean hasFatalError) {
    this.hasFatalError = hasFatalError;
  }

  /**
   * @return <code>true</code> if a fatal error was reported or there is no transformer.
   */
  public boolean hasFatalError() {
    // A missing transformer counts as fatal, so a new bundle reports true until setTransformer is
    // called with a non-null value.
    return hasFatalError || transformer == null;
  }
}
