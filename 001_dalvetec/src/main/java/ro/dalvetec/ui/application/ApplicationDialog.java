package ro.dalvetec.ui.application;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * A dialog of the application (see {@link BaseDialog}).
 */
public class ApplicationDialog extends BaseDialog {

  /**
   * Constructor.
   *
   * @param modal <code>true</code> for a modal dialog.
   * @param buttons The buttons shown, flags of {@link BaseDialog#OK}, {@link BaseDialog#CANCEL}...
   */
  public ApplicationDialog(boolean modal, int buttons) {
    super(modal, buttons);
  }

  /**
   * @return The window in front: the active window, else the main frame; <code>null</code> when
   * there is none.
   */
  public static Window getTopWindow() {
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    return w != null ? w : WorkspaceAccess.getInstance().getParentFrame();
  }
}
