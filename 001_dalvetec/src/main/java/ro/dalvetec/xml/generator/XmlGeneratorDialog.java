package ro.dalvetec.xml.generator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.ui.DirectoryChooserField;

/**
 * The dialog of the sample XML files generator: the XML Schema and its root element, the folder
 * the files go to, their name and extension, how many and whether the optional content comes too.
 * The settings are kept in the option "xml.instance.generator.settings"; the Settings button
 * imports and exports them as an options file.
 */
public class XmlGeneratorDialog extends GeneratorDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlGeneratorDialog.class.getName());

  /**
   * The option the settings are kept in.
   */
  static final String SETTINGS_KEY = "xml.instance.generator.settings";

  /**
   * The one dialog, created when first asked for.
   */
  private static XmlGeneratorDialog instance;

  /**
   * The URL of the schema.
   */
  private final JTextField schemaField = new JTextField(40);

  /**
   * The global elements of the schema, as "{namespace}name" or "name".
   */
  private final JComboBox<String> rootCombo = new JComboBox<>();

  /**
   * The folder of the files.
   */
  private final DirectoryChooserField folderField = new DirectoryChooserField(true, true);

  /**
   * The start of the names of the files.
   */
  private final JTextField prefixField = new JTextField(15);

  /**
   * The extension of the files.
   */
  private final JTextField extensionField = new JTextField(6);

  /**
   * How many files.
   */
  private final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

  /**
   * Whether the first file opens in an editor.
   */
  private final JCheckBox openBox = new JCheckBox(messages.getString("Open_first_instance_in_editor"));

  /**
   * Whether the optional content is generated.
   */
  private final JCheckBox optionalBox = new JCheckBox(messages.getString("Generate_optional_elements"));

  /**
   * Constructor.
   */
  private XmlGeneratorDialog() {
    super(true);
    setTitle(messages.getString("Generate_sample_xml_files"));
    JPanel panel = getMainContentPane();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = getDefaultInsets();
    c.gridy = 0;
    addRow(panel, c, messages.getString("URL"), schemaField);
    javax.swing.JButton browse = new javax.swing.JButton("...");
    browse.addActionListener(e -> browseSchema());
    c.gridx = 2;
    c.weightx = 0;
    panel.add(browse, c);
    c.gridy++;
    addRow(panel, c, messages.getString("Root_Element"), rootCombo);
    c.gridy++;
    addRow(panel, c, messages.getString("Output_folder"), folderField);
    c.gridy++;
    addRow(panel, c, messages.getString("Filename_prefix"), prefixField);
    c.gridy++;
    addRow(panel, c, messages.getString("Extension"), extensionField);
    c.gridy++;
    addRow(panel, c, messages.getString("Number_of_instances"), countSpinner);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 3;
    panel.add(openBox, c);
    c.gridy++;
    panel.add(optionalBox, c);
    schemaField.addActionListener(e -> loadRoots(null, null));
    schemaField.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent e) {
        loadRoots(null, null);
      }
    });
    Object saved = Options.getInstance().getObjectProperty(SETTINGS_KEY);
    setSettings(saved instanceof Settings ? (Settings) saved : new Settings());
    pack();
  }

  /**
   * @return The dialog.
   */
  public static synchronized XmlGeneratorDialog getInstance() {
    if (instance == null) {
      instance = new XmlGeneratorDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog for a schema and a root element, as the schema diagram offers them.
   *
   * @param schemaURL The URL of the schema, <code>null</code> to keep the last one.
   * @param rootElement The qualified name of the root, <code>null</code> for the first.
   */
  public void showDialog(String schemaURL, String rootElement) {
    if (schemaURL != null) {
      schemaField.setText(schemaURL);
      String local = rootElement;
      if (local != null && local.indexOf(':') >= 0) {
        local = local.substring(local.indexOf(':') + 1);
      }
      loadRoots(null, local);
    }
    setVisible(true);
  }

  /**
   * Keeps the settings in the options when the dialog closes with OK.
   *
   * @see ro.dalvetec.xml.generator.GeneratorDialog#close(int)
   */
  @Override
  protected void close(int result) {
    if (result == OK) {
      Options.getInstance().setObjectProperty(SETTINGS_KEY, getConfiguration());
    }
    super.close(result);
  }

  /**
   * @return The settings in the dialog.
   */
  public Settings getConfiguration() {
    Settings settings = new Settings();
    settings.setSchemaURL(schemaField.getText().trim());
    String root = (String) rootCombo.getSelectedItem();
    if (root != null && root.startsWith("{")) {
      settings.setRoot(root.substring(1, root.indexOf('}')), root.substring(root.indexOf('}') + 1));
    } else {
      settings.setRoot(null, root);
    }
    File folder = folderField.getSelectedFile();
    settings.setOutputFolder(folder != null ? folder.getPath() : null);
    settings.setFileNamePrefix(prefixField.getText().trim());
    settings.setFileNameExtension(extensionField.getText().trim());
    settings.setNumberOfFiles((Integer) countSpinner.getValue());
    settings.setOpenFirstInEditor(openBox.isSelected());
    settings.setGenerateOptional(optionalBox.isSelected());
    return settings;
  }

  /**
   * Shows settings in the dialog.
   *
   * @param settings The settings.
   */
  private void setSettings(Settings settings) {
    schemaField.setText(settings.getSchemaURL() != null ? settings.getSchemaURL() : "");
    folderField.setSelectedFile(settings.getOutputFolder() != null ? new File(settings.getOutputFolder()) : null);
    prefixField.setText(settings.getFileNamePrefix());
    extensionField.setText(settings.getFileNameExtension());
    countSpinner.setValue(Math.max(1, settings.getNumberOfFiles()));
    openBox.setSelected(settings.isOpenFirstInEditor());
    optionalBox.setSelected(settings.isGenerateOptional());
    loadRoots(settings.getRootNamespace(), settings.getRootElement());
  }

  /**
   * Lists the global elements of the schema in the root element box, and selects one.
   *
   * @param namespace The namespace of the element to select.
   * @param localName The local name of the element to select, <code>null</code> for the first.
   */
  private void loadRoots(String namespace, String localName) {
    String schema = schemaField.getText().trim();
    Object selected = rootCombo.getSelectedItem();
    rootCombo.removeAllItems();
    if (schema.isEmpty()) {
      return;
    }
    try {
      URL url = schema.contains("://") || schema.startsWith("file:") ? new URL(schema)
          : new File(schema).toURI().toURL();
      XSModel model = XmlGenerator.loadSchema(url);
      XSNamedMap elements = model.getComponents(XSConstants.ELEMENT_DECLARATION);
      for (int i = 0; i < elements.getLength(); i++) {
        XSElementDeclaration decl = (XSElementDeclaration) elements.item(i);
        String item = decl.getNamespace() != null ? "{" + decl.getNamespace() + "}" + decl.getName()
            : decl.getName();
        rootCombo.addItem(item);
        if (decl.getName().equals(localName)
            && (namespace == null || namespace.equals(decl.getNamespace()))) {
          selected = item;
        }
      }
      rootCombo.setSelectedItem(selected);
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Chooses the schema file.
   */
  private void browseSchema() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter(messages.getString("XML_Schema_files"), "xsd"));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      schemaField.setText(chooser.getSelectedFile().toURI().toString());
      loadRoots(null, null);
    }
  }

  /**
   * Adds a labelled row.
   */
  private static void addRow(JPanel panel, GridBagConstraints c, String label,
      java.awt.Component field) {
    c.gridx = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    panel.add(new JLabel(label + ":"), c);
    c.gridx = 1;
    c.weightx = 1;
    panel.add(field, c);
  }

  /**
   * Reads the settings from an options file.
   *
   * @see ro.dalvetec.xml.generator.GeneratorDialog#importOptions()
   */
  @Override
  protected void importOptions() {
    File file = chooseSettingsFile(false);
    if (file != null) {
      try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
        DefaultOptions options = new DefaultOptions(false, OptionsConfig.DEFAULT);
        options.load(in);
        Object settings = options.getObjectProperty(SETTINGS_KEY);
        if (settings instanceof Settings) {
          setSettings((Settings) settings);
        } else {
          ApplicationContext.getInstance().showErrorMessage(
              messages.getString("No_settings_found"), messages.getString("Import_settings"));
        }
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
        ApplicationContext.getInstance().showErrorMessage(e.getMessage(), messages.getString("Error"));
      }
    }
  }

  /**
   * Writes the settings in the dialog to an options file.
   *
   * @see ro.dalvetec.xml.generator.GeneratorDialog#exportOptions()
   */
  @Override
  protected void exportOptions() {
    File file = chooseSettingsFile(true);
    if (file != null) {
      if (!file.getName().contains(".")) {
        file = new File(file.getParentFile(), file.getName() + ".xml");
      }
      DefaultOptions options = new DefaultOptions(false, OptionsConfig.DEFAULT);
      options.setObjectProperty(SETTINGS_KEY, getConfiguration());
      try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
        options.store(out);
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
        ApplicationContext.getInstance().showErrorMessage(e.getMessage(), messages.getString("Error"));
      }
    }
  }

  /**
   * @param save <code>true</code> to choose a file to write.
   * @return The file chosen, <code>null</code> when none.
   */
  private File chooseSettingsFile(boolean save) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter(messages.getString("XML_Document"), "xml"));
    int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
    return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }
}
