package ro.dalvetec.exml.editor.xmleditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The fields a dialog uses to choose a schema: its location (typed or browsed for), its type and,
 * for a DTD, its public ID. They are laid out in the grid of the panel of the dialog.
 */
public class SchemaLocationPanel {

  /**
   * The schema types that can be chosen, in the order shown.
   */
  private static final int[] TYPES = {SchemaTypes.ST_XMLSCHEMA, SchemaTypes.ST_DTD, SchemaTypes.ST_RNG,
      SchemaTypes.ST_RNC, SchemaTypes.ST_SCH, SchemaTypes.ST_NVDL, SchemaTypes.ST_JSON_SCHEMA};

  /**
   * The names of the types, in the order of {@link #TYPES}.
   */
  private static final String[] TYPE_NAMES = {"XML Schema", "DTD", "RELAX NG XML Syntax",
      "RELAX NG Compact Syntax", "Schematron", "NVDL", "JSON Schema"};

  /**
   * The location field.
   */
  private final JTextField locationField = new JTextField(30);

  /**
   * The public ID field, used for DTDs.
   */
  private final JTextField nameField = new JTextField(30);

  /**
   * The schema type chooser.
   */
  private final JComboBox<String> typeCombo = new JComboBox<>(TYPE_NAMES);

  /**
   * Chooses a schema file.
   */
  private final JButton browseButton = new JButton("...");

  /**
   * The document the schema is for, may be <code>null</code>.
   */
  private URL editedUrl;

  /**
   * <code>true</code> if the type chooser is shown.
   */
  private final boolean typeChooser;

  /**
   * <code>true</code> if the user may change the location.
   */
  private boolean locationEditable;

  /**
   * <code>true</code> if the user may change the type.
   */
  private boolean radioEnabled = true;

  /**
   * The schema type when no type chooser is shown.
   */
  private int schemaType = SchemaTypes.ST_XMLSCHEMA;

  /**
   * <code>true</code> while the fields are set by the code, not by the user.
   */
  private boolean updating;

  /**
   * Adds the fields to the panel of a dialog, each on its own row of its grid, starting at the row
   * of the given constraints (which are moved after the last row).
   *
   * @param contentPane The panel, with a grid bag layout.
   * @param gbc The constraints of the first row.
   * @param showTitle <code>true</code> to add the title above the fields.
   * @param title The title.
   * @param schemaSpecific <code>true</code> if the schema type is given by the dialog and not
   *          chosen: the type chooser is then not shown.
   * @param showType <code>true</code> to show the type chooser (unless the type is given).
   * @param showName <code>true</code> to show the public ID field.
   * @param canChange <code>true</code> if the user may change the location.
   * @param showBrowse <code>true</code> to show the button that browses for a schema file.
   */
  public SchemaLocationPanel(JPanel contentPane, GridBagConstraints gbc, boolean showTitle, String title,
      boolean schemaSpecific, boolean showType, boolean showName, boolean canChange, boolean showBrowse) {
    this.typeChooser = showType && !schemaSpecific;
    this.locationEditable = canChange;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    if (showTitle && title != null) {
      addRow(contentPane, gbc, new JLabel(title), null, null);
    }
    addRow(contentPane, gbc, new JLabel("URL:"), locationField, showBrowse ? browseButton : null);
    if (typeChooser) {
      addRow(contentPane, gbc, new JLabel("Schema type:"), typeCombo, null);
    }
    if (showName) {
      addRow(contentPane, gbc, new JLabel("Public ID:"), nameField, null);
    }
    locationField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        changed();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        changed();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        changed();
      }

      private void changed() {
        if (!updating) {
          handleLocationChange();
        }
      }
    });
    browseButton.addActionListener(e -> browse());
    typeCombo.addActionListener(e -> {
      if (!updating) {
        schemaType = TYPES[Math.max(0, typeCombo.getSelectedIndex())];
        updateState();
      }
    });
    updateState();
  }

  /**
   * Adds a row to the grid.
   *
   * @param panel The panel.
   * @param gbc The constraints, moved to the next row.
   * @param label The label of the row.
   * @param field The field, may be <code>null</code>.
   * @param button The button after the field, may be <code>null</code>.
   */
  private static void addRow(JPanel panel, GridBagConstraints gbc, JLabel label, java.awt.Component field,
      java.awt.Component button) {
    gbc.gridx = 0;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = field == null ? 3 : 1;
    panel.add(label, gbc);
    if (field != null) {
      gbc.gridx = 1;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = button == null ? 2 : 1;
      panel.add(field, gbc);
      if (button != null) {
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        panel.add(button, gbc);
      }
    }
    gbc.gridy++;
    gbc.gridwidth = 1;
  }

  /**
   * Lets the user choose a schema file.
   */
  private void browse() {
    JFileChooser chooser = new JFileChooser();
    File base = editedUrl != null && "file".equals(editedUrl.getProtocol()) ? new File(editedUrl.getPath()) : null;
    if (base != null) {
      chooser.setCurrentDirectory(base.getParentFile());
    }
    if (chooser.showOpenDialog(locationField) == JFileChooser.APPROVE_OPTION) {
      try {
        URL url = chooser.getSelectedFile().toURI().toURL();
        setLocation(url.toExternalForm());
        int type = detectType(url.toExternalForm());
        if (type != SchemaTypes.ST_NOT_SPECIFIED) {
          setSchemaType(type);
        }
        handleLocationSelected(getSchemaType(), url);
      } catch (MalformedURLException e) {
        // A chosen file always has a URL.
      }
    }
  }

  /**
   * Called when the user changes the location: the type of a known extension is chosen.
   */
  protected void handleLocationChange() {
    int type = detectType(getLocation());
    if (type != SchemaTypes.ST_NOT_SPECIFIED && radioEnabled) {
      setSchemaType(type);
    }
    updateState();
  }

  /**
   * Called when the user chose a schema file.
   *
   * @param type The type of the schema.
   * @param location The location of the schema.
   */
  protected void handleLocationSelected(int type, URL location) {
    updateState();
  }

  /**
   * Enables the fields that can be changed: the public ID only for a DTD.
   */
  protected void updateState() {
    locationField.setEditable(locationEditable);
    browseButton.setEnabled(locationEditable);
    typeCombo.setEnabled(radioEnabled);
    nameField.setEnabled(getSchemaType() == SchemaTypes.ST_DTD);
  }

  /**
   * @param location A schema location.
   * @return Its type, from its extension; {@link SchemaTypes#ST_NOT_SPECIFIED} if not known.
   */
  public static int detectType(String location) {
    if (location == null) {
      return SchemaTypes.ST_NOT_SPECIFIED;
    }
    String lower = location.toLowerCase(Locale.ROOT);
    int query = lower.indexOf('?');
    if (query != -1) {
      lower = lower.substring(0, query);
    }
    if (lower.endsWith(".xsd")) {
      return SchemaTypes.ST_XMLSCHEMA;
    } else if (lower.endsWith(".dtd")) {
      return SchemaTypes.ST_DTD;
    } else if (lower.endsWith(".rng")) {
      return SchemaTypes.ST_RNG;
    } else if (lower.endsWith(".rnc")) {
      return SchemaTypes.ST_RNC;
    } else if (lower.endsWith(".sch")) {
      return SchemaTypes.ST_SCH;
    } else if (lower.endsWith(".nvdl")) {
      return SchemaTypes.ST_NVDL;
    } else if (lower.endsWith(".json")) {
      return SchemaTypes.ST_JSON_SCHEMA;
    }
    return SchemaTypes.ST_NOT_SPECIFIED;
  }

  /**
   * @return The location as typed, trimmed.
   */
  public String getLocation() {
    return locationField.getText().trim();
  }

  /**
   * @param location The location shown.
   */
  public void setLocation(String location) {
    updating = true;
    try {
      locationField.setText(location == null ? "" : location);
    } finally {
      updating = false;
    }
  }

  /**
   * @return The location resolved against the edited document, with its editor variables
   *         expanded; <code>null</code> if it is not a valid location.
   */
  public URL getResolvedLocation() {
    String location = getLocation();
    if (location.isEmpty()) {
      return null;
    }
    String expanded = EditorVariables.expandEditorVariables(location,
        editedUrl == null ? null : editedUrl.toExternalForm());
    try {
      return editedUrl == null ? new URL(expanded) : new URL(editedUrl, expanded);
    } catch (MalformedURLException e) {
      try {
        return new File(expanded).toURI().toURL();
      } catch (MalformedURLException e1) {
        return null;
      }
    }
  }

  /**
   * Tells whether the location points at the schema directly: it is given, holds no editor
   * variable and resolves to a URL. Such a location is written relative to the document; a
   * location with editor variables is written as typed, for the variables to be expanded later.
   *
   * @return <code>true</code> if the location is a direct association.
   */
  public boolean isDirectAssociationSelected() {
    String location = getLocation();
    return !location.isEmpty() && !location.contains("${") && getResolvedLocation() != null;
  }

  /**
   * @return The location written in the document: the resolved location, or the location as typed
   *         if it cannot be resolved.
   */
  public String getAssociationLocation() {
    URL resolved = getResolvedLocation();
    return resolved == null ? getLocation() : resolved.toExternalForm();
  }

  /**
   * @return The document the schema is for, against which the location is made relative;
   *         <code>null</code> if not known.
   */
  public URL getBaseUrl() {
    return editedUrl;
  }

  /**
   * @param url The document the schema is for.
   */
  public void setEditedUrl(URL url) {
    this.editedUrl = url;
  }

  /**
   * @return The public ID, for a DTD.
   */
  public String getSchemaName() {
    return nameField.getText().trim();
  }

  /**
   * @param name The public ID, for a DTD.
   */
  public void setSchemaName(String name) {
    nameField.setText(name == null ? "" : name);
  }

  /**
   * @return The schema type, one of the {@link SchemaTypes} constants.
   */
  public int getSchemaType() {
    return schemaType;
  }

  /**
   * @param type The schema type, one of the {@link SchemaTypes} constants.
   */
  public void setSchemaType(int type) {
    this.schemaType = type;
    updating = true;
    try {
      for (int i = 0; i < TYPES.length; i++) {
        if (TYPES[i] == type) {
          typeCombo.setSelectedIndex(i);
        }
      }
    } finally {
      updating = false;
    }
    nameField.setEnabled(type == SchemaTypes.ST_DTD);
  }

  /**
   * @param editable <code>true</code> if the user may change the location.
   */
  public void setLocationEditable(boolean editable) {
    this.locationEditable = editable;
    updateState();
  }

  /**
   * @param enabled <code>true</code> if the user may change the type.
   */
  public void setRadioEnabled(boolean enabled) {
    this.radioEnabled = enabled;
    updateState();
  }

  /**
   * Shows the state of the panel again, before the dialog is shown.
   */
  public void refresh() {
    updateState();
  }

  /**
   * @return <code>true</code> if the type chooser is shown.
   */
  public boolean isTypeChooserShown() {
    return typeChooser;
  }
}
