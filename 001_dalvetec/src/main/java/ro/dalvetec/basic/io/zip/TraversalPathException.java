package ro.dalvetec.basic.io.zip;

import java.io.IOException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Traversal path exception.
 * <p>
 * This exception is thrown when an archive entry tries to extract outside of the target directory.
 * </p>
 *  
 *
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED,
    fields = SkipLevel.NOT_SPECIFIED,
    methods = SkipLevel.PUBLIC
)
public class TraversalPathException extends IOException 
{
  /**
   * Constructor.
   */
  public TraversalPathException() 
  {
    // Extends IOException so extraction code can propagate it through its normal IO error path.
    super();
  }
  
  /**
   * Constructor.
   * 
   * @param message     Message.
   */
  public TraversalPathException(String message) 
  {
    super(message);
  }
}
