package ro.dalvetec.stream;

import java.io.InputStream;

/**
 * Helper class that contains an input stream with an associated name. 
 */
public class NamedStream {
  
  /**
   * The name of the attached input stream
   */
  private String name;
  
  /**
   * The attached input stream.
   */
  private InputStream inputStream;

  /**
   * Create a named stream.
   * 
   * @param name The name of the stream.
   * @param inputStream The input stream.
   */
  public NamedStream(String name, InputStream inputStream) {
    super();
    // Both values are stored as given, null included. This class never reads or closes the stream,
    // so closing it stays with the caller.
    this.name = name;
    this.inputStream = inputStream;
  }
  
  /**
   * @return The name of the attached input stream
   */
  public String getName() {
    return name;
  }
  
  /**
   * @return The embedded input stream.
   */
  public InputStream getInputStream() {
    return inputStream;
  }
  
}
