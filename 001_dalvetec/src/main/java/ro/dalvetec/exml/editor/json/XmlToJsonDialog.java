package ro.dalvetec.exml.editor.json;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.UrlHistory;
import ro.dalvetec.exml.editor.gb.conversion.DialogHelper;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.json.JsonUtils;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.HistoryComboBoxModel;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The "XML to JSON" dialog of the Tools menu: converts an XML document to a JSON file, the
 * reverse of {@link JsonToXmlDialog}.
 */
public class XmlToJsonDialog extends BaseDialog {

  /**
   * The history of the converted XML locations.
   */
  private static final String HISTORY_KEY = "xml_json_urls";

  /**
   * Singleton dialog instance.
   */
  private static XmlToJsonDialog instance;

  /**
   * The output file.
   */
  private final UndoableTextField outputFileField = new UndoableTextField();

  /**
   * The XML document to convert.
   */
  private final FileChooserField urlField;

  /**
   * Open the result in an editor.
   */
  private final JCheckBox openInEditorCheckBox;

  /**
   * The editors, whose current document is proposed for conversion.
   */
  private DitaMapEditorManager editorManager;

  /**
   * Gets the dialog, with the document of the current editor proposed for conversion.
   *
   * @param editorManager The editors.
   * @return The dialog, to be shown.
   */
  public static XmlToJsonDialog getInstance(DitaMapEditorManager editorManager) {
    if (instance == null) {
      instance = new XmlToJsonDialog();
      instance.editorManager = editorManager;
    }
    instance.loadRecentUrls();
    DialogHelper.syncSelectedEditor("xml", instance.editorManager, instance.urlField,
        instance.outputFileField);
    return instance;
  }

  /**
   * Constructor.
   */
  private XmlToJsonDialog() {
    super(true, 3);
    setTitleTag("XML_to_JSON");
    setOkButtonText(messages.getString("Convert"));

    JPanel panel = new JPanel(new GridBagLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    JLabel urlLabel = new JLabel(messages.getString("XML_URL") + ":");
    panel.add(urlLabel, gbc);

    gbc.gridx++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.insets.left = 5;
    gbc.gridwidth = 2;
    urlField = new FileChooserField(new SimpleFileFilter("xml", "XML files"), null, false, HISTORY_KEY) {
      @Override
      protected void urlSelected(URL url) {
        File file = url != null ? URLUtil.getCanonicalFileFromFileUrl(url) : null;
        // The output is proposed next to the chosen document: /data/a.xml gives /data/a.json.
        if (file != null) {
          outputFileField.setText(
              new File(FileSystemUtil.replaceExtension(file.getAbsolutePath(), "json")).getAbsolutePath());
        }
      }

      @Override
      protected void urlInvalid(String url, String errorMessage) {
        // Nothing is converted from an invalid location, see doOk.
      }
    };
    urlField.setDefaultValue(null);
    panel.add(urlField, gbc);
    urlLabel.setLabelFor(urlField.getComboBox());

    gbc.gridy++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.insets = new Insets(7, 0, 0, 0);
    JLabel outputFileLabel = new JLabel(messages.getString("Output_file") + ":");
    panel.add(outputFileLabel, gbc);

    gbc.gridx++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.insets.left = 5;
    panel.add(outputFileField, gbc);
    outputFileLabel.setLabelFor(outputFileField);
    DialogHelper.bindButtonToText(outputFileField, getOkButton());

    gbc.gridx++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    panel.add(DialogHelper.createBrowseButton(outputFileField,
        messages.getString("Browse_for_local_file"), new String[] {"json"}, "JSON File"), gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    gbc.insets.left = 0;
    openInEditorCheckBox = new JCheckBox(messages.getString("Open_in_editor"));
    openInEditorCheckBox.setSelected(true);
    panel.add(openInEditorCheckBox, gbc);

    gbc.gridy++;
    gbc.weighty = 1;
    panel.add(Box.createGlue(), gbc);

    pack();
    setMinimumWidthForPack(450);
    setMaximumWidthForPack(500);
    setResizable(true);
  }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "convert-XML-to-JSON";
  }

  /**
   * Converts the XML document to the output file, after asking before an existing file is
   * overwritten; the result is opened when asked.
   */
  @Override
  public void doOk() {
    File resultFile = new File(outputFileField.getText());
    String xmlUrl = urlField.getUrlText();
    try {
      // A document that can't be read (none given, say) is reported by the conversion.
      if ((!resultFile.exists()
              || JOptionPane.YES_OPTION == ErrorDisplay.showConfirmDialog(
                  JsonUtils.overwriteQuestion(resultFile.getAbsolutePath()),
                  messages.getString("Overwrite"),
                  JOptionPane.YES_NO_OPTION))) {
        super.doOk();
        JsonUtils.writeXmlAsJson(xmlUrl, resultFile);
        UrlHistory.getInstance().addUrl(HISTORY_KEY, xmlUrl);
        ApplicationContext.getInstance().refreshFilesInProject(new ProjectDropHandler(resultFile, null));
        if (openInEditorCheckBox.isSelected()) {
          ApplicationContext.getInstance().openInEditor(URLUtil.correct(resultFile));
        }
      }
    } catch (IOException ex) {
      DialogHelper.showConversionError("XML_to_JSON", messages, ex);
    }
  }

  /**
   * Shows the recently converted locations in the location list, keeping the current one.
   */
  private void loadRecentUrls() {
    String[] recentlyUsedUrls = UrlHistory.getInstance().getUrls(HISTORY_KEY);
    if (recentlyUsedUrls == null) {
      recentlyUsedUrls = new String[0];
    }
    String selectedUrl = urlField.getUrlText();
    urlField.getComboBox().setModel(
        new HistoryComboBoxModel(recentlyUsedUrls, HISTORY_KEY, urlField.getComboBox()));
    urlField.setUrlText(selectedUrl.isEmpty() ? null : selectedUrl);
  }
}
