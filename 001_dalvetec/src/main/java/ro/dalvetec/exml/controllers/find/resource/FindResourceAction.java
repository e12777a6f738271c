package ro.dalvetec.exml.controllers.find.resource;

import ro.dalvetec.ui.application.action.AppAction;

import ro.dalvetec.exml.project.Project;

/**
 * The find resource action.
 */
public class FindResourceAction extends AppAction {
  /** The project. */
  private Project project;

  /**
   * Constructor.
   * @param project The project.
   */
  public FindResourceAction(Project project) {
    this.project = project;
  }
}
