package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.exml.project.ProjectView;

/**
 * Base of the project actions that transform the selected resources. The work is done by the
 * listener the subclass creates; it is made once, the first time the action runs.
 */
public abstract class ProjectTransformAction extends ProjectAction {

  /**
   * The listener doing the work, made on first use.
   */
  private ActionListener listener;

  /**
   * Constructor.
   *
   * @param projectView The project view.
   * @param name The name shown for the action.
   * @param largeIcon The large icon.
   * @param smallIcon The small icon.
   * @param key The key of the action.
   */
  public ProjectTransformAction(ProjectView projectView, String name, Icon largeIcon,
      Icon smallIcon, String key) {
    super(projectView, key, name, null, largeIcon, smallIcon, true);
  }

  /**
   * Creates the listener that does the transformation.
   *
   * @return The listener.
   */
  protected abstract ActionListener createActionListener();

  /**
   * Releases what the transformation kept.
   */
  protected abstract void cleanup();

  /**
   * Passes the event to the listener, making it the first time.
   *
   * @see ro.dalvetec.exml.project.actions.ProjectAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (listener == null) {
      listener = createActionListener();
    }
    listener.actionPerformed(e);
  }
}
