package ro.dalvetec.exml.controllers.findresource.dialog;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The resource chooser dialog.
 */
public class ResourceChooserDialog {
  /** The mode. */
  private String mode;

  /**
   * Get instance.
   * @return The instance.
   */
  public static ResourceChooserDialog getInstance() {
    // W6 TODO
    return null;
  }

  /**
   * Set mode.
   * @param text The text.
   */
  public void setMode(String text) {
    this.mode = text;
  }

  /**
   * Show dialog.
   * @param workspaceController The workspace controller.
   * @param flag The flag.
   * @return The show dialog.
   */
  public ResourceChooserResult showDialog(ProjectEditingSession workspaceController, boolean flag) {
    // W6 TODO
    return null;
  }
}
