package ro.dalvetec.options;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/** 
 * Exception thrown when an invalid persistent object is met at checkValid invoking.
 * 
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class InvalidPersistentObjException extends Exception {
  
  /**
   * Constructor.
   * 
   * @param message The detail message.
   */
  public InvalidPersistentObjException(String message) {
    // Per PersistentObject#checkValid, the message is a hint for developers, not user text.
    super(message);
  }

}
