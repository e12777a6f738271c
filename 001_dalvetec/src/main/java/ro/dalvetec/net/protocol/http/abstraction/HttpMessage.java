package ro.dalvetec.net.protocol.http.abstraction;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Interface used to access data on an HTTP response.
 *
 */
public interface HttpMessage {
  public void reset();
  
  public int getStatusCode();
  
  public String getProtocol();
  
  public URI getUri();
  
  /**
   * @return the body stream.
   * @throws IOException 
   */
  public InputStream getBodyStream() throws IOException;
  
  /**
   * @return the body stream as string.
   * @throws IOException 
   */
  public String getBodyAsString() throws IOException;
  
  public Header getHeader(String string);

  public Header[] getHeaderArray();

  /**
   * @return The body of the message.
   * @throws IOException The body cannot be read.
   */
  public default InputStream getBodyAsStream() throws IOException {
    return getBodyStream();
  }

  
  /**
   * Data class used to represent headers 
   */
  public static class Header{
    /**
     * Immutable pair stored exactly as given, with no null check or case change.
     */
    private String name;
    private String value;
    
    public Header(String name, String value) {
      this.name = name;
      this.value = value;
    }
    
    public String getName() {
      return name;
    }
    
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      // For example: Header [name=Content-Type, value=text/xml].
      return "Header [name=" + name + ", value=" + value + "]";
    }
    
    
  }
}
