package ro.dalvetec.schemaconverter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.gb.conversion.DialogHelper;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The dialog of the schema converter: the schema to convert, the language of the result and the
 * file it goes in. OK converts; the result is opened in an editor when asked.
 */
public class SchemaConverterDialog extends BaseDialog {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(SchemaConverterDialog.class.getName());

  /** The history of the converted schemas. */
  private static final String HISTORY_KEY = "schema_converter_urls";

  /** The schema to convert. */
  private final FileChooserField inputField;

  /** The language of the result. */
  private final JComboBox<String> outputFormatCombo = new JComboBox<>(SchemaConverterLoader.OUTPUT_FORMATS);

  /** The file of the result. */
  private final UndoableTextField outputFileField = new UndoableTextField();

  /** Open the result in an editor. */
  private final JCheckBox openInEditorCheckBox = new JCheckBox(messages.getString("Open_in_editor"), true);

  /** Opens the result, may be null. */
  private final transient DitaMapEditorManager editorManager;

  /**
   * @param editorManager Opens the result, may be null.
   * @param input The schema proposed, may be null.
   * @param output The file proposed for the result, may be null.
   */
  SchemaConverterDialog(DitaMapEditorManager editorManager, URL input, File output) {
    super(true, OK | CANCEL);
    this.editorManager = editorManager;
    setTitleTag("Schema_converter");
    setOkButtonText(messages.getString("Convert"));
    JPanel panel = new JPanel(new GridBagLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(3, 0, 3, 5);
    panel.add(new JLabel(messages.getString("Input") + ":"), gbc);
    inputField = new FileChooserField(new SimpleFileFilter(new String[] {"rng", "rnc", "dtd", "xml"},
        messages.getString("Schema_converter")), null, true, HISTORY_KEY) {
      @Override
      protected void urlSelected(URL url) {
        proposeOutput();
      }
    };
    gbc.gridx = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(inputField, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(new JLabel(messages.getString("Output") + ":"), gbc);
    gbc.gridx = 1;
    panel.add(outputFormatCombo, gbc);
    outputFormatCombo.addActionListener(e -> proposeOutput());

    gbc.gridx = 0;
    gbc.gridy++;
    panel.add(new JLabel(messages.getString("Output_file") + ":"), gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(outputFileField, gbc);
    gbc.gridx = 2;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(DialogHelper.createBrowseButton(outputFileField, messages.getString("Browse_for_local_file"),
        SchemaConverterLoader.OUTPUT_FORMATS, messages.getString("Schema_converter")), gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 3;
    panel.add(openInEditorCheckBox, gbc);

    if (input != null) {
      inputField.setUrlText(input.toExternalForm());
      proposeOutput();
    }
    if (output != null) {
      outputFileField.setText(output.getAbsolutePath());
    }
    pack();
    setMinimumWidthForPack(500);
    setResizable(true);
  }

  /**
   * Proposes the result next to a local schema, with the extension of the chosen language.
   */
  private void proposeOutput() {
    String input = inputField.getUrlText();
    File file = null;
    try {
      file = input == null || input.isEmpty() ? null : URLUtil.getCanonicalFileFromFileUrl(new URL(input));
    } catch (IOException e) {
      // Not a URL: a file path.
      file = new File(input);
    }
    if (file != null) {
      outputFileField.setText(FileSystemUtil.replaceExtension(file.getAbsolutePath(),
          (String) outputFormatCombo.getSelectedItem()));
    }
  }

  @Override
  public String getHelpPageID() {
    return "convert-schemas-with-trang";
  }

  /**
   * Converts the schema, after asking before an existing file is overwritten, and opens the result
   * when asked. A failed conversion keeps the dialog open and shows why.
   */
  @Override
  public void doOk() {
    String input = inputField.getUrlText();
    String outputPath = outputFileField.getText();
    if (input == null || input.isEmpty() || outputPath == null || outputPath.isEmpty()) {
      return;
    }
    File output = new File(outputPath);
    if (output.exists() && JOptionPane.YES_OPTION != ErrorDisplay.showConfirmDialog(
        messages.getString("Overwrite") + " " + output.getAbsolutePath() + "?",
        messages.getString("Overwrite"), JOptionPane.YES_NO_OPTION)) {
      return;
    }
    try {
      SchemaConverterLoader.convert(input, output, (String) outputFormatCombo.getSelectedItem());
    } catch (SchemaConverterException e) {
      logger.debug(e.getMessage(), e);
      ErrorDisplay.showTitledMessage(e.getMessage(), messages.getString("Schema_converter"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    super.doOk();
    if (openInEditorCheckBox.isSelected() && editorManager != null) {
      try {
        editorManager.open(URLUtil.correct(output));
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
        ErrorDisplay.showTitledMessage(e.getMessage(), messages.getString("Schema_converter"),
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
