package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionListener;
import javax.swing.Icon;
import ro.dalvetec.exml.project.ProjectView;

/**
 * The project transform action.
 */
public abstract class ProjectTransformAction {
  /** The project view. */
  private ProjectView projectView;
  /** The text. */
  private String text;
  /** The icon. */
  private Icon icon;
  /** The icon2. */
  private Icon icon2;
  /** The text2. */
  private String text2;

  /**
   * Constructor.
   * @param projectView The project view.
   * @param text The text.
   * @param icon The icon.
   * @param icon2 The icon2.
   * @param text2 The text2.
   */
  public ProjectTransformAction(ProjectView projectView, String text, Icon icon, Icon icon2, String text2) {
    this.projectView = projectView;
    this.text = text;
    this.icon = icon;
    this.icon2 = icon2;
    this.text2 = text2;
  }

  /**
   * Create action listener.
   * @return The action listener.
   */
  protected abstract ActionListener createActionListener();

  /**
   * Cleanup.
   */
  protected abstract void cleanup();
}
