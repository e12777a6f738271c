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
}
