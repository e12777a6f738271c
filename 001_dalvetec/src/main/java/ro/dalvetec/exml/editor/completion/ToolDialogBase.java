package ro.dalvetec.exml.editor.completion;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JPanel;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * A small tool dialog shown next to the field it serves (the filter editor of the directory
 * comparison): a dialog with OK/Cancel buttons that is placed at a given point, kept on the
 * screen of that field.
 */
@SuppressWarnings("serial")
public abstract class ToolDialogBase extends BaseDialog {

  /**
   * Constructor, over the main frame of the application.
   *
   * @param modal <code>true</code> for a modal dialog.
   * @param buttons The buttons shown, flags of {@link BaseDialog#OK}, {@link BaseDialog#CANCEL}.
   */
  protected ToolDialogBase(boolean modal, int buttons) {
    super(modal, buttons);
  }

  /**
   * @return The panel of the dialog's buttons.
   */
  public JPanel getButtonsPanel() {
    return (JPanel) getOkButton().getParent();
  }

  /**
   * Brings the dialog back to its start state before it is shown again.
   */
  protected abstract void resetState();

  /**
   * Shows the dialog at a point of the screen, moved as little as needed to stay whole on the
   * screen of the invoker.
   *
   * @param invoker The component the dialog serves.
   * @param x The screen x of the dialog.
   * @param y The screen y of the dialog.
   * @param margin The distance kept from the screen edges.
   */
  public void showAt(Component invoker, int x, int y, int margin) {
    resetState();
    GraphicsConfiguration gc = invoker != null ? invoker.getGraphicsConfiguration() : getGraphicsConfiguration();
    if (gc != null) {
      Rectangle screen = gc.getBounds();
      x = Math.min(x, screen.x + screen.width - getWidth() - margin);
      y = Math.min(y, screen.y + screen.height - getHeight() - margin);
      x = Math.max(x, screen.x + margin);
      y = Math.max(y, screen.y + margin);
    }
    setLocation(x, y);
    setVisible(true);
  }
}
