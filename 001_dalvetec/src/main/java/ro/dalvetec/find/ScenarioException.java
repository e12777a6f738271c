package ro.dalvetec.find;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Keeps a backup copy of a resource before it is changed, beside it, with an extension added to its name.
 */
public class ScenarioException {

  /**
   * The resource to back up.
   */
  private final URL resource;

  /**
   * @param resource The resource to back up.
   */
  public ScenarioException(URL resource) {
    this.resource = resource;
  }

  /**
   * Copies the resource to its name with the extension added ("a.xml" gives "a.xml.BAK"), replacing
   * an older backup.
   *
   * @param extension The extension of the backup, without the dot.
   * @throws IOException When the resource cannot be read or the backup written.
   */
  public void createBackup(String extension) throws IOException {
    URL backup = new URL(resource, resource.getPath().substring(resource.getPath().lastIndexOf('/') + 1)
        + "." + extension);
    if ("file".equals(resource.getProtocol())) {
      try {
        Files.copy(Paths.get(resource.toURI()), Paths.get(backup.toURI()), StandardCopyOption.REPLACE_EXISTING);
      } catch (URISyntaxException e) {
        throw new IOException(e.getMessage(), e);
      }
    } else {
      URLConnection connection = backup.openConnection();
      connection.setDoOutput(true);
      try (InputStream in = resource.openStream(); OutputStream out = connection.getOutputStream()) {
        in.transferTo(out);
      }
    }
  }
}
