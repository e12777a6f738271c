package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.xml.transformer.TransformerBuilder;

/**
 * Edits an XSL, XML, XQuery or JSON transformation scenario in a plain form over the fields of
 * {@link Scenario}: the XML input, the style sheet (or query), the transformer, the output file and
 * whether the result opens in an editor or shows in the results.
 */
public class TransformScenarioEditor extends ScenarioEditor {

  /**
   * The shared dialog.
   */
  private static TransformScenarioEditor instance;

  /**
   * The XML input.
   */
  private final FileChooserField xmlUrlField = new FileChooserField(
      new SimpleFileFilter(new String[] {"xml", "json"}, "XML Documents"), null, true, "scenario.xml.url");

  /**
   * The style sheet or the query.
   */
  private final FileChooserField xslUrlField = new FileChooserField(
      new SimpleFileFilter(new String[] {"xsl", "xslt", "xq", "xquery", "xqy"}, "XSL and XQuery Documents"),
      null, true, "scenario.xsl.url");

  /**
   * The label of the style sheet, which tells a query from a style sheet.
   */
  private final JLabel xslLabel = new JLabel();

  /**
   * The transformer.
   */
  private final JComboBox<String> transformerCombo = new JComboBox<>();

  /**
   * The output file, empty for none.
   */
  private final FileChooserField outputField = new FileChooserField(
      (SimpleFileFilter) null, null, true, "scenario.output.url");

  /**
   * Opens the result in an editor.
   */
  private final JCheckBox openInEditorBox = new JCheckBox(messages.getString("Open_in_editor"));

  /**
   * Shows the result in the results.
   */
  private final JCheckBox showInResultsBox = new JCheckBox(messages.getString("Show_in_results"));

  /**
   * The edited scenario.
   */
  private Scenario scenario;

  /**
   * Constructor.
   */
  private TransformScenarioEditor() {
    setResizable(true);
    initialize();
    pack();
  }

  /**
   * @return The shared dialog.
   */
  public static synchronized TransformScenarioEditor getInstance() {
    if (instance == null) {
      instance = new TransformScenarioEditor();
    }
    return instance;
  }

  /**
   * Tells whether the plain form edits the scenarios of a type.
   *
   * @param type A scenario type.
   * @return <code>true</code> for the XSL, XML, XQuery and JSON types.
   */
  public static boolean edits(String type) {
    return Arrays.asList(Scenario.XML_CONTEXT_XSL_TRANSFORMER, Scenario.XSL_CONTEXT_XML_TRANSFORMER,
        Scenario.JSON_CONTEXT_XSL_TRANSFORMER, Scenario.XSL_CONTEXT_JSON_TRANSFORMER,
        Scenario.XML_CONTEXT_XQUERY_TRANSFORMER, Scenario.XQUERY_CONTEXT_XML_TRANSFORMER,
        Scenario.JSON_CONTEXT_XQUERY_TRANSFORMER, Scenario.XQUERY_CONTEXT_JSON_TRANSFORMER).contains(type);
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.transform.ScenarioEditor#createMainPanel()
   */
  @Override
  protected Component createMainPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    addRow(panel, 0, new JLabel(messages.getString("XML_URL") + ":"), xmlUrlField);
    addRow(panel, 1, xslLabel, xslUrlField);
    addRow(panel, 2, new JLabel(messages.getString("Transformer") + ":"), transformerCombo);
    addRow(panel, 3, new JLabel(messages.getString("Save_as") + ":"), outputField);
    addRow(panel, 4, null, openInEditorBox);
    addRow(panel, 5, null, showInResultsBox);
    panel.setBorder(PanelBorders.createInsetBorder(0, 5, 0, 5));
    return panel;
  }

  /**
   * Adds a row of the form.
   *
   * @param panel The form.
   * @param row The row.
   * @param label The label, <code>null</code> for none.
   * @param field The field.
   */
  private static void addRow(JPanel panel, int row, JLabel label, JComponent field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.insets = new Insets(3, 0, 3, 5);
    c.anchor = GridBagConstraints.WEST;
    if (label != null) {
      label.setLabelFor(field);
      panel.add(label, c);
    }
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, c);
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.transform.ScenarioEditor#setScenario(Scenario)
   */
  @Override
  public void setScenario(Scenario scenario) {
    this.scenario = scenario;
    namePanel.setScenario(scenario);
    boolean query = ScenarioUtil.isXQueryType(scenario.getType());
    xslLabel.setText(messages.getString(query ? "XQuery_URL" : "XSL_URL") + ":");
    xmlUrlField.setUrlText(scenario.getInputXMLURL());
    xslUrlField.setUrlText(scenario.getInputXSLURL());
    boolean json = ScenarioUtil.isJsonType(scenario.getType());
    List<String> engines = new ArrayList<>(Arrays.asList(json
        ? (query ? TransformerBuilder.getSaxonXQueryJsonTypes() : TransformerBuilder.getJsonXsltTypes())
        : query ? TransformerBuilder.getSaxonXQueryTypes() : TransformerBuilder.getAllTransformerTypes()));
    if (!query && !json) {
      engines.removeAll(Arrays.asList(TransformerBuilder.getSaxonXQueryTypes()));
    }
    String engine = scenario.getXslTransformer();
    if (engine != null && !engines.contains(engine)) {
      // The scenario keeps its engine unless the user chooses another.
      engines.add(0, engine);
    }
    transformerCombo.setModel(new DefaultComboBoxModel<>(engines.toArray(new String[0])));
    if (engine != null) {
      transformerCombo.setSelectedItem(engine);
    }
    outputField.setUrlText(scenario.getSaveAsResource());
    openInEditorBox.setSelected(scenario.isOpenInEditor());
    showInResultsBox.setSelected(scenario.getShowInXMLPane());
    pack();
  }

  /**
   * Resolves the relative locations typed against the document, and browses from its folder.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.transform.ScenarioEditor#setBaseUrl(java.net.URL)
   */
  @Override
  public void setBaseUrl(URL url) {
    File file = url != null && "file".equals(url.getProtocol()) ? URLUtil.getAbsoluteFileFromFileUrl(url) : null;
    for (FileChooserField field : new FileChooserField[] {xmlUrlField, xslUrlField, outputField}) {
      field.setBaseUrlSupplier(() -> url);
      field.setInitialDirectory(file != null ? file.getParentFile() : null);
    }
  }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return Scenario.getCreateNewScenarioHelpPageID(scenario != null ? scenario.getType() : null);
  }

  /**
   * Writes the form into the scenario and saves it, unless its name is empty or another scenario
   * of its type has it.
   *
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    UndoableTextField nameField = namePanel.getNameField();
    String name = nameField.getText().trim();
    nameField.setText(name);
    if (name.isEmpty()) {
      ErrorDisplay.showMessage(messages.getString("Empty_scenario_name_not_allowed"), JOptionPane.ERROR_MESSAGE);
    } else if (!scenarioManager.isNameAvailable(new ScenarioInfo(name, scenario.getType(), namePanel.getStorage()))) {
      ErrorDisplay.showMessage(messages.getString("Scenario_name_already_in_use"), JOptionPane.ERROR_MESSAGE);
    } else {
      scenario.setName(name);
      scenario.setStorage(namePanel.getStorage());
      scenario.setInputXMLURL(xmlUrlField.getUrlText());
      scenario.setInputXSLURL(xslUrlField.getUrlText());
      scenario.setXslTransformer((String) transformerCombo.getSelectedItem());
      String output = outputField.getUrlText();
      scenario.setSaveAsResource(output.isEmpty() ? null : output);
      scenario.setSaveAs(!output.isEmpty());
      scenario.setOpenInEditor(openInEditorBox.isSelected());
      scenario.setShowInXMLPane(showInResultsBox.isSelected());
      saveScenario();
      super.doOk();
    }
  }
}
