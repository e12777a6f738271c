package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ProgressMonitor;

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
   * Shows the progress of the batch running, <code>null</code> when none runs.
   */
  private ProgressMonitor progress;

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

  /**
   * Shows the progress of a batch over the main window.
   *
   * @param note The first note shown.
   * @param title What the batch does.
   * @param total How many steps the batch has; a negative number while it is not known yet.
   */
  protected void startProgress(String note, String title, int total) {
    progress = new ProgressMonitor(ro.dalvetec.exml.MainFrame.getInstance(), title, note, 0,
        Math.max(total, 1));
    progress.setMillisToDecideToPopup(0);
  }

  /**
   * @param note The note shown under the title (the resource processed).
   */
  protected void setProgressMessage(String note) {
    if (progress != null) {
      progress.setNote(note);
    }
  }

  /**
   * @param value The steps done.
   * @param total The steps of the batch.
   */
  protected void setProgressValue(int value, int total) {
    if (progress != null) {
      progress.setMaximum(total);
      progress.setProgress(value);
    }
  }

  /**
   * @return <code>true</code> when the user canceled the batch running.
   */
  protected boolean isCancelled() {
    return progress != null && progress.isCanceled();
  }

  /**
   * Closes the progress of the batch.
   */
  protected void endProgress() {
    if (progress != null) {
      progress.close();
      progress = null;
    }
  }
}
