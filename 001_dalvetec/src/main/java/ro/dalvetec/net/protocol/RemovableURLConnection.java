package ro.dalvetec.net.protocol;

import java.io.IOException;

/**
 * A URL connection that can delete the resource it points to.
 */
public interface RemovableURLConnection {

  /**
   * Deletes the resource of the connection.
   *
   * @throws IOException The resource cannot be deleted.
   */
  void removeResource() throws IOException;
}
