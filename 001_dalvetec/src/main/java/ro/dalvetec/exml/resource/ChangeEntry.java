package ro.dalvetec.exml.resource;

import java.io.IOException;
import java.io.Reader;

import ro.dalvetec.exml.modules.graph.GraphResource;

/**
 * A changed resource, as the changes dialog lists it: its location and its changed content.
 */
public interface ChangeEntry extends GraphResource {

  /**
   * @return The location of the resource; its system ID.
   */
  default String getUrl() {
    return getSystemId();
  }

  /**
   * @return A reader of the changed content of the resource.
   * @throws IOException When the content cannot be read.
   */
  default Reader getInputStream() throws IOException {
    return openReader();
  }
}
