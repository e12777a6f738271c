package ro.dalvetec.exml.modules.graph;

import java.io.IOException;
import java.io.Reader;

/**
 * The graph resource.
 */
public interface GraphResource {
  /**
   * Get system id.
   * @return The system id.
   */
  String getSystemId();

  /**
   * Open reader.
   * @return The open reader.
   */
  Reader openReader() throws IOException;

  /**
   * Is editor backed.
   * @return The editor backed.
   */
  boolean isEditorBacked();

  /**
   * Get content type.
   * @return The content type.
   */
  String getContentType();
}
