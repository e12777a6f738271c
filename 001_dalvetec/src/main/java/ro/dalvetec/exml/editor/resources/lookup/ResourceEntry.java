package ro.dalvetec.exml.editor.resources.lookup;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Resource entry: a resource chosen through a {@link ResourceSelector}, to be written.
 */
public interface ResourceEntry {

  /**
   * @return The system ID of the resource.
   */
  String getSystemId();

  /**
   * @return A stream writing the content of the resource, replacing what it held.
   * @throws IOException When the resource cannot be written.
   */
  OutputStream openOutputStream() throws IOException;
}
