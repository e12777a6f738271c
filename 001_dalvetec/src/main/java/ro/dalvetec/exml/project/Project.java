package ro.dalvetec.exml.project;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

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
}
