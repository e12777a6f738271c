package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * The project data: names the project whose editing state (recent resources, searched
 * expressions) the tools keep.
 */
public interface ProjectData {
  /**
   * @return The URL of the project file, <code>null</code> while no project is loaded.
   */
  URL getURL();
}
