package ro.dalvetec.ecss.extensions.api.webapp.ce;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Thrown to indicate inability to create the room proxy for a given id.
 * 
 * @see RoomFactory
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class RoomProxyCouldNotBeCreatedException extends Exception {
  
  private int statusCode;
  
  /**
   * Constructor
   * 
   * @param msg Message 
   * @param statusCode Status code of the callback response.
   */
  public RoomProxyCouldNotBeCreatedException(String msg, int statusCode) {
    super(msg);
    // The status code is kept apart from the message text. Callers must read it through
    // getStatusCode rather than parse the message.
    this.statusCode = statusCode;
  }
  
  /**
   * Returns the status code of the HTTP response. 
   * @return The status code
   */
  public int getStatusCode() {
    return statusCode; 
  }
  
}
