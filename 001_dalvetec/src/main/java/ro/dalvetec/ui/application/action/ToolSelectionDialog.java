package ro.dalvetec.ui.application.action;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * The dialog that asks for the shortcut of a tool: the user types it in a key stroke field.
 */
public class ToolSelectionDialog extends BaseDialog {

  /**
   * The shared instance, made when first asked for.
   */
  private static ToolSelectionDialog instance;

  /**
   * The field of the key stroke.
   */
  private final KeyStrokeField field = new KeyStrokeField(true, false);

  /**
   * Constructor.
   */
  private ToolSelectionDialog() {
    super(true, OK | CANCEL);
    setTitle("Shortcut");
    getMainContentPane().add(new JLabel("Press the shortcut keys:"), BorderLayout.NORTH);
    getMainContentPane().add(field, BorderLayout.CENTER);
    setMinimumWidthForPack(300);
    pack();
  }

  /**
   * @return The shared instance.
   */
  public static synchronized ToolSelectionDialog getInstance() {
    if (instance == null) {
      instance = new ToolSelectionDialog();
    }
    return instance;
  }

  /**
   * @param keyStroke The key stroke shown at first, <code>null</code> for none.
   */
  public void setKeyStroke(String keyStroke) {
    field.setAccelerator(keyStroke);
  }

  /**
   * @return The key stroke typed, <code>null</code> when none.
   */
  public String getKeyStroke() {
    return field.getAccelerator();
  }
}
