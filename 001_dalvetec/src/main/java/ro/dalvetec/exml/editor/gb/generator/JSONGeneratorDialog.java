package ro.dalvetec.exml.editor.gb.generator;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import ro.dalvetec.json.instance.generator.JsonGeneratorOptions;
import ro.dalvetec.json.instance.generator.JsonGeneratorUtil;
import ro.dalvetec.ui.DirectoryChooserField;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The dialog of the "Generate Sample JSON Files" action: the JSON Schema, where and how many
 * instances are written, and how their values are chosen.
 */
public class JSONGeneratorDialog extends BaseDialog {

  /**
   * The dialog, built on first use and kept with its values.
   */
  private static JSONGeneratorDialog instance;

  /**
   * The JSON Schema of the instances.
   */
  private final FileChooserField schemaField =
      new FileChooserField(new SimpleFileFilter("json", "JSON Schema files"), null, false, "json_generator_schemas");

  /**
   * The folder of the generated files.
   */
  private final DirectoryChooserField outputFolderField = new DirectoryChooserField(true, true);

  /**
   * The name of the files; the number of each instance is added before its extension.
   */
  private final UndoableTextField fileNameField = new UndoableTextField();

  /**
   * How many instances are generated.
   */
  private final JSpinner instancesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

  /**
   * How deep a recursive subschema is followed.
   */
  private final JSpinner recursionSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1));

  /**
   * How the property values are chosen.
   */
  private final JComboBox<String> valuesCombo = new JComboBox<String>(new String[] {
      JsonGeneratorUtil.DEFAULT, JsonGeneratorUtil.FIRST, JsonGeneratorUtil.RANDOM});

  /**
   * How one of several choices is taken.
   */
  private final JComboBox<String> choiceCombo = new JComboBox<String>(new String[] {
      JsonGeneratorUtil.FIRST, JsonGeneratorUtil.RANDOM});

  /**
   * Generate the optional properties.
   */
  private final JCheckBox optionalBox = new JCheckBox(messages.getString("Generate_optional_properties"), true);

  /**
   * Generate additional properties.
   */
  private final JCheckBox additionalBox = new JCheckBox(messages.getString("Generate_additional_properties"));

  /**
   * Overwrite existing files.
   */
  private final JCheckBox overwriteBox = new JCheckBox(messages.getString("Overwrite_existing_files"), true);

  /**
   * Open the first instance once generated.
   */
  private final JCheckBox openFirstBox = new JCheckBox(messages.getString("Open_first_instance_in_editor"));

  /**
   * @return The dialog, with the values it last had.
   */
  public static JSONGeneratorDialog getInstance() {
    if (instance == null) {
      instance = new JSONGeneratorDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private JSONGeneratorDialog() {
    super(true, 3);
    setTitleTag("Generate_sample_json_files");
    fileNameField.setText("instance.json");
    outputFolderField.setSelectedFile(new File(System.getProperty("user.home")));

    JPanel panel = new JPanel(new GridBagLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    int row = 0;
    addRow(panel, row++, "JSON_Schema_URL", schemaField);
    addRow(panel, row++, "Output_folder", outputFolderField);
    addRow(panel, row++, "Filename", fileNameField);
    addRow(panel, row++, "Number_of_instances", instancesSpinner);
    addRow(panel, row++, "Property_values", valuesCombo);
    addRow(panel, row++, "Choice_strategy", choiceCombo);
    addRow(panel, row++, "Recursion_level", recursionSpinner);
    for (JCheckBox box : new JCheckBox[] {optionalBox, additionalBox, overwriteBox, openFirstBox}) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = row++;
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.WEST;
      panel.add(box, gbc);
    }
    pack();
    setMinimumWidthForPack(500);
    setResizable(true);
  }

  /**
   * Adds a labeled field.
   *
   * @param panel The panel.
   * @param row The row of the field.
   * @param labelKey The key of the label.
   * @param field The field.
   */
  private static void addRow(JPanel panel, int row, String labelKey, JComponent field) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(row == 0 ? 0 : 5, 0, 0, 5);
    panel.add(new JLabel(messages.getString(labelKey) + ":"), gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, gbc);
  }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "json-instance-generator";
  }

  /**
   * @return The generation options chosen in the dialog.
   */
  public JsonGeneratorOptions getOptions() {
    JsonGeneratorOptions options = new JsonGeneratorOptions();
    options.setJsonSchemaSystemID(schemaField.getUrlText());
    options.setOutputDirectory(outputFolderField.getEditor().getEditedText());
    options.setFileName(fileNameField.getText().trim());
    options.setNrOfInstances((Integer) instancesSpinner.getValue());
    options.setRecursionLevel((Integer) recursionSpinner.getValue());
    options.setPropValuesGeneration((String) valuesCombo.getSelectedItem());
    options.setChoiceStrategy((String) choiceCombo.getSelectedItem());
    options.setGenerateOptionalProps(optionalBox.isSelected());
    options.setGenerateAdditionalProps(additionalBox.isSelected());
    options.setOverwriteFiles(overwriteBox.isSelected());
    options.setOpenFirstInstance(openFirstBox.isSelected());
    return options;
  }
}
