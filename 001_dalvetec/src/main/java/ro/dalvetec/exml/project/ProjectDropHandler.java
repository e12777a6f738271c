package ro.dalvetec.exml.project;

import java.io.File;

/**
 * The project drop handler.
 */
public class ProjectDropHandler {
  /** The reference as file. */
  private File referenceAsFile;
  /** The object. */
  private Object object;
  /** The project view. */
  private ProjectView projectView;

  /**
   * Constructor.
   * @param referenceAsFile The reference as file.
   * @param object The object.
   */
  public ProjectDropHandler(File referenceAsFile, Object object) {
    this.referenceAsFile = referenceAsFile;
    this.object = object;
  }

  /**
   * Constructor.
   * @param projectView The project view.
   */
  public ProjectDropHandler(ProjectView projectView) {
    this.projectView = projectView;
  }
}
