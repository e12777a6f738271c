package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * Dialog that asks for the name of the file a resource of the DITA map is written to, with the
 * options the subclasses add below it.
 */
public class ResourceDialog extends BaseDialog {

  /** The field holding the name of the output file. */
  protected final JTextField outputNameField = new JTextField(30);

  /** The path of the source file. */
  protected String sourceFile;

  /**
   * Constructor: the output name on the first row, the subclass options below it.
   */
  protected ResourceDialog() {
    super(true, OK | OK2 | CANCEL);
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = getDefaultInsetsMiddleOfLine();
    panel.add(new JLabel(messages.getString("File_name") + ":"), gridBagConstraints);

    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = getDefaultInsetsLastOnLine();
    panel.add(outputNameField, gridBagConstraints);

    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    addOptionsControls(panel, gridBagConstraints);
    getMainContentPane().add(panel);
  }

  /**
   * Adds the option controls below the output name. None by default.
   *
   * @param panel The panel of the dialog.
   * @param gridBagConstraints The constraints of the last row added.
   */
  protected void addOptionsControls(JPanel panel, GridBagConstraints gridBagConstraints) {
    // No options by default.
  }

  /**
   * Proposes the output name from the source file: the source name itself by default.
   */
  protected void updateOutputName() {
    outputNameField.setText(sourceFile);
    setOkButtonEnabled(sourceFile != null);
  }

  /**
   * @return The insets of the last component of the last row.
   */
  public static Insets getDefaultInsetsLastLineLastOnLine() {
    return getNoInsets();
  }
}
