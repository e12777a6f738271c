package ro.dalvetec.ui.application;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.net.URL;

import javax.swing.JFrame;

/**
 * The window of an application; of the Mac OS application menu commands, Preferences shows the
 * options dialog and the others do nothing by default (the main frames handle the ones they have).
 */
public class ApplicationFrame extends JFrame {

  /**
   * Opens a location given by the system. Does nothing by default.
   *
   * @param url The location.
   */
  public void handleOpen(URL url) {
    // Written by the main frames that open files.
  }

  /**
   * The application was opened again. Shows the window by default.
   */
  public void handleReOpenApplication() {
    setVisible(true);
  }

  /**
   * Shows the About dialog. Does nothing by default.
   */
  public void handleAbout() {
    // Written by the main frames that have one.
  }

  /**
   * Shows the preferences: the options dialog the application installed (through
   * {@link ro.dalvetec.options.OptionsDialogOpener}), at all its pages.
   */
  public void handlePrefs() {
    ro.dalvetec.options.OptionsDialogOpener.showOptionPages(null, null);
  }

  /**
   * @return The window the frame is opened from: the active window when it is not this frame,
   * <code>null</code> otherwise.
   */
  public Window getParentWindow() {
    Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    return active != this ? active : null;
  }

  /**
   * @return The help page of the frame, <code>null</code> when it has none.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * @return The text of the status of the frame, <code>null</code> when it shows none.
   */
  protected String getStatusText() {
    return null;
  }
}
