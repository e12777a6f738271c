package ro.dalvetec.exml;

/**
 * A part of the main window that lays its editors out according to the display mode (one
 * window holding every editor, or one window per editor) chosen through a
 * {@link DisplayModeHandler}.
 */
public interface ApplicationView {

  /**
   * Tells the view the display mode it must now use.
   *
   * @param mode One of {@link DisplayModeHandler#MODE_ONE}, {@link DisplayModeHandler#MODE_TWO}
   *          and {@link DisplayModeHandler#MODE_THREE}.
   */
  void displayModeChanged(int mode);
}
