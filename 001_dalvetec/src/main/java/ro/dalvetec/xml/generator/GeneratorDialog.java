package ro.dalvetec.xml.generator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * A dialog that runs a generation or a check with options the user can import from and export to
 * a file: its OK, Cancel and Settings buttons; the Settings button offers the import and the
 * export of the options instead of closing the dialog.
 */
public abstract class GeneratorDialog extends BaseDialog {

  /**
   * Constructor.
   *
   * @param modal <code>true</code> for a modal dialog.
   */
  protected GeneratorDialog(boolean modal) {
    super(modal, OK | CANCEL | OTHER);
    setOtherButtonText(messages.getString("Settings"));
  }

  /**
   * The Settings button shows the import and export of the options; the other buttons close the
   * dialog.
   *
   * @param result The flag of the pressed button.
   */
  @Override
  protected void close(int result) {
    if (result == OTHER) {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem importItem = new JMenuItem(messages.getString("Import_settings") + "...");
      importItem.addActionListener(e -> importOptions());
      menu.add(importItem);
      JMenuItem exportItem = new JMenuItem(messages.getString("Export_settings") + "...");
      exportItem.addActionListener(e -> exportOptions());
      menu.add(exportItem);
      JButton button = getOtherButton();
      menu.show(button, 0, button.getHeight());
    } else {
      super.close(result);
    }
  }

  /**
   * Loads the options shown in the dialog from a file the user chooses.
   */
  protected abstract void importOptions();

  /**
   * Saves the options shown in the dialog to a file the user chooses.
   */
  protected abstract void exportOptions();
}
