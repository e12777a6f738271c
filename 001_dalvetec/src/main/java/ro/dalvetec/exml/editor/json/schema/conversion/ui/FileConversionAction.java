package ro.dalvetec.exml.editor.json.schema.conversion.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.gb.conversion.DialogHelper;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.action.ToolAction;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * A Tools menu action that turns a file into another: it asks for the input, the output and
 * whether to open the output, then converts; a failure is shown to the user.
 */
public abstract class FileConversionAction extends ToolAction {

  /** The editors, where the output is opened. */
  private final transient DitaMapEditorManager editorManager;

  /** The extensions of the inputs offered. */
  private final String[] inputExtensions;

  /** The extension of the output. */
  private final String outputExtension;

  /** The dialog, built on first use and kept with its values. */
  private ConversionDialog dialog;

  /**
   * @param editorManager The editors, where the output is opened.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   * @param inputExtensions The extensions of the inputs offered.
   * @param outputExtension The extension of the output ("" for a folder).
   */
  protected FileConversionAction(DitaMapEditorManager editorManager, Translator translator, String key,
      String category, boolean enabled, String[] inputExtensions, String outputExtension) {
    super(translator, key, null, null, category, enabled);
    this.editorManager = editorManager;
    this.inputExtensions = inputExtensions;
    this.outputExtension = outputExtension;
  }

  @Override
  protected void performAction(ActionEvent e) {
    if (dialog == null) {
      dialog = new ConversionDialog();
    }
    dialog.setVisible(true);
    if (dialog.getResult() == BaseDialog.OK) {
      try {
        File output = new File(dialog.outputField.getText());
        URL opened = convert(dialog.inputField.getSelectedUrl(), output);
        if (dialog.openBox.isSelected() && editorManager != null && opened != null) {
          editorManager.open(opened);
        }
      } catch (IOException ex) {
        DialogHelper.showConversionError(getActionId(), translator, ex);
      }
    }
  }

  /**
   * Converts the input.
   *
   * @param input The input.
   * @param output The file (or folder) the output goes in.
   * @return The file to open in an editor when asked, <code>null</code> for none.
   * @throws IOException When the input cannot be read or converted, or the output written.
   */
  protected abstract URL convert(URL input, File output) throws IOException;

  /**
   * The input, the output and whether to open the output.
   */
  private class ConversionDialog extends BaseDialog {

    /** The input. */
    private final FileChooserField inputField;

    /** The output. */
    private final UndoableTextField outputField = new UndoableTextField();

    /** Open the output once written. */
    private final JCheckBox openBox = new JCheckBox(messages.getString("Open_in_editor"), true);

    /**
     * Constructor.
     */
    ConversionDialog() {
      super(true, OK | CANCEL);
      setTitleTag(getActionId());
      setOkButtonText(messages.getString("Convert"));
      inputField = new FileChooserField(new SimpleFileFilter(inputExtensions, getName()), null, true,
          getActionId() + "_urls") {
        @Override
        protected void urlSelected(URL url) {
          File file = URLUtil.getCanonicalFileFromFileUrl(url);
          if (file != null) {
            String path = file.getAbsolutePath();
            outputField.setText(outputExtension.isEmpty() ? file.getParent()
                : FileSystemUtil.replaceExtension(path, outputExtension));
          }
        }
      };
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      panel.add(new JLabel(messages.getString("Input") + ":"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(inputField, gbc);
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 0;
      panel.add(new JLabel(messages.getString("Output") + ":"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1;
      panel.add(outputField, gbc);
      DialogHelper.bindButtonToText(outputField, getOkButton());
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 2;
      panel.add(openBox, gbc);
      getContentPane().add(panel, BorderLayout.CENTER);
      pack();
      setMinimumWidthForPack(450);
    }
  }
}
