package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.exml.project.ProjectView;

/**
 * A project action whose work is done by a listener handed to it; the listener sets the wait
 * cursor of the project while it works.
 */
public abstract class ProjectCursorAction extends ProjectAction {

  /** Does the work of the action. */
  private final ActionListener listener;

  /**
   * Constructor.
   *
   * @param projectView The project view.
   * @param name The name shown for the action.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param listener Does the work of the action.
   * @param key The key of the action.
   */
  protected ProjectCursorAction(ProjectView projectView, String name, Icon largeIcon,
      Icon smallIcon, ActionListener listener, String key) {
    super(projectView, key, name, largeIcon, smallIcon, true);
    this.listener = listener;
  }

  /**
   * Hands the event to the listener.
   *
   * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    listener.actionPerformed(e);
  }

  /**
   * @see ro.dalvetec.exml.project.actions.ProjectAction#isApplicable(int)
   */
  @Override
  public abstract boolean isApplicable(int flags);
}
