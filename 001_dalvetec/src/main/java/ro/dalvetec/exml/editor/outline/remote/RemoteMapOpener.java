package ro.dalvetec.exml.editor.outline.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Opens a remote DITA map (a key definition map that a <code>keysref</code> names) before its
 * keys are read: the map is fetched through its URL, so an unreachable map or one that asks for
 * a login is known before the references to its keys are followed.
 */
public class RemoteMapOpener {

  /**
   * The shared instance.
   */
  private static final RemoteMapOpener INSTANCE = new RemoteMapOpener();

  /**
   * Use the shared instance.
   */
  private RemoteMapOpener() {
  }

  /**
   * @return The shared opener.
   */
  public static RemoteMapOpener getInstance() {
    return INSTANCE;
  }

  /**
   * Fetches a remote map.
   *
   * @param mapURL The location of the map.
   * @throws IOException When the map cannot be read from its location.
   */
  public void open(URL mapURL) throws IOException {
    try (InputStream in = mapURL.openStream()) {
      in.transferTo(OutputStream.nullOutputStream());
    }
  }
}
