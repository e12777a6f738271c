package ro.dalvetec.ui;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import com.jidesoft.swing.DefaultOverlayable;

/**
 * A component with an overlay (an error icon, at its top left) shown while its value is not
 * valid; the tool tip of the overlay is the error.
 */
public abstract class ValidationOverlayable extends DefaultOverlayable {

  /** The overlay shown on errors. */
  private final JComponent overlay;
  /** The error shown, null if none. */
  private String validationError;

  /**
   * Constructor.
   *
   * @param actual  The component.
   * @param overlay The overlay shown on errors.
   */
  protected ValidationOverlayable(JComponent actual, JComponent overlay) {
    super(actual, overlay, SwingConstants.NORTH_WEST);
    this.overlay = overlay;
    overlay.setVisible(false);
  }

  /**
   * @return The error of the current value, null if it is valid.
   */
  public abstract String getValidationError();

  /**
   * Shows an error, or hides the overlay.
   *
   * @param text The error, null if the value is valid.
   */
  public void setValidationError(String text) {
    this.validationError = text;
    overlay.setVisible(text != null);
    overlay.setToolTipText(text);
    JComponent actual = getActualComponent();
    if (actual != null) {
      actual.setToolTipText(text);
    }
    repaint();
  }

  /**
   * @return The error shown, null if none.
   */
  public String getShownValidationError() {
    return validationError;
  }

  /**
   * @return The overlay shown on errors.
   */
  public JComponent getOverlay() {
    return overlay;
  }
}
