package ro.dalvetec.exml.editor.json;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.JCheckBox;

import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.validate.ValidationUnitSchema;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * Specify schema dialog.
 * 
 */
public class SchemaSpecifyDialog extends BaseDialog {

  /**
   * Must stay a FileChooserField. setSchemaChooserEnabled and the URL getters and setters rely on
   * its editor component and selected URL.
   */
  private FileChooserField schemaChooser;
  private JCheckBox useRelativePaths;

  private ValidationUnitSchema validationSchema;
  private static SchemaSpecifyDialog instance = null;

  private ValidationUnit validationUnit;
  private String schemaUrl;

  /**
   * @return the instance
   */
  public static SchemaSpecifyDialog getInstance() {
    // Built on the first call and reused after that. Fields such as schemaUrl therefore keep the
    // values from an earlier use until something overwrites them.
    if (instance == null) {
      instance = new SchemaSpecifyDialog();
    }
    return instance;
  }

  /**
   * Private constructor.
   */
  private SchemaSpecifyDialog() {
    super(true, 3);
    setResizable(false);

    setTitle(messages.getString("Specify_schema"), "Specify_schema");

    schemaChooser = new FileChooserField(
        new SimpleFileFilter(new String[] {"json", "jschema"}, "JSON Schema files"),
        null, true, "new_json_schemas") {

      @Override
      protected int getPreferredWidth() {
        // The dialog cannot be resized, so pack() makes this fixed width the width of the whole
        // dialog.
        return 400;
      }
    };

    useRelativePaths = new JCheckBox(messages.getString("Use_relative_paths"));

    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;
    contentPane.add(schemaChooser, gbc);

    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    contentPane.add(useRelativePaths, gbc);

    pack();
  }

  /**
   * This method enable the schema chooser component.
   *
   * @param enabled Enabled state
   */
  public void setSchemaChooserEnabled(boolean enabled) {
    schemaChooser.getEditorComponent().setEnabled(enabled);
  }

  /**
   * This method enable the use relative paths checkbox and sets its visibility.
   *
   * @param enabled Enabled state
   */
  public void setUseRelativePathsEnabled(boolean enabled) {
    useRelativePaths.setEnabled(enabled);
    // The checkbox is hidden whenever it is disabled. The disabled state alone decides the
    // behaviour of doOk and isUseRelativePaths.
    useRelativePaths.setVisible(enabled);
  }

  /**
   * Clears what an earlier use of the shared dialog left: the chosen URL, the validation unit and
   * its schema copy, and the location in the chooser.
   */
  public void clean() {
    schemaUrl = null;
    validationUnit = null;
    validationSchema = null;
    schemaChooser.setSelectedUrl(null);
  }

  public String getSchemaUrl() {
    return schemaUrl;
  }

  /**
   * @return return if use relative paths option is selected and enabled
   */
  public boolean isUseRelativePaths() {
    // A disabled checkbox reports false even when it was left ticked.
    return useRelativePaths.isEnabled() && useRelativePaths.isSelected();
  }

  @Override
  public String getHelpPageID() {
    return "json-validation-scenario";
  }

  public void setValidationUnit(
      ValidationUnit validationUnit, URL documentBaseURL, EditorVariableExpander2 editorVariableExpander) {
    this.validationUnit = validationUnit;
    validationSchema = null;

    ValidationUnitSchema vusf = validationUnit.getValidationSchema();
    if (vusf != null) {
      // The dialog works on a clone, so the unit's own schema is untouched until OK, and Cancel
      // leaves it unchanged.
      validationSchema = (ValidationUnitSchema) vusf.clone();
      schemaChooser.setSelectedUrl(validationSchema.getURI());
    } else {
      schemaChooser.setSelectedUrl(null);
    }
  }

  @Override
  public void doOk() {
    // The checkbox's enabled state picks the mode. When enabled, only the chosen URL is stored for
    // getSchemaUrl and the unit is not modified. Otherwise the unit receives a newly built schema.
    if (useRelativePaths.isEnabled()) {
      schemaUrl = schemaChooser.getUrlText().isEmpty() ? null : schemaChooser.getUrlText();
    } else {
      validationUnit.setValidationSchema(createValidationSchema());
    }

    super.doOk();
  }

  @Override
  public void doCancel() {
    // Cleared so that reading getSchemaUrl after a cancel gives null rather than a URL left from
    // an earlier OK.
    schemaUrl = null;
    super.doCancel();
  }

  /**
   * Creates a copy of the validation schema, built from the chosen URL if there is one.
   *
   * @return The validation schema or <code>null</code>.
   */
  private ValidationUnitSchema createValidationSchema() {
    ValidationUnitSchema vus = null;
    String scheamUrl = schemaChooser.getUrlText().isEmpty() ? null : schemaChooser.getUrlText();
    // With no URL selected, the copy taken in setValidationUnit is reused. If there was none, the
    // result is null.
    if (scheamUrl != null) {
      validationSchema = new ValidationUnitSchema(scheamUrl, 10, null);
    }
    if (validationSchema != null) {
      // A further clone is returned, so the unit and the dialog never share one instance.
      vus = (ValidationUnitSchema) validationSchema.clone();
    }
    return vus;
  }
}
