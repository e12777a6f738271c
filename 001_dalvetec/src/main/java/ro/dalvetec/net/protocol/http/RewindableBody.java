package ro.dalvetec.net.protocol.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP body which can be reopened multiple times.
 *
 */
public interface RewindableBody {

  /**
   * @return a new stream starting at the beginning of the body.
   * @throws IOException
   */
  InputStream openStream() throws IOException;

  /**
   * @return the total number of bytes of this body.
   */
  int getLength();

  
}
