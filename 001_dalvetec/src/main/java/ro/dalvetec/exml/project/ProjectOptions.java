package ro.dalvetec.exml.project;

/**
 * The options that a project stores in its project file.
 */
public interface ProjectOptions {
  /**
   * @return <code>true</code> once the options were read from the project file.
   */
  boolean isLoaded();
}
