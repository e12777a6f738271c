package ro.dalvetec.exml.editor.newfile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.FileChooserField;

/**
 * The part of the new file dialog where the file is named: a name typed in a folder chosen
 * elsewhere, or a whole location.
 */
public class NewFileNamePanel extends JPanel {
  /**
   * Translator of the labels.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * From where the new file dialog was asked.
   */
  public enum Origin {
    /** The toolbar or the menu. */
    NEW_FROM_TOOLBAR,
    /** A reference to a file that does not exist. */
    NEW_FROM_BROKEN_REFERENCE,
    /** The XSLT unit test of a stylesheet. */
    NEW_XSLT_UNIT_TEST,
    /** A logical folder of the project. */
    NEW_FROM_PROJECT_LOGICAL_FOLDER,
    /** A linked folder of the project or the data source explorer. */
    NEW_FROM_PROJECT_LINKED_PHYSICAL_FOLDER_OR_DATA_SOURCE_EXPLORER;
  }

  /**
   * The name of the file.
   */
  private final JTextField nameField = new JTextField(30);
  /**
   * The location of the file.
   */
  private final FileChooserField locationField = new FileChooserField((ro.dalvetec.util.SimpleFileFilter) null, null, true, "new.file.location");
  /**
   * <code>true</code> while the fields are changed by the program, not the user.
   */
  private boolean adjusting;
  /**
   * <code>true</code> when the target is a file, <code>false</code> for a folder.
   */
  private boolean fileTarget = true;

  /**
   * Constructor.
   */
  public NewFileNamePanel() {
    super(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    add(new JLabel(messages.getString("File_name") + ":"), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(nameField, c);
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel(messages.getString("Save_as") + ":"), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(locationField, c);
  }

  /**
   * @return The field of the file name.
   */
  public JTextField getNameField() {
    return nameField;
  }

  /**
   * @return The field of the file location.
   */
  public FileChooserField getLocationField() {
    return locationField;
  }

  /**
   * @param adjusting <code>true</code> while the fields are changed by the program, not the user.
   */
  public void setAdjusting(boolean adjusting) {
    this.adjusting = adjusting;
  }

  /**
   * @return <code>true</code> when the target is a file, <code>false</code> for a folder.
   */
  public boolean isFileTarget() {
    return fileTarget;
  }

  /**
   * @param fileTarget <code>true</code> when the target is a file, <code>false</code> for a folder.
   */
  public void setFileTarget(boolean fileTarget) {
    this.fileTarget = fileTarget;
  }
}
