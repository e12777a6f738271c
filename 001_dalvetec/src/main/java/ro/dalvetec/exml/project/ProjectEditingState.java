package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * The editing state of the open project: its location and the session of its editors.
 */
public interface ProjectEditingState {

  /**
   * @return The location of the project, the key of its saved breakpoints and bookmarks.
   */
  URL getProjectURL();

  /**
   * @return The session of the project's editors.
   */
  ProjectEditingSession getEditingSession();
}
