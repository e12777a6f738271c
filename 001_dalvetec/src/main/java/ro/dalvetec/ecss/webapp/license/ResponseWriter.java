package ro.dalvetec.ecss.webapp.license;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of objects writing out a response body.
 *
 */
public abstract class ResponseWriter {

  /**
   * Writes the response body to the stream.
   * @param os The output stream.
   * @throws IOException If writing fails.
   */
  public abstract void write(OutputStream os) throws IOException;

}
