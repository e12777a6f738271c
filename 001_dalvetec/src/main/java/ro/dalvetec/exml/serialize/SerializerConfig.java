package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Interface implemented by a class to accumulate output and serialization parameters
 * to be used by the factory to create  new serializer. New serializer types 
 * could be defined by extending this interface.
 * Implementing class should check if a configuration is valid and throw IOException
 * accordingly.
 */
public interface SerializerConfig {

  /**
   * Sets the byte output stream to use
   * @param os
   */
  public void setOutputStream(OutputStream os);

  /**
   * Sets the writer to use.
   * @param w
   */
  public void setWriter(Writer w);

  /**
   * Sets the format
   */
  public void setConfig(OutputFormat2 outputFormat);

  /**
   * Opens a serializer corresponding to this configuration.
   */
  public DomSerializer openSerializer() throws IOException;
}
