package ro.dalvetec.exml.editor.json.schema.generation;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.gb.conversion.DialogHelper;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.oxygen.json.schema.generator.JSONSchemaGenerator;
import ro.dalvetec.oxygen.json.schema.generator.JSONSchemaGeneratorOptions;
import ro.dalvetec.oxygen.json.schema.generator.JSONSchemaSpec;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.action.ToolAction;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The "Generate JSON Schema" action of the Tools menu: infers a JSON Schema from a JSON instance
 * and writes it to a file, opened afterwards when asked.
 */
public class GenerateJsonSchemaAction extends ToolAction {

  /**
   * The editors, where the generated schema is opened.
   */
  private final transient DitaMapEditorManager editorManager;

  /**
   * The dialog, built on first use and kept with its values.
   */
  private GenerationDialog dialog;

  /**
   * Constructor.
   *
   * @param editorManager The editors, where the generated schema is opened.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public GenerateJsonSchemaAction(DitaMapEditorManager editorManager, Translator translator,
      String key, String category, boolean enabled) {
    super(translator, key, null, null, category, enabled);
    this.editorManager = editorManager;
  }

  /**
   * Asks for the instance, the output file and the options, then generates the schema.
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (dialog == null) {
      dialog = new GenerationDialog();
    }
    dialog.setVisible(true);
    if (dialog.getResult() == BaseDialog.OK) {
      JSONSchemaGeneratorOptions options = dialog.getOptions();
      try {
        new JSONSchemaGenerator(options).generateJSONSchemaFile(options.getJsonInstanceUrl(),
            Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"),
            Options.getInstance().getBooleanProperty("editor.use.tabs"));
        ApplicationContext.getInstance().refreshFilesInProject(
            new ProjectDropHandler(options.getOutputSchemaFile(), null));
        if (options.isOpenInEditor() && editorManager != null) {
          editorManager.open(URLUtil.correct(options.getOutputSchemaFile()));
        }
      } catch (IOException ex) {
        DialogHelper.showConversionError("Generate_JSON_Schema", translator, ex);
      }
    }
  }

  /**
   * The instance, the output file and how the schema is inferred.
   */
  private static class GenerationDialog extends BaseDialog {

    /**
     * The JSON instance.
     */
    private final FileChooserField instanceField;

    /**
     * The schema file written.
     */
    private final UndoableTextField outputField = new UndoableTextField();

    /**
     * The JSON Schema version of the result.
     */
    private final JComboBox<JSONSchemaSpec> versionCombo = new JComboBox<JSONSchemaSpec>(JSONSchemaSpec.values());

    /**
     * Write default values.
     */
    private final JCheckBox defaultsBox = new JCheckBox(messages.getString("Add_default_values"), true);

    /**
     * Recognize the formats of the string values.
     */
    private final JCheckBox formatBox = new JCheckBox(messages.getString("Detect_formats"), true);

    /**
     * Allow no properties beyond those found.
     */
    private final JCheckBox restrictBox = new JCheckBox(messages.getString("Restrict_additional_properties"));

    /**
     * Make every property found required.
     */
    private final JCheckBox requiredBox = new JCheckBox(messages.getString("Make_all_properties_required"));

    /**
     * Open the schema once generated.
     */
    private final JCheckBox openBox = new JCheckBox(messages.getString("Open_in_editor"), true);

    /**
     * Constructor.
     */
    GenerationDialog() {
      super(true, 3);
      setTitleTag("Generate_JSON_Schema");
      instanceField = new FileChooserField(new SimpleFileFilter("json", "JSON files"), null, false,
          "json_schema_generation_urls") {
        @Override
        protected void urlSelected(URL url) {
          File file = url != null ? URLUtil.getCanonicalFileFromFileUrl(url) : null;
          // The schema is proposed next to the instance: /data/a.json gives /data/a.schema.json.
          if (file != null) {
            outputField.setText(FileSystemUtil.replaceExtension(file.getAbsolutePath(), "schema.json"));
          }
        }
      };
      versionCombo.setSelectedItem(JSONSchemaSpec.DRAFT_7);
      DialogHelper.bindButtonToText(outputField, getOkButton());

      JPanel panel = new JPanel(new GridBagLayout());
      getContentPane().add(panel, BorderLayout.CENTER);
      addRow(panel, 0, "JSON_URL", instanceField, null);
      addRow(panel, 1, "Output_file", outputField, DialogHelper.createBrowseButton(outputField,
          messages.getString("Browse_for_local_file"), new String[] {"json"}, "JSON Schema File"));
      addRow(panel, 2, "JSON_Schema_version", versionCombo, null);
      int row = 3;
      for (JCheckBox box : new JCheckBox[] {defaultsBox, formatBox, restrictBox, requiredBox, openBox}) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(box, gbc);
      }
      pack();
      setMinimumWidthForPack(450);
      setResizable(true);
    }

    /**
     * Adds a labeled field.
     *
     * @param panel The panel.
     * @param row The row.
     * @param labelKey The key of the label.
     * @param field The field.
     * @param button The button after the field, or <code>null</code>.
     */
    private static void addRow(JPanel panel, int row, String labelKey, JComponent field, JComponent button) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridy = row;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(row == 0 ? 0 : 5, 0, 0, 5);
      panel.add(new JLabel(messages.getString(labelKey) + ":"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = button == null ? 2 : 1;
      panel.add(field, gbc);
      if (button != null) {
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(button, gbc);
      }
    }

    /**
     * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
     */
    @Override
    public String getHelpPageID() {
      return "json-schema-generator";
    }

    /**
     * Closes the dialog only when the instance is a location.
     */
    @Override
    public void doOk() {
      if (DialogHelper.validateFileSelection(instanceField, messages)) {
        super.doOk();
      }
    }

    /**
     * @return The options chosen, with the instance and the output file.
     */
    JSONSchemaGeneratorOptions getOptions() {
      JSONSchemaGeneratorOptions options = new JSONSchemaGeneratorOptions();
      try {
        options.setJsonInstanceUrl(instanceField.getSelectedUrl());
      } catch (java.net.MalformedURLException e) {
        // doOk accepted only a location.
      }
      options.setOutputSchemaFile(new File(outputField.getText().trim()));
      options.setSchemaVersion(((JSONSchemaSpec) versionCombo.getSelectedItem()).schemaVersion());
      options.setAddDefaultValues(defaultsBox.isSelected());
      options.setMatchFormat(formatBox.isSelected());
      options.setRestrictAdditionals(restrictBox.isSelected());
      options.setMakeAllRequired(requiredBox.isSelected());
      options.setOpenInEditor(openBox.isSelected());
      return options;
    }
  }
}
