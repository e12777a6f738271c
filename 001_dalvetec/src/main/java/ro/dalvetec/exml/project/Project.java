package ro.dalvetec.exml.project;

import java.net.URL;
import java.util.Iterator;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * The project.
 */
public interface Project {
  /**
   * Get resource index.
   * @return The resource index.
   */
  ResourceIndex getResourceIndex();

  /**
   * @return The options stored in the project file.
   */
  ProjectOptions getOptions();

  /**
   * @return The items selected in the project view (files, folders, links), empty when none is.
   */
  Object[] getSelectedItems();

  /**
   * The files of the project, for a search in them.
   *
   * @param recurse <code>true</code> to take the files inside the project's folders too.
   * @param progressTracker Told of the progress; a cancel from it ends the iteration.
   * @return The URLs of the project's files.
   */
  Iterator<URL> getProjectFiles(boolean recurse, ProgressTrackerInterface progressTracker);

  /**
   * The files selected in the project view, for a search in them.
   *
   * @param recurse <code>true</code> to take the files inside the selected folders too.
   * @param progressTracker Told of the progress; a cancel from it ends the iteration.
   * @return The URLs of the selected files.
   */
  Iterator<URL> getSelectedProjectFiles(boolean recurse, ProgressTrackerInterface progressTracker);
}
