package ro.dalvetec.basic.xml.encoding;

import java.io.IOException;

/**
 * This exception is throw in case when encoding is not supported by Java.
 */
public class JavaMappingEncodingException extends IOException {
	
  /**
   * Default public constructor.
   */
  public JavaMappingEncodingException() {
    // The exception has no message, so getMessage() returns null.
    super();
	}
	
  /**
   * Constructor using a message.
   * 
   * @param msg Message.
   */
  public JavaMappingEncodingException(String msg) {
    super(msg);
	}
	
}
