package ro.dalvetec.exml.workspace.api.options;

import java.io.InputStream;
import java.util.Iterator;

/**
 * The config resource.
 */
public interface ConfigResource {
  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Open stream.
   * @return The open stream.
   */
  InputStream openStream();

  /**
   * Is folder.
   * @return The folder.
   */
  boolean isFolder();

  /**
   * List entries.
   * @return The list entries.
   * @throws java.io.IOException When the folder cannot be listed.
   */
  Iterator<ConfigResource> listEntries() throws java.io.IOException;
}
