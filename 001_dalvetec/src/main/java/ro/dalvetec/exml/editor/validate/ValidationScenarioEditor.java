package ro.dalvetec.exml.editor.validate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.customscanners.ScannerRegistry;
import ro.dalvetec.exml.editor.XmlSchemaDetector;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.editorvars.EditorVariablesConstants;

/**
 * Edits a validation scenario: its name and its validation units, each the document it validates
 * (a URL, editor variables allowed), the type of that document, the engine, and the schema with its
 * type (none: the schemas the document declares).
 */
public class ValidationScenarioEditor extends BaseDialog {

  /**
   * The schema types a unit can name, with their labels; the first is "none".
   */
  private static final Object[][] SCHEMA_TYPES = {
    {SchemaTypes.ST_NOT_SPECIFIED, ""},
    {SchemaTypes.ST_XMLSCHEMA, "XML Schema"},
    {SchemaTypes.ST_DTD, "DTD"},
    {SchemaTypes.ST_RNG, "RELAX NG (XML syntax)"},
    {SchemaTypes.ST_RNC, "RELAX NG (compact syntax)"},
    {SchemaTypes.ST_SCH, "Schematron"},
    {SchemaTypes.ST_XMLSCHEMA_SCH, "XML Schema + Schematron"},
    {SchemaTypes.ST_RNG_SCH, "RELAX NG + Schematron"},
    {SchemaTypes.ST_NVDL, "NVDL"},
  };

  /**
   * The content types a unit can validate.
   */
  private static final String[] FILE_TYPES = {
    null, "text/xml", "text/xsl", "text/xsd", "text/rng", "text/rnc", "text/sch", "text/nvdl",
    "text/wsdl", "text/dtd", "text/xquery", "text/xproc", "text/css", "text/html", "text/json",
    "text/json-schema", "text/yaml"};

  /**
   * The name of the scenario.
   */
  private final JTextField nameField = new JTextField(30);

  /**
   * The units edited.
   */
  private final UnitsModel model = new UnitsModel();

  /**
   * The table of the units.
   */
  private final JTable table = new JTable(model);

  /**
   * The edited scenario.
   */
  private ValidationScenario scenario;

  /**
   * The location of the edited document, may be <code>null</code>.
   */
  private URL documentUrl;

  /**
   * A unit in the table.
   */
  private static final class Row {
    /** The validated document. */
    String url = EditorVariablesConstants.CURRENT_FILE_URL;
    /** Its type. */
    ValidationUnitType fileType = ValidationUnitType.VALIDATION_TYPE_DETECTED_FROM_INPUT;
    /** The engine. */
    String engine = ValidationUnit.DEFAULT_ENGINE;
    /** <code>true</code> to take part in the validation as you type (kept as the unit has it). */
    boolean automatic = true;
    /** The schema, empty for none. */
    String schema = "";
    /** The label of the schema type. */
    String schemaType = "";
  }

  /**
   * The units, one a row.
   */
  private final class UnitsModel extends AbstractTableModel {
    /** The rows. */
    private final List<Row> rows = new ArrayList<>();
    /** The column names. */
    private final String[] columns = {messages.getString("URL"), messages.getString("File_type"),
        messages.getString("Validation_engine"), messages.getString("Schema"),
        messages.getString("Schema_type")};

    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public int getColumnCount() {
      return columns.length;
    }

    @Override
    public String getColumnName(int column) {
      return columns[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
      Row r = rows.get(row);
      switch (column) {
        case 0:
          return r.url;
        case 1:
          return r.fileType;
        case 2:
          return r.engine;
        case 3:
          return r.schema;
        default:
          return r.schemaType;
      }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      Row r = rows.get(row);
      switch (column) {
        case 0:
          r.url = value != null ? value.toString().trim() : "";
          break;
        case 1:
          r.fileType = value instanceof ValidationUnitType ? (ValidationUnitType) value
              : ValidationUnitType.VALIDATION_TYPE_DETECTED_FROM_INPUT;
          break;
        case 2:
          r.engine = value != null ? value.toString() : ValidationUnit.DEFAULT_ENGINE;
          break;
        case 3:
          r.schema = value != null ? value.toString().trim() : "";
          if (!r.schema.isEmpty() && r.schemaType.isEmpty()) {
            // The type of a schema chosen first is known by its extension.
            r.schemaType = labelOf(XmlSchemaDetector.schemaType(r.schema, null, null));
          }
          break;
        default:
          r.schemaType = value != null ? value.toString() : "";
          break;
      }
      fireTableRowsUpdated(row, row);
    }
  }

  /**
   * Constructor.
   */
  public ValidationScenarioEditor() {
    super(true, OK | CANCEL);
    setTitleTag("Edit_scenario");
    setResizable(true);
    JPanel name = new JPanel(new BorderLayout(5, 0));
    JLabel nameLabel = new JLabel(messages.getString("Name") + ":");
    nameLabel.setLabelFor(nameField);
    name.add(nameLabel, BorderLayout.WEST);
    name.add(nameField, BorderLayout.CENTER);

    JComboBox<ValidationUnitType> fileTypes = new JComboBox<>();
    for (String contentType : FILE_TYPES) {
      fileTypes.addItem(ValidationUnitType.getValidationUnitType(contentType));
    }
    table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(fileTypes));
    JComboBox<String> engines = new JComboBox<>();
    for (String engine : engineNames()) {
      engines.addItem(engine);
    }
    table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(engines));
    JComboBox<String> schemaTypes = new JComboBox<>();
    for (Object[] type : SCHEMA_TYPES) {
      schemaTypes.addItem((String) type[1]);
    }
    table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(schemaTypes));
    table.setRowHeight(Math.max(table.getRowHeight(), fileTypes.getPreferredSize().height));
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(760, 140));

    JButton add = new JButton(messages.getString("Add"));
    add.addActionListener(e -> addUnit());
    JButton remove = new JButton(messages.getString("Remove"));
    remove.addActionListener(e -> removeUnit());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    buttons.add(add);
    buttons.add(remove);

    getMainContentPane().setLayout(new BorderLayout(0, 5));
    getMainContentPane().add(name, BorderLayout.NORTH);
    getMainContentPane().add(scroll, BorderLayout.CENTER);
    getMainContentPane().add(buttons, BorderLayout.SOUTH);
  }

  /**
   * @return The engines a unit can name: the default one (the engine of each schema), the DITA
   * checks and the engines set up in the options.
   */
  private static List<String> engineNames() {
    List<String> names = new ArrayList<>();
    names.add(ValidationUnit.DEFAULT_ENGINE);
    names.add(ValidationUnit.DITA_ENGINE);
    names.add(ValidationUnit.DITA_MAP_ENGINE);
    List<String> custom = ScannerRegistry.getInstance().getEngineNames("text/xml");
    if (custom != null) {
      for (String engine : custom) {
        if (!names.contains(engine)) {
          names.add(engine);
        }
      }
    }
    return names;
  }

  /**
   * @param type A schema type.
   * @return Its label, empty for a type a unit cannot name.
   */
  private static String labelOf(int type) {
    for (Object[] known : SCHEMA_TYPES) {
      if ((Integer) known[0] == type) {
        return (String) known[1];
      }
    }
    return "";
  }

  /**
   * @param label The label of a schema type.
   * @return The type, {@link SchemaTypes#ST_NOT_SPECIFIED} when not known.
   */
  private static int typeOf(String label) {
    for (Object[] known : SCHEMA_TYPES) {
      if (known[1].equals(label)) {
        return (Integer) known[0];
      }
    }
    return SchemaTypes.ST_NOT_SPECIFIED;
  }

  /**
   * Adds a unit that validates the edited document with its own schemas.
   */
  private void addUnit() {
    stopEditing();
    Row row = new Row();
    if (documentUrl != null) {
      row.fileType = ValidationUnitType.getValidationUnitTypeFromURL(documentUrl.getPath());
    }
    model.rows.add(row);
    model.fireTableDataChanged();
    table.getSelectionModel().setSelectionInterval(model.rows.size() - 1, model.rows.size() - 1);
  }

  /**
   * Removes the selected unit.
   */
  private void removeUnit() {
    stopEditing();
    int row = table.getSelectedRow();
    if (row >= 0) {
      model.rows.remove(row);
      model.fireTableDataChanged();
    }
  }

  /**
   * Ends the edit of a cell, keeping its value.
   */
  private void stopEditing() {
    if (table.getCellEditor() != null) {
      table.getCellEditor().stopCellEditing();
    }
  }

  /**
   * Shows a scenario until the user closes the dialog; OK writes the changes into it.
   *
   * @param scenario The scenario.
   * @param newScenario <code>true</code> for a scenario not yet added: it gets a unit that
   * validates the edited document.
   * @param documentUrl The location of the edited document, may be <code>null</code>.
   * @return <code>true</code> when the user accepted the changes.
   */
  public boolean edit(ValidationScenario scenario, boolean newScenario, URL documentUrl) {
    this.scenario = scenario;
    this.documentUrl = documentUrl;
    setTitleTag(newScenario ? "New_scenario" : "Edit_scenario");
    nameField.setText(scenario.getName() != null ? scenario.getName() : "");
    model.rows.clear();
    for (ValidationUnit unit : scenario.getValidationUnits()) {
      Row row = new Row();
      row.url = unit.getUrl() != null ? unit.getUrl() : "";
      if (unit.getValidationType() != null) {
        row.fileType = unit.getValidationType();
      }
      if (unit.getValidationEngine() != null && unit.getValidationEngine().getEngineType() != null) {
        row.engine = unit.getValidationEngine().getEngineType();
      }
      row.automatic = unit.allowAutomaticValidation();
      ValidationUnitSchema schema = unit.getValidationSchema();
      if (schema != null && schema.getURI() != null) {
        row.schema = schema.getURI();
        row.schemaType = labelOf(schema.getType());
      }
      model.rows.add(row);
    }
    model.fireTableDataChanged();
    if (newScenario && model.rows.isEmpty()) {
      addUnit();
    }
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return getResult() == OK;
  }

  /**
   * Writes the name and the units into the scenario, unless the name is empty or taken by another
   * scenario, there is no unit, or a unit names no document, or a schema with no type.
   *
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    stopEditing();
    String name = nameField.getText().trim();
    nameField.setText(name);
    String refused = null;
    if (name.isEmpty()) {
      refused = messages.getString("Empty_scenario_name_not_allowed");
    } else if (nameTaken(name)) {
      refused = messages.getString("Scenario_name_already_in_use");
    } else if (model.rows.isEmpty()) {
      refused = messages.getString("No_validation_unit");
    } else {
      for (Row row : model.rows) {
        if (row.url.isEmpty()) {
          refused = messages.getString("Empty_URL_not_allowed");
        } else if (!row.schema.isEmpty() && typeOf(row.schemaType) == SchemaTypes.ST_NOT_SPECIFIED) {
          refused = messages.getString("Schema_type_not_specified") + ": " + row.schema;
        }
      }
    }
    if (refused != null) {
      ErrorDisplay.showMessage(refused, JOptionPane.ERROR_MESSAGE);
      return;
    }
    scenario.setName(name);
    List<ValidationUnit> units = scenario.getValidationUnits();
    units.clear();
    for (Row row : model.rows) {
      units.add(new ValidationUnit(row.url, new ValidationEngine(row.engine, row.automatic), row.automatic,
          null, row.fileType, row.schema.isEmpty() ? null
              : new ValidationUnitSchema(row.schema, typeOf(row.schemaType), null)));
    }
    super.doOk();
  }

  /**
   * @param name A name.
   * @return <code>true</code> when another validation scenario has it.
   */
  private boolean nameTaken(String name) {
    ValidationScenarioManager manager = ValidationScenarioManager.getInstance();
    for (BaseScenario other : manager.getScenariosOfType(scenario.getType())) {
      if (other != scenario && name.equals(other.getName())) {
        return true;
      }
    }
    return false;
  }
}
