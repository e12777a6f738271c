package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;
import javax.swing.Icon;
import ro.dalvetec.exml.project.ProjectView;

/**
 * The project action.
 */
public abstract class ProjectAction {
  /** The project view. */
  private ProjectView projectView;
  /** The text. */
  private String text;
  /** The object. */
  private Object object;
  /** The icon. */
  private Icon icon;

  /**
   * Constructor.
   * @param projectView The project view.
   * @param text The text.
   * @param object The object.
   * @param icon The icon.
   */
  public ProjectAction(ProjectView projectView, String text, Object object, Icon icon) {
    this.projectView = projectView;
    this.text = text;
    this.object = object;
    this.icon = icon;
  }

  /**
   * Perform action.
   * @param e The e.
   */
  protected abstract void performAction(ActionEvent e);

  /**
   * Is applicable.
   * @param flags The flags.
   * @return The applicable.
   */
  public boolean isApplicable(int flags) {
    // W6 TODO
    return false;
  }

  /**
   * Is enabled for.
   * @param fileTypes The file types.
   * @return The enabled for.
   */
  public boolean isEnabledFor(int fileTypes) {
    // W6 TODO
    return false;
  }
  /** The text2. */
  private String text2;
  /** The text3. */
  private String text3;
  /** The object2. */
  private Object object2;
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param projectView The project view.
   * @param text The text.
   * @param text2 The text2.
   * @param text3 The text3.
   * @param object The object.
   * @param object2 The object2.
   * @param flag The flag.
   */
  public ProjectAction(ProjectView projectView, String text, String text2, String text3, Object object, Object object2, boolean flag) {
    this.projectView = projectView;
    this.text = text;
    this.text2 = text2;
    this.text3 = text3;
    this.object = object;
    this.object2 = object2;
    this.flag = flag;
  }
}
