package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Asks for the new name of a resource of the map. "OK" renames and updates the references to the
 * resource, the second button ("Rename") only renames it, "Cancel" leaves it as it is.
 */
@SuppressWarnings("serial")
public final class TargetNameDialog extends BaseDialog {
  /** The messages of the user interface. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The one dialog. */
  private static TargetNameDialog instance;

  /** The new name. */
  private final JTextField nameField = new JTextField(30);

  /**
   * @return The dialog, made at the first call.
   */
  public static TargetNameDialog getInstance() {
    if (instance == null) {
      instance = new TargetNameDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private TargetNameDialog() {
    super(true, OK | OK2 | CANCEL);
    setTitle(messages.getString("Rename_resource"), "Rename_resource");
    setOk2ButtonText(messages.getString("Rename"));
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = getDefaultInsetsMiddleOfLine();
    panel.add(new JLabel(messages.getString("File_name") + ":"), constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = getDefaultInsetsLastOnLine();
    panel.add(nameField, constraints);
    getMainContentPane().add(panel);
  }

  /**
   * Shows the dialog (modal) for a resource and returns when the user has answered.
   *
   * @param oldName The current name of the resource.
   * @param proposedName The name to show, <code>null</code> for the current one.
   * @param editedMap <code>true</code> when the resource is the map itself: no reference in it
   *          points to the map, so only the plain rename is offered.
   */
  public void configure(String oldName, String proposedName, boolean editedMap) {
    nameField.setText(proposedName != null ? proposedName : oldName);
    nameField.selectAll();
    setOkButtonEnabled(!editedMap);
    pack();
    setLocationRelativeTo(getParent());
    setVisible(true);
  }

  /**
   * @return The file of the name typed in the dialog (relative, as typed).
   */
  public File getTargetFile() {
    return new File(nameField.getText().trim());
  }
}
